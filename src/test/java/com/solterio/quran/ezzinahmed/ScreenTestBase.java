/*
 * Base class for Robolectric screen tests of the player app. Before each test, resetState puts the
 * app's static state back to its defaults and makes every clip report a 5000 ms length. Tests then
 * open screens and click views through open and click. Both of these call run, which advances the
 * main looper in 100 ms steps and hands each queued service start to one PlayerService that is
 * created when the first start arrives. Helpers read views, toasts, launched intents and files
 * saved under external storage. MediaStoreFake, registered under the "media" authority, lets the
 * two option checks inspect the rows and default sounds that the app writes.
 */
package com.solterio.quran.ezzinahmed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import data.AdConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the screen tests: the app's static state back at its defaults, clips five
 * seconds long, and the Android host's part that Robolectric leaves out: starting PlayerService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    Application app;
    /**
     * Stays null until run sees the first service start; that instance then handles every later
     * start in the same test.
     */
    PlayerService service;
    /**
     * Parallel arrays read from resources, so names[i] and paths[i] describe the same item.
     */
    String[] names, paths;

    @Before
    public void resetState() throws Exception {
        // LocalBroadcastManager keeps one instance per process, with the receivers of the screens
        // of earlier tests; each test is a new start of the app.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is reached by reflection with getDeclaredField, so it must be made accessible
        // before it can be set to null; the next getInstance call then builds a fresh manager.
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        names = app.getResources().getStringArray(R.array.items_names);
        paths = app.getResources().getStringArray(R.array.items_paths);
        AdConfig.adNetwork = "admob";
        AdConfig.clickCounter = 1;
        AdConfig.interstitialInterval = 3;
        AdConfig.ratingDelaySeconds = 30;
        PlayerService.repeat = PlayerService.shuffle = false;
        PlayerService.isPlaying = PlayerService.isPaused = false;
        PlayerService.currentName = PlayerService.currentPath = null;
        // MediaInfo takes the duration and the preparation delay, so every data source is 5000 ms
        // long and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume; the run that follows lets
        // the service starts and posted tasks from those steps take effect.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        run(100);
        return activity;
    }

    /**
     * Carries the same extras that assertOpenedPlayer checks, so a screen opened with it matches a
     * launch made from the list.
     */
    Intent player(int position) {
        return new Intent(app, Player.class).putExtra("names", names[position])
                .putExtra("paths", paths[position]).putExtra("position", position);
    }

    // Lets ms of time pass, handing each requested service start to the one PlayerService.
    void run(long ms) {
        // The check comes after the idle, so a final drain always happens, and time moves forward
        // in whole steps: run(100) idles at 0 and 100 ms, and run(150) advances 200 ms.
        for (long passed = 0; ; passed += 100) {
            Intent start;
            // getNextStartedService removes each intent it returns, so this loop empties the
            // queue, including starts requested by the service itself.
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.setupService(PlayerService.class);
                }
                service.onStartCommand(start, 0, 1);
            }
            // Runs the tasks due now, such as those posted by onStartCommand, before time moves
            // on.
            shadowOf(Looper.getMainLooper()).idle();
            if (passed >= ms) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    void assertOpenedPlayer(int position) {
        // Removes the launch from the queue, so consecutive calls check consecutive launches; if
        // nothing was launched, started is null and the test fails.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Player.class.getName(), started.getComponent().getClassName());
        assertEquals(names[position], started.getStringExtra("names"));
        assertEquals(paths[position], started.getStringExtra("paths"));
        assertEquals(position, started.getIntExtra("position", -1));
    }

    void click(View view) {
        view.performClick();
        run(100);
    }

    void clickInDialog(int id) {
        // The latest dialog is the one openOptions just showed; the option is looked up among its
        // views.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.findViewById(id));
    }

    static int icon(ImageView view) {
        // Gives the resource id the drawable was created from, so callers can compare it with
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    File saved(String folder, String name) {
        // For example, saved("ringtone", "a") gives <external storage>/<app_name>/ringtone/a.mp3.
        return new File(Environment.getExternalStorageDirectory(),
                app.getString(R.string.app_name) + "/" + folder + "/" + name + ".mp3");
    }

    byte[] asset(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    // The device's MediaStore, as far as the sound options use it: rows kept in memory, a row's
    // id its place in the list, deleted rows left as null.
    public static class MediaStoreFake extends ContentProvider {
        /**
         * A row's id is its index plus one; deleted rows become null rather than being removed, so
         * later ids stay valid.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The size after the add is the new row's id: the first insert returns id 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        // The app deletes by "_data=?".
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int deleted = 0;
            for (int i = 0; i < rows.size(); i++) {
                // With selection "_data=?" the column compared is "_data"; rows that are already
                // null are skipped, so deleting a path twice counts zero the second time.
                if (rows.get(i) != null && args[0].equals(rows.get(i).getAsString(selection.replace("=?", "")))) {
                    rows.set(i, null);
                    deleted++;
                }
            }
            return deleted;
        }

        ContentValues row(Uri uri) {
            // Id 1 maps to rows.get(0).
            return rows.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public String getType(Uri uri) {
            // A deleted row has no type.
            return row(uri) == null ? null : row(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Kept in the same order as the options, flags and toasts of checkSoundOptions, so index i
     * refers to the same sound type in each.
     */
    static final String[] defaults = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND,
            Settings.System.ALARM_ALERT};

    // Each sound option of the options dialog copies the clip to ringtone/, adds a MediaStore row
    // with only its own flag set, makes that row the default sound of its type and says so.
    void checkSoundOptions(Runnable openOptions, int position) throws Exception {
        // Content resolver calls on MediaStore URIs now reach this fake.
        MediaStoreFake media = Robolectric.setupContentProvider(MediaStoreFake.class, "media");
        int[] options = {R.id.call, R.id.notification, R.id.alarm};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
                MediaStore.Audio.Media.IS_ALARM};
        int[] toasts = {R.string.call_is_active, R.string.notification_is_active, R.string.alarm_is_active};
        File copy = saved("ringtone", names[position]);
        for (int i = 0; i < options.length; i++) {
            openOptions.run();
            clickInDialog(options[i]);
            assertArrayEquals(asset(paths[position]), read(copy));
            // The setting holds the URI that insert returned, so media.row finds the exact row the
            // app added.
            Uri sound = Uri.parse(Settings.System.getString(app.getContentResolver(), defaults[i]));
            ContentValues row = media.row(sound);
            assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
            for (String flag : flags) {
                assertEquals(flag.equals(flags[i]), row.getAsBoolean(flag));
            }
            // Every option copies to the same file, so the app must delete the earlier row for it
            // before inserting a new one. On pass i the last null sits at index i-1; on the first
            // pass lastIndexOf gives -1.
            assertEquals(i, media.rows.lastIndexOf(null) + 1);
            assertEquals(app.getString(toasts[i]), toast());
        }
    }

    // With the app's folder taken by a plain file nothing can be copied: each option of the dialog
    // says so, and no MediaStore row, default sound or "done" follows.
    void checkOptionsWhenStorageIsNotWritable(Runnable openOptions, int position) throws Exception {
        MediaStoreFake media = Robolectric.setupContentProvider(MediaStoreFake.class, "media");
        File appFolder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // Creates external storage first, because createNewFile needs an existing parent.
        appFolder.getParentFile().mkdirs();
        // Fails if the folder already exists; the plain file makes any later mkdirs beneath it
        // fail.
        assertTrue(appFolder.createNewFile());
        for (int option : new int[]{R.id.call, R.id.notification, R.id.alarm, R.id.downloaded}) {
            openOptions.run();
            clickInDialog(option);
            // Gives any delayed work after the failure time to run, so the checks below would see
            // a row, a setting or a later toast.
            run(7000);
            assertEquals("Failed to copy asset file: " + names[position], toast());
        }
        assertTrue(media.rows.isEmpty());
        for (String sound : defaults) {
            assertNull(Settings.System.getString(app.getContentResolver(), sound));
        }
    }

    static byte[] read(File file) throws Exception {
        // Throws if the file is missing, which fails the calling test.
        return Files.readAllBytes(file.toPath());
    }
}
