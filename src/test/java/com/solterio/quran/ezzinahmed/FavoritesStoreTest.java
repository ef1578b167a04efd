/*
 * Checks that favourites written by one FavoritesStore are read back by new instances in insertion
 * order, and that removal matches the whole name, path and position key.
 */
package com.solterio.quran.ezzinahmed;

import static org.junit.Assert.assertEquals;

import data.FavoriteItem;
import data.FavoritesStore;

import org.junit.Test;

import java.util.List;

public class FavoritesStoreTest extends ScreenTestBase {

    @Test
    public void keepsFavouritesAcrossInstancesAndRemovesByNamePathAndPosition() {
        new FavoritesStore(app).addFavorite("a", "audio/a.mp3", 4);
        new FavoritesStore(app).addFavorite("a", "audio/a.mp3", 0);
        new FavoritesStore(app).addFavorite("b", "audio/b.mp3", 1);

        List<FavoriteItem> saved = new FavoritesStore(app).getFavorites();
        assertEquals(3, saved.size());
        assertEquals("a", saved.get(0).getName());
        assertEquals("audio/a.mp3", saved.get(0).getPath());
        assertEquals("4", saved.get(0).getPosition());
        // The key joins the parts with no separator: "a" + "audio/a.mp3" + "4".
        assertEquals("aaudio/a.mp34", saved.get(0).getKey());

        // Only the entry at position 4 goes; the other "a" entry differs in position and stays
        // ahead of "b".
        new FavoritesStore(app).removeFavorite("a", "audio/a.mp3", 4);
        List<FavoriteItem> left = new FavoritesStore(app).getFavorites();
        assertEquals(2, left.size());
        assertEquals("aaudio/a.mp30", left.get(0).getKey());
        assertEquals("baudio/b.mp31", left.get(1).getKey());
    }
}
