/*
 * Drives the Player screen together with PlayerService, whose static fields and service instance
 * the tests read: opening tracks, pause and resume, stepping through the list with shuffle, repeat
 * at a track's end, seek, mute, favourites, download and sound options, the rating prompt and
 * leaving the screen. openPlayer opens a track and runs 600 ms before the caller asserts. The
 * first clip's seek bar maximum of 5 shows the clips are about five seconds long, which is why
 * waits of 6000 ms pass one track end.
 */
package com.solterio.quran.ezzinahmed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import data.AdConfig;
import data.FavoritesStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class PlayerTest extends ScreenTestBase {

    Player openPlayer(int position) {
        Player player = open(Player.class, player(position));
        // 600 ms lets the service load the track and report back before the assertions run.
        run(600);
        return player;
    }

    @Test
    public void openingStopsTheOldTrackAndPlaysTheNewOne() {
        Player first = openPlayer(0);
        assertEquals(paths[0], PlayerService.currentPath);
        assertTrue(PlayerService.isPlaying);
        assertEquals(R.drawable.pause, icon(first.playButton));
        assertEquals(View.GONE, first.pauseLayout.getVisibility());
        run(2000);
        // The 5 s length comes from the position broadcast's "total", so the seek bar maximum and
        // full time appear only after ticks have run.
        assertEquals(5, first.seekBar.getMax());
        assertEquals("00:05", text(first, R.id.full_time));
        // Elapsed time is mm:ss with a zero pad, so below 10 seconds it reads "00:0" followed by
        // the seconds.
        assertEquals("00:0" + first.seekBar.getProgress(), text(first, R.id.reduce_time));
        assertTrue(first.seekBar.getProgress() >= 2);

        // Opening a second Player replaces the first track in the same service.
        Player second = openPlayer(1);
        assertEquals(names[1], PlayerService.currentName);
        assertEquals(paths[1], PlayerService.currentPath);
        assertEquals(names[1], text(second, R.id.title_playing));
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void playButtonPausesAndResumes() {
        Player player = openPlayer(0);
        // The same button pauses and resumes; the resume goes through play's same-path branch, so
        // currentPath stays on track 0.
        click(player.playButton);
        assertTrue(PlayerService.isPaused);
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, icon(player.playButton));
        assertEquals(View.VISIBLE, player.pauseLayout.getVisibility());

        click(player.playButton);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(paths[0], PlayerService.currentPath);
        assertEquals(R.drawable.pause, icon(player.playButton));
    }

    @Test
    public void nextAndPreviousStepByOneAndStopAtTheEnds() {
        Player player = openPlayer(0);
        // With shuffle off, previous at position 0 stays on track 0.
        click(player.previousButton);
        run(600);
        assertEquals(0, player.trackPosition);
        assertEquals(paths[0], PlayerService.currentPath);

        // From position 0 this presses next once more than there are steps to the end, so the last
        // press must leave the track unchanged.
        for (int i = 1; i < names.length + 1; i++) {
            click(player.nextButton);
            run(600);
        }
        assertEquals(names.length - 1, player.trackPosition);
        assertEquals(paths[names.length - 1], PlayerService.currentPath);
        assertEquals(names[names.length - 1], text(player, R.id.title_playing));

        click(player.previousButton);
        run(600);
        assertEquals(paths[names.length - 2], PlayerService.currentPath);

        // With shuffle on, previous may pick any track, so the test only checks that the service
        // plays the one the Player chose.
        click(player.randomButton);
        assertTrue(PlayerService.shuffle);
        assertEquals(R.drawable.shuffle, icon(player.randomButton));
        click(player.previousButton);
        run(600);
        assertEquals(paths[player.trackPosition], PlayerService.currentPath);
    }

    @Test
    public void trackEndRepeatsWhenRepeatIsOnElseNextStarts() {
        int last = names.length - 1;
        Player player = openPlayer(last - 1);
        // With repeat on, the service restarts the same track at its end, so track last - 1 is
        // still playing after 6000 ms.
        click(player.repeatButton);
        assertTrue(PlayerService.repeat);
        assertEquals(R.drawable.repeat, icon(player.repeatButton));
        run(6000);
        assertEquals(paths[last - 1], PlayerService.currentPath);
        assertTrue(service.mediaPlayer.isPlaying());

        click(player.repeatButton);
        assertFalse(PlayerService.repeat);
        run(6000);
        // Without repeat the end sends "next", and the Player answers with the last track.
        assertEquals(paths[last], PlayerService.currentPath);
        assertEquals(last, player.trackPosition);
        assertTrue(service.mediaPlayer.isPlaying());

        // The last track ends paused; play starts it again.
        run(6000);
        assertEquals(R.drawable.play, icon(player.playButton));
        // Play on the ended last track resumes it through the paused same-path branch of
        // PlayerService.play.
        click(player.playButton);
        assertEquals(paths[last], PlayerService.currentPath);
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void aPositionWithoutPayloadHidesTheSeekBar() {
        Player player = openPlayer(0);
        // sendBroadcastSync delivers before it returns, so a current_pos with no payload must
        // already have hidden the seek bar.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("current_pos"));
        assertEquals(View.GONE, player.seekBar.getVisibility());
    }

    @Test
    public void seekingMovesPlayback() {
        Player player = openPlayer(0);
        // Calling the listener with fromUser true stands for a drag to 4 s, which the service
        // turns into a seek to 4000 ms.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 4, true);
        // The seek travels as a queued local broadcast, so pending work must run before the
        // position is read.
        run(0);
        assertTrue(service.mediaPlayer.getCurrentPosition() >= 4000);
    }

    @Test
    public void aMissingClipReportsAnError() {
        // The "paths" extra is swapped for a clip that does not exist, so opening it fails and the
        // service reports "error".
        Intent intent = player(0).putExtra("paths", "audio/missing.mp3");
        Player player = open(Player.class, intent);
        run(600);
        assertFalse(PlayerService.isPlaying);
        // The failed play released its player, so the service holds none.
        assertNull(service.mediaPlayer);
        assertEquals(R.drawable.play, icon(player.playButton));
    }

    @Test
    public void muteSilencesThePlayerAndUnmuteRestoresIt() {
        Player player = openPlayer(0);
        click(player.unmuteButton);
        assertEquals(R.drawable.mute, icon(player.unmuteButton));
        // Mute sets volume 0 on both channels; only the left one is checked.
        assertEquals(0f, shadowOf(service.mediaPlayer).getLeftVolume(), 0);
        click(player.unmuteButton);
        assertEquals(R.drawable.unmute, icon(player.unmuteButton));
        assertEquals(1f, shadowOf(service.mediaPlayer).getLeftVolume(), 0);
    }

    @Test
    public void heartAddsAndRemovesTheTrackFromFavourites() {
        Player player = openPlayer(1);
        // The stored key uses the Player's track position, 1.
        click(player.favButton);
        assertEquals(R.drawable.add_fav, icon(player.favButton));
        assertEquals("تمت إضافة : " + names[1] + " إلى المفضلة", toast());
        assertEquals(names[1] + paths[1] + 1, new FavoritesStore(app).getFavorites().get(0).getKey());
        click(player.favButton);
        assertEquals(R.drawable.un_fav, icon(player.favButton));
        assertEquals("تم حدف : " + names[1] + " من المفضلة", toast());
        assertTrue(new FavoritesStore(app).getFavorites().isEmpty());
    }

    @Test
    public void downloadCopiesToDownloadFolderOnce() throws Exception {
        Player player = openPlayer(2);
        // mixage is the icon before a download; afterwards it becomes ic_complet_download.
        assertEquals(R.drawable.mixage, icon(player.downloadButton));
        click(player.downloadButton);
        // The download button writes the clip to the Download folder under the track's name.
        File copy = saved("Download", names[2]);
        assertArrayEquals(asset(paths[2]), read(copy));
        run(7000);
        assertEquals(app.getString(R.string.download_is_done), toast());
        assertEquals(R.drawable.ic_complet_download, icon(player.downloadButton));

        click(player.magicButton);
        clickInDialog(R.id.downloaded);
        // The options dialog's download then finds the copy and only shows the isExiste message.
        assertEquals(app.getString(R.string.isExiste), toast());
    }

    @Test
    public void soundOptionsSaveTheClipAndSetTheDefault() throws Exception {
        Player player = openPlayer(2);
        // The same shared sound-options check as the list, opened from the magic button at
        // position 2.
        checkSoundOptions(() -> click(player.magicButton), 2);
    }

    @Test
    public void optionsSayTheCopyFailedWhenStorageIsNotWritable() throws Exception {
        Player player = openPlayer(2);
        checkOptionsWhenStorageIsNotWritable(() -> click(player.magicButton), 2);
    }

    // Opens the player, waits for the rating prompt and gives it the stars.
    void rateAfterTheDelay(int stars) {
        openPlayer(0);
        // Waits the configured delay; with ratingDelaySeconds at 30 that is 30000 ms.
        run(AdConfig.ratingDelaySeconds * 1000L);
        // Cleared so the next started activity read is the one the rating causes.
        shadowOf(app).clearNextStartedActivities();
        ((RatingBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ratingBar)).setRating(stars);
    }

    @Test
    public void ratingOfThreeOrMoreOpensTheStoreAndIsNotAskedAgain() {
        rateAfterTheDelay(4);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with this app's id.
        assertTrue(store.getDataString().endsWith("?id=" + app.getPackageName()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // After a good rating the prompt must not return: the dialog record is reset and a full
        // delay passes with no new dialog.
        ShadowAlertDialog.reset();
        openPlayer(1);
        run(AdConfig.ratingDelaySeconds * 1000L);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratingBelowThreeJustCloses() {
        rateAfterTheDelay(2);
        // A low rating starts nothing and closes the dialog.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void minimiseGoesHomeAndBackLeavesThePlayer() {
        ActivityController<Player> first = Robolectric.buildActivity(Player.class, player(0)).setup();
        run(600);
        shadowOf(app).clearNextStartedActivities();
        // The minimise button starts the home screen but leaves the Player open; back then
        // finishes it.
        click(first.get().miniButton);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(first.get().isFinishing());
        click(first.get().backButton);
        assertTrue(first.get().isFinishing());

        // Once gone, the closed player no longer picks the next track when one ends.
        first.pause().stop().destroy();
        // The new Player opens on the last track; after 6000 ms that track has ended and, with no
        // next track, the service still names the last path.
        openPlayer(names.length - 1);
        run(6000);
        assertEquals(paths[names.length - 1], PlayerService.currentPath);
    }
}
