/*
 * Stores the favourites as one JSON array string under a single key in private shared preferences,
 * so every FavoritesStore instance, on any screen, reads the same data. Each change is a
 * read-modify-write: getFavorites loads the whole list, the list is changed in memory and save
 * writes it all back. Entries stay in insertion order, and removal matches on the joined name,
 * path and position.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the favourites in the app's shared preferences as a JSON array, in the order they were
 * added, so every screen and every later start reads the same list.
 */
public class FavoritesStore {
    private static final String PREFS = "favorites";
    private static final String KEY = "items";

    private final SharedPreferences prefs;

    public FavoritesStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public ArrayList<FavoriteItem> getFavorites() {
        ArrayList<FavoriteItem> favorites = new ArrayList<>();
        try {
            // A missing key reads as "[]", so a fresh install gives an empty list; a malformed
            // entry stops the loop and the items parsed before it are returned.
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                favorites.add(new FavoriteItem(item.getString("name"), item.getString("path"),
                        item.getString("position")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favorites;
    }

    /**
     * No duplicate check is made, so adding the same track twice stores two entries.
     */
    public void addFavorite(String name, String path, int position) {
        ArrayList<FavoriteItem> favorites = getFavorites();
        favorites.add(new FavoriteItem(name, path, String.valueOf(position)));
        save(favorites);
    }

    public void removeFavorite(String name, String path, int position) {
        ArrayList<FavoriteItem> favorites = getFavorites();
        String key = name + path + position;
        // Walks backwards so that removing index i does not shift entries still to be checked, and
        // every matching entry is removed, e.g. both copies of a duplicate.
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).getKey().equals(key)) {
                favorites.remove(i);
            }
        }
        save(favorites);
    }

    private void save(ArrayList<FavoriteItem> favorites) {
        JSONArray array = new JSONArray();
        try {
            for (FavoriteItem item : favorites) {
                array.put(new JSONObject().put("name", item.getName()).put("path", item.getPath())
                        .put("position", item.getPosition()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a following getFavorites sees the new list.
        prefs.edit().putString(KEY, array.toString()).apply();
    }
}
