/*
 * Drives the favourites screen with data put straight into FavoritesStore: the empty view, row
 * names and numbers in stored order, the play button opening the Player, and delete asking for
 * confirmation before it removes anything.
 */
package com.solterio.quran.ezzinahmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import data.FavoriteItem;
import data.FavoritesStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import views.FavViewHolder;

public class MenuFavTest extends ScreenTestBase {

    MenuFav openFavourites() {
        return open(MenuFav.class, new Intent(app, MenuFav.class));
    }

    FavViewHolder row(MenuFav screen, int index) {
        RecyclerView rows = screen.findViewById(R.id.recyclerview_fav);
        // Looks the row up by adapter position; a holder exists only for rows laid out on screen.
        return (FavViewHolder) rows.findViewHolderForAdapterPosition(index);
    }

    @Test
    public void showsTheEmptyViewWithoutFavourites() {
        MenuFav screen = openFavourites();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_empty).getVisibility());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerview_fav)).getChildCount());
    }

    @Test
    public void listsSavedFavouritesAndPlayOpensThePlayer() {
        FavoritesStore store = new FavoritesStore(app);
        // Added in reverse track order, so the screen must follow insertion order: row 0 is track
        // 2.
        store.addFavorite(names[2], paths[2], 2);
        store.addFavorite(names[0], paths[0], 0);
        MenuFav screen = openFavourites();
        assertEquals(View.GONE, screen.findViewById(R.id.relative_empty).getVisibility());
        assertEquals(names[2], row(screen, 0).nameText.getText().toString());
        // The number shown is the stored position plus one: track 2 shows "3" and track 0 shows
        // "1".
        assertEquals("3", row(screen, 0).countText.getText().toString());
        assertEquals("1", row(screen, 1).countText.getText().toString());

        click(row(screen, 0).playButton);
        // The Player opens on the favourite's stored position, 2.
        assertOpenedPlayer(2);
    }

    @Test
    public void deleteAsksFirstAndOnlyYesRemoves() {
        FavoritesStore store = new FavoritesStore(app);
        store.addFavorite(names[1], paths[1], 1);
        store.addFavorite(names[2], paths[2], 2);
        MenuFav screen = openFavourites();

        click(row(screen, 0).deleteButton);
        // The no button closes the dialog and keeps both entries.
        clickInDialog(R.id.btn_no);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, store.getFavorites().size());

        click(row(screen, 0).deleteButton);
        clickInDialog(R.id.btn_yes);
        List<FavoriteItem> left = store.getFavorites();
        assertEquals(1, left.size());
        assertEquals(names[2], left.get(0).getName());
        // The toast names the removed track, names[1].
        assertEquals("تم حدف : " + names[1] + " من المفضلة", toast());
        assertEquals(names[2], row(screen, 0).nameText.getText().toString());
        // The list refreshes in place: the remaining favourite moves up to row 0 and only one row
        // is left.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerview_fav)).getChildCount());
    }
}
