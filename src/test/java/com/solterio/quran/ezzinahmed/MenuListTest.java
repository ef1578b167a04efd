/*
 * Drives the recitation list screen: the launcher entries, one numbered row per track, a row
 * opening the Player, and the heart toggling a favourite kept in FavoritesStore. The options
 * button first needs storage permission and the right to change system settings; only then does it
 * open the sound options dialog, whose download writes the clip once and reports an existing copy
 * after that.
 */
package com.solterio.quran.ezzinahmed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import data.FavoritesStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import viewholders.ItemViewHolder;

public class MenuListTest extends ScreenTestBase {

    MenuList openList() {
        return open(MenuList.class, new Intent(app, MenuList.class));
    }

    ItemViewHolder row(MenuList list, int position) {
        RecyclerView rows = list.findViewById(R.id.List_view);
        return (ItemViewHolder) rows.findViewHolderForAdapterPosition(position);
    }

    void grantStorage() {
        // Grants both storage permissions so the options button gets past the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void launcherOpensTheNumberedList() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(entry.activityInfo.name);
        }
        // Both the list and the favourites screen are launcher entries.
        assertTrue(entries.contains(MenuList.class.getName()));
        assertTrue(entries.contains(MenuFav.class.getName()));

        MenuList list = openList();
        assertEquals(names.length, ((RecyclerView) list.findViewById(R.id.List_view)).getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], row(list, i).titleText.getText().toString());
            // Numbers are one-based with a leading " - ": row 0 shows " - 1".
            assertEquals(" - " + (i + 1), row(list, i).numberText.getText().toString());
        }
    }

    @Test
    public void rowOpensThePlayerOnItsTrack() {
        click(row(openList(), 1).rowLayout);
        assertOpenedPlayer(1);
    }

    @Test
    public void heartAddsAndRemovesAFavouriteKeptForOtherScreens() {
        MenuList list = openList();
        click(row(list, 2).favoriteButton);
        // Only the clicked row's icon changes to add_fav; the other rows keep un_fav.
        assertEquals(R.drawable.add_fav, icon(row(list, 2).favoriteButton));
        assertEquals(R.drawable.un_fav, icon(row(list, 0).favoriteButton));
        assertEquals("تمت إضافة : " + names[2] + " إلى المفضلة", toast());
        // The stored key joins the name, path and the row's position 2, as FavoritesStore keys it.
        assertEquals(names[2] + paths[2] + 2, new FavoritesStore(app).getFavorites().get(0).getKey());

        // A fresh screen reads the heart state back from storage, so row 2 starts filled.
        MenuList reopened = openList();
        assertEquals(R.drawable.add_fav, icon(row(reopened, 2).favoriteButton));
        click(row(reopened, 2).favoriteButton);
        assertEquals(R.drawable.un_fav, icon(row(reopened, 2).favoriteButton));
        assertEquals("تم حدف : " + names[2] + " من المفضلة", toast());
        assertTrue(new FavoritesStore(app).getFavorites().isEmpty());
    }

    @Test
    public void optionsAskForStoragePermissionAndToastTheAnswer() {
        MenuList list = openList();
        click(row(list, 0).optionsButton);
        // Without storage permission the click only requests it, with request code 1, and shows no
        // dialog.
        PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The answer is fed back by hand; a denial gives one toast, and grantStorage runs before
        // the granted answer so the app's permission state matches it.
        list.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Opps..Permission Denied", toast());
        grantStorage();
        list.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", toast());
    }

    @Test
    public void optionsOpenWriteSettingsWhenTheAppMayNotWriteThem() {
        grantStorage();
        // MODE_ERRORED on the write-settings app op leaves the app unable to change system
        // settings, so the options button opens the settings screen for this package instead of a
        // dialog.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        click(row(openList(), 0).optionsButton);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.getAction());
        // The settings intent points at this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), started.getDataString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void soundOptionsSaveTheClipAndSetTheDefault() throws Exception {
        grantStorage();
        MenuList list = openList();
        // Passes the click that opens the options and the track position, 1, to the shared
        // sound-options check.
        checkSoundOptions(() -> click(row(list, 1).optionsButton), 1);
    }

    @Test
    public void optionsSayTheCopyFailedWhenStorageIsNotWritable() throws Exception {
        grantStorage();
        MenuList list = openList();
        checkOptionsWhenStorageIsNotWritable(() -> click(row(list, 1).optionsButton), 1);
    }

    @Test
    public void downloadCopiesTheClipOnceThenSaysItExists() throws Exception {
        grantStorage();
        MenuList list = openList();
        click(row(list, 0).optionsButton);
        // The download option copies the clip under the ringtone folder with the track's name, and
        // its bytes must equal the asset.
        clickInDialog(R.id.downloaded);
        File copy = saved("ringtone", names[0]);
        assertArrayEquals(asset(paths[0]), read(copy));
        assertEquals(app.getString(R.string.download_is_active), toast());
        // After 7000 ms of posted time a second toast says the download is done.
        run(7000);
        assertEquals(app.getString(R.string.download_is_done), toast());

        click(row(list, 0).optionsButton);
        clickInDialog(R.id.downloaded);
        // A second copy of the same clip is refused with the isExiste message.
        assertEquals(app.getString(R.string.isExiste), toast());
    }
}
