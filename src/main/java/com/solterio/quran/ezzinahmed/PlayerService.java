/*
 * Plays one asset clip at a time for the Player screen: actions arrive as started-service intents
 * built by sendAction and read in onStartCommand, and results go back as local broadcasts named
 * after the action, plus "loaded", "error" and "current_pos". play either resumes the paused
 * current track or releases the old MediaPlayer and builds a new one. setPlaying keeps the static
 * isPlaying and isPaused flags and the once-a-second position ticker in step. repeat is read here
 * when a track ends, and the choice of the next or previous track is left to the Player, which
 * answers with a new play action.
 */
package com.solterio.quran.ezzinahmed;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Plays the recitations from the app's assets. The Player screen sends it actions and follows it
 * through local broadcasts; positions and lengths are sent in whole seconds, as text.
 */
public class PlayerService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * Static, so any screen can read them through the class; within this service isPlaying and
     * isPaused change only in setPlaying, which never sets both to true.
     */
    public static boolean repeat, shuffle, isPlaying, isPaused;
    public static String currentName, currentPath;

    public MediaPlayer mediaPlayer;
    public LocalBroadcastManager localBroadcast;
    /**
     * Kept across tracks: 0 when muted and 1 otherwise, and applied to each new MediaPlayer in
     * play, so a mute lasts through a track change.
     */
    public float volume = 1;
    /**
     * Main-looper handler that runs positionUpdate; the same instance must post it and remove it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts the service with the action and track; onStartCommand reads the same "name" and
     * "path" extras, which only play uses.
     */
    public static void sendAction(Context context, String action, String name, String path) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        intent.putExtra("name", name);
        intent.putExtra("path", path);
        context.startService(intent);
    }

    // Sends the position about once a second while a track plays.
    public final Runnable positionUpdate = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("current_pos");
            // Milliseconds are cut to whole seconds by integer division, e.g. 4999 ms is sent as
            // "4".
            intent.putExtra("payload", String.valueOf(mediaPlayer.getCurrentPosition() / 1000));
            intent.putExtra("total", String.valueOf(mediaPlayer.getDuration() / 1000));
            localBroadcast.sendBroadcast(intent);
            // Re-posts itself, so the loop keeps running until setPlaying removes the pending
            // callback.
            handler.postDelayed(this, 1000);
        }
    };

    // The Player sends seek requests as local broadcasts, in seconds.
    public final BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null) {
                // The payload is in seconds, so "4" becomes a seek to 4000 ms; nothing happens
                // when no track is loaded.
                mediaPlayer.seekTo(Integer.parseInt(intent.getStringExtra("payload")) * 1000);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcast = LocalBroadcastManager.getInstance(this);
        // Registered once per service instance and unregistered in onDestroy.
        localBroadcast.registerReceiver(seekReceiver, new IntentFilter("seek_to"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent no action matches and the call does nothing.
        String action = intent == null ? null : intent.getAction();
        if ("play".equals(action)) {
            play(intent.getStringExtra("name"), intent.getStringExtra("path"));
        } else if ("pause".equals(action)) {
            // Only a playing track is paused, so a second pause sends no extra broadcast.
            if (mediaPlayer != null && isPlaying) {
                mediaPlayer.pause();
                setPlaying(false, true);
                send("pause");
            }
        } else if ("stop".equals(action)) {
            release();
            send("stop");
        } else if ("next".equals(action) || "previous".equals(action)) {
            // The Player knows the list and picks the track; it answers with "play".
            send(action);
        } else if ("mute".equals(action) || "unmute".equals(action)) {
            // Also remembered in the field when no player exists yet, so the next track starts at
            // this volume.
            volume = "mute".equals(action) ? 0 : 1;
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(volume, volume);
            }
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it just to
        // redeliver nothing.
        return START_NOT_STICKY;
    }

    // Resumes the paused current track; any other track replaces the one playing.
    public void play(String name, String path) {
        // Resumes only when the same path is paused; e.g. pausing track 0 and playing track 0
        // again continues where it stopped, while playing track 1 rebuilds the player. After stop
        // or an error there is no player, so this falls through.
        if (mediaPlayer != null && isPaused && path.equals(currentPath)) {
            mediaPlayer.start();
            setPlaying(true, false);
            send("play");
            return;
        }
        // Releasing first stops the ticker and frees the old player, so only one MediaPlayer
        // exists at a time.
        release();
        try {
            AssetFileDescriptor clip = getAssets().openFd(path);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength());
            clip.close();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setVolume(volume, volume);
            // prepare() is synchronous, so start() can follow at once.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure from openFd to start lands here: the half-built player is freed,
            // currentName and currentPath keep the previous track and the Player gets "error".
            release();
            send("error");
            return;
        }
        // Set only after a successful start, so they name the track actually playing.
        currentName = name;
        currentPath = path;
        setPlaying(true, false);
        send("loaded");
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // With repeat on, the same player restarts from 0 and the flags are left alone, so the
        // ticker keeps running.
        if (repeat) {
            player.seekTo(0);
            player.start();
        } else {
            // The ended track waits paused at its end, so play starts it again when the Player
            // has no next track to send.
            setPlaying(false, true);
            // The Player gets "pause" and then "next"; it may reply to "next" with a play action.
            send("pause");
            send("next");
        }
    }

    public void setPlaying(boolean playing, boolean paused) {
        isPlaying = playing;
        isPaused = paused;
        // Always clears the pending tick before posting, so repeated calls never leave two tickers
        // running.
        handler.removeCallbacks(positionUpdate);
        if (playing) {
            handler.post(positionUpdate);
        }
    }

    public void release() {
        // Stops the ticker before the player is freed, because positionUpdate reads mediaPlayer.
        setPlaying(false, false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void send(String action) {
        // Local broadcasts stay inside the app process, and receivers match on the action name
        // alone.
        localBroadcast.sendBroadcast(new Intent(action));
    }

    @Override
    public void onDestroy() {
        release();
        // Paired with the registration in onCreate.
        localBroadcast.unregisterReceiver(seekReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
