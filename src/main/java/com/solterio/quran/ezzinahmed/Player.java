/*
 * Shows the track named in the launching intent, mirrors what PlayerService is doing and sends it
 * playback commands. Commands go out through PlayerService.sendAction or a local "seek_to"
 * broadcast, and the service's local broadcasts come back through playerReceiver to update the
 * play button, seek bar and time labels. Favorites are kept in FavoritesStore under a key built
 * from the track's name, asset path and list position. The bundled asset can be copied to external
 * storage as a download or as the call, notification or alarm sound. onCreate sets up ads first,
 * then views, then registers the receiver; onDestroy unregisters it.
 */
package com.solterio.quran.ezzinahmed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import data.AdConfig;
import data.FavoriteItem;
import data.FavoritesStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Each control registers this activity as its click listener, so every tap goes through onClick
 * into handleButtonClick.
 */
public class Player extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound in initViews and given click listeners in setClickListeners; the handlers swap their
     * images to show state.
     */
    public ImageView favButton, downloadButton, repeatButton, previousButton, playButton;
    public ImageView nextButton, randomButton, unmuteButton, miniButton;
    public ImageView backButton,magicButton;

    /**
     * Tracks only the last mute command sent from this screen. It starts false on every creation
     * and is never read back from the service.
     */
    public boolean muted = false;
    public SeekBar seekBar;
    public TextView fullTimeText, reduceTimeText;

    /**
     * Scratch fields that formatTime overwrites on every call.
     */
    public int seconds, minutes, hours;
    /**
     * Set from the intent extras "names" and "paths", then replaced by PlayerService.currentName
     * and currentPath in refreshCurrentTrack. The path is an asset path that AssetManager.open
     * accepts.
     */
    public String trackPath, trackName;
    /**
     * Index into itemNames and itemPaths. It is also the last part of the favorite key, so the
     * same track at another position counts as a different favorite.
     */
    public int trackPosition;


    public TextView titleText;
    public RelativeLayout pauseLayout;

    /**
     * Parallel arrays loaded from resources in initViews, where index i of each describes the same
     * track; next, previous and shuffle pick from them by index.
     */
    public String[] itemNames, itemPaths;

    // Local broadcast manager for player events
    public LocalBroadcastManager localBroadcast = null;

    public LinearLayout downloadedOption, alarmOption, notificationOption, callOption;
    public AlertDialog optionsDialog;

    /**
     * Reloaded from the store on every isTrackFavoriteOf call, so it never holds its own edits.
     */
    public ArrayList<FavoriteItem> favoriteList = new ArrayList<>();
    public FavoritesStore favorites;

    // Stores whether the app was rated
    public SharedPreferences prefs;
    /**
     * Used only to write "go" under the key "hi" once the store page has been opened from the
     * rating dialog.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Set to true only when ratingTimer is created, so onBackPressed and onDestroy never cancel a
     * timer that does not exist.
     */
    public boolean timerActive;
    public CountDownTimer ratingTimer;

    // Ads
    public RelativeLayout adContainer;
    public com.google.android.gms.ads.AdView admobBanner;
    public InterstitialAd admobInterstitial;

    public AdView facebookBanner;
    public com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Created at field initialisation and forwarded onPause and onResume whichever network
     * AdConfig selects; it is loaded and shown only under the StartApp network.
     */
    public StartAppAd startAppAd = new StartAppAd(this);
    public Banner startAppBanner;

    /**
     * Compared with AdConfig.adNetwork in initAds and showInterstitialAd; a value matching none of
     * the three loads and shows no ads.
     */
    public String admobProvider = "admob";
    public String facebookProvider = "facebook";
    public String startAppProvider = "startApp";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initAds and initViews look up views in it.
        setContentView(R.layout.player);

        // Get extras from the intent
        trackName = getIntent().getStringExtra("names");
        trackPath = getIntent().getStringExtra("paths");
        // A missing "position" extra gives index 0.
        trackPosition = getIntent().getIntExtra("position", 0);

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        prefsEditor = prefs.edit();


        // Must exist before syncPlaybackState, which registers playerReceiver through it.
        localBroadcast = LocalBroadcastManager.getInstance(this);

        favorites = new FavoritesStore(this);
        favoriteList = favorites.getFavorites();

        // ADS
        initAds();

        // initViews must run before syncPlaybackState, because updatePlayButton writes to
        // playButton and pauseLayout.
        initViews();


        syncPlaybackState();

        // "hi" becomes "go" only after a rating of 3 or more has opened the store page. With the
        // default "no", the prompt is scheduled again on every creation.
        if (!prefs.getString("hi", "no").equals("go")) {
            scheduleRatingPrompt();

        }
    }

    // This function to update download Icon on screen
    public void updateDownloadIcon(String fileName) {
               // Checks the same location downloadTrackFile writes to, external storage root, then
               // app_name, then Download, then fileName plus ".mp3", and shows the finished or
               // not-yet icon.
               String folderName = getString(R.string.app_name) + "/Download/";
        File downloadFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName);
        File savedFile = new File(downloadFolder, fileName + ".mp3");

        if (savedFile.exists()) {
            downloadButton.setImageResource(R.drawable.ic_complet_download);
        } else {
            downloadButton.setImageResource(R.drawable.mixage);
        }
    }


    /**
     * Sets up only the network named by AdConfig.adNetwork. Any exception during setup is printed
     * and dropped, so the player still opens without ads.
     */
    public void initAds() {
        if (AdConfig.adNetwork.equals(admobProvider)) {
            try {
                initAdmobAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AdConfig.adNetwork.equals(facebookProvider)) {
            try {
                initFacebookAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AdConfig.adNetwork.equals(startAppProvider)) {
            try {
                initStartAppAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showInterstitialAd() {
        // AdConfig.clickCounter is a shared static counter. With interval 3 and the counter at 1,
        // the first call makes it 2, the second makes it 3 and the third shows an ad and resets it
        // to 1. The reset happens even when no interstitial is loaded, so that turn passes without
        // an ad.
        if (AdConfig.clickCounter == AdConfig.interstitialInterval) {
            AdConfig.clickCounter = 1;
            if (AdConfig.adNetwork.equals(admobProvider)) {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                }
            } else if (AdConfig.adNetwork.equals(facebookProvider)) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                }
            } else if (AdConfig.adNetwork.equals(startAppProvider)) {
                // The StartApp interstitial is shown without a loaded check, unlike the other two
                // networks.
                startAppAd.showAd();

            }
        } else {
            AdConfig.clickCounter = AdConfig.clickCounter + 1;
        }

    }


    public final void initViews() {
        ImageView iconPlayer = (ImageView) findViewById(R.id.icon_player);
        favButton = (ImageView) findViewById(R.id.unfav);
        downloadButton = (ImageView) findViewById(R.id.download_track);
        repeatButton = (ImageView) findViewById(R.id.repeat_btn);
        previousButton = (ImageView) findViewById(R.id.previous_btn);
        playButton = (ImageView) findViewById(R.id.playe_btn);
        nextButton = (ImageView) findViewById(R.id.next_btn);
        randomButton = (ImageView) findViewById(R.id.random_btn);
        titleText = (TextView) findViewById(R.id.title_playing);
        TextView herosTitle = (TextView) findViewById(R.id.hero);
        pauseLayout  = (RelativeLayout) findViewById(R.id.icon_player_pause);

        unmuteButton = (ImageView) findViewById(R.id.unmute);
        magicButton = (ImageView) findViewById(R.id.magic);
        miniButton = (ImageView) findViewById(R.id.mini);
        backButton= (ImageView) findViewById(R.id.back);
        fullTimeText = (TextView) findViewById(R.id.full_time);
        reduceTimeText = (TextView) findViewById(R.id.reduce_time);
        seekBar = (SeekBar) findViewById(R.id.player_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            // Only drags made by the user are sent. The setProgress calls made for "current_pos"
            // updates arrive with fromUser false and are not echoed back.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // When user moves the seekbar
                if (fromUser) {
                    // The progress goes out as text in the "payload" extra, in the same units as
                    // the max taken from the service's "total" extra.
                    broadcastPlayerIntent("seek_to", progress + "");
                }
            }
        });

        // keep Repeat Off or not
        if (PlayerService.repeat) {
            // Only the on state is set here; when repeat or shuffle is off, the icon from the
            // layout stays.
            repeatButton.setImageResource(R.drawable.repeat);
        }

        if (PlayerService.shuffle) {
            randomButton.setImageResource(R.drawable.shuffle);
        }

        // keep Favorite state
        if (isTrackFavoriteOf(trackName, trackPath, trackPosition)) {
            favButton.setImageResource(R.drawable.add_fav);

        } else {
            favButton.setImageResource(R.drawable.un_fav);

        }

        if (isTrackFavoriteOf(trackName, trackPath, trackPosition)) {
            favButton.setImageResource(R.drawable.add_fav);
        } else {
            favButton.setImageResource(R.drawable.un_fav);
        }

        // Set names and images
        titleText.setText(trackName);

        // Shows whether this track has already been copied to the Download folder.
        updateDownloadIcon(trackName);


        Resources res = getApplicationContext().getResources();

        //GET PATH AND NAMES
        itemNames = res.getStringArray(R.array.items_names);
        // Must have the same length and order as items_names, because playNextTrack and
        // playPreviousTrack index both with one position.
        itemPaths = res.getStringArray(R.array.items_paths);



        setClickListeners();
    }

    /**
     * Adds a banner to the relative_adView container and loads an interstitial straight away, so
     * showInterstitialAd can find it already loaded.
     */
    public void initAdmobAds() {
        MobileAds.initialize(this);
        adContainer = (RelativeLayout) findViewById(R.id.relative_adView);
        admobBanner = new com.google.android.gms.ads.AdView(getApplicationContext());
        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        admobBanner.setAdUnitId(AdConfig.admobBannerId);
        adContainer.addView(admobBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);
        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(interstitialRequest);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loads a fresh interstitial after each close, because a shown one cannot be shown
                // again.
                AdRequest interstitialRequest = new AdRequest.Builder().build();
                admobInterstitial.loadAd(interstitialRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
    }


    public void initFacebookAds() {
        AudienceNetworkAds.initialize(this);
        adContainer = (RelativeLayout) findViewById(R.id.relative_adView);
        // The banner goes into the same relative_adView container that the other networks use.
        facebookBanner = new AdView(this, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookBanner);
        facebookBanner.loadAd();
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AdConfig.facebookInterstitialId);
        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Reloads after each dismissal so the next turn of the counter can show an ad.
                facebookInterstitial.loadAd();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        // The listener travels in the load config, so it is attached with this first load.
        facebookInterstitial.loadAd(loadAdConfig);


    }

    public void initStartAppAds() {
        StartAppSDK.init(Player.this, AdConfig.startAppId, true);
        startAppBanner = new Banner(Player.this);
        adContainer = (RelativeLayout) findViewById(R.id.relative_adView);
        startAppBanner.loadAd();
        // Loads the interstitial that showInterstitialAd displays; the banner is loaded before it
        // is added to the container.
        startAppAd.loadAd();
        adContainer.addView(startAppBanner);


    }

    public void scheduleRatingPrompt() {
        // The delay comes from AdConfig.ratingDelaySeconds, and 0 turns the prompt off. For
        // example, 30 makes a 30000 ms countdown whose one-second ticks do nothing, and the dialog
        // opens at the finish.
        int secondsToWait = AdConfig.ratingDelaySeconds;

        if (secondsToWait == 0) {
            return;
        }

        // Set only after the zero check, so a disabled prompt leaves ratingTimer null and
        // timerActive false.
        timerActive = true;

        ratingTimer = new CountDownTimer(secondsToWait * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // Any exception while building or showing the dialog is swallowed, so the timer's
                // finish cannot crash the screen.
                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Player.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);

                    View dialogView = LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.dialog_saved, viewGroup, false);

                    RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);
                    alertDialogBuilder.setView(dialogView);

                    final AlertDialog alertDialog = alertDialogBuilder.create();

                    // The no-title feature must be requested before show is called.
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();

                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                            // Ratings of 3 stars or more send the user to the app's store page;
                            // lower ratings only close the dialog. For example, 2.5 just
                            // dismisses.
                            if (rating >= 3) {
                                String appPackageName = getApplicationContext().getPackageName();

                                try {
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is
                                    // started from the application context rather than from an
                                    // activity.
                                    getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    // Written only when startActivity did not throw. If no app can
                                    // open the page, "hi" stays unchanged and the prompt comes
                                    // back on the next creation.
                                    prefsEditor.putString("hi", "go");
                                    prefsEditor.commit();
                                } catch (ActivityNotFoundException anfe) {

                                }
                                alertDialog.dismiss();
                            } else {
                                alertDialog.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.start();

    }

    /**
     * All controls share this activity as their listener; onClick passes the view on to
     * handleButtonClick, which switches on its id.
     */
    public final void setClickListeners() {
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        unmuteButton.setOnClickListener(this);
        magicButton.setOnClickListener(this);
        miniButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    // Receives playback state updates broadcast by the player service
    public final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are matched case-insensitively against those registered in
            // registerPlayerReceiver. "buffering" is registered but matches no branch, so it
            // changes nothing.
            String  action = intent.getAction();
            String  payload = intent.getStringExtra("payload");

            if (action.equalsIgnoreCase("loaded")) {
                updatePlayButton(true);
            } else if (action.equalsIgnoreCase("error")) {
                updatePlayButton(false);
            }  else if (action.equalsIgnoreCase("play")) {
                // A "play" event switches to the pause icon only while the service reports
                // isPlaying.
                if (PlayerService.isPlaying) {
                    updatePlayButton(true);
                }
            } else if (action.equalsIgnoreCase("pause")) {
                updatePlayButton(false);
            } else if (action.equalsIgnoreCase("stop")) {
                 updatePlayButton(false);
                 resetProgress();
            } else if (action.equalsIgnoreCase("current_pos")) {
                // "payload" holds the position and "total" holds the duration, both as text. For
                // payload "75" and total "3725", the bar gets max 3725 and progress 75, and the
                // labels read "01:02:05" and "01:15". A total of -100 leaves the display
                // unchanged, and a missing total makes parsing throw, which the catch logs.
                try {
                    if (payload != null) {
                        int currentPos = Integer.parseInt(payload);
                         int totalDuration=Integer.valueOf(intent.getStringExtra("total"));

                        if (totalDuration != -100) {
                            seekBar.setMax(totalDuration);
                            seekBar.setProgress(currentPos);
                            seekBar.setVisibility(View.VISIBLE);
                            String durationFormatted = formatTime(totalDuration);
                            String currentPosFormatted = formatTime(currentPos);

                            fullTimeText.setText(durationFormatted + "");
                            reduceTimeText.setText(currentPosFormatted + "");
                        }
                    } else {
                        // A null payload hides the seek bar until a later update shows it again.
                        seekBar.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }  else if (action.equalsIgnoreCase("next")) {
                // The service's "next" and "previous" broadcasts are the only way trackPosition
                // changes on this screen.
                playNextTrack();

            } else if (action.equalsIgnoreCase("previous")) {
                playPreviousTrack();
            }
        }
    };

    /**
     * Sets both time labels to "00:00" and restores the play icon after a "stop" event.
     */
    public final void resetProgress() {
        seekBar.setProgress(0);
        fullTimeText.setText("00:00");
        reduceTimeText.setText("00:00");
        updatePlayButton(false);
    }

    // Button click function
    public final void handleButtonClick(View v) {
        switch (v.getId()) {
            // Opens the home screen without finishing this activity, so the receiver stays
            // registered and playback carries on.
            case R.id.mini:

                ViewAnimation(miniButton);

                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);

                break;

            case R.id.back:

                ViewAnimation(backButton);

                  // Finishing leads to onDestroy, which cancels the rating timer and unregisters
                  // the receiver.
                  this.finish();

                break;

            case R.id.unmute:
                ViewAnimation(unmuteButton);
               // Each tap flips the flag, sends the matching action to the service and swaps the
               // icon to show the new state.
               if(muted){
                   muted = false;
                   unmuteButton.setImageResource(R.drawable.unmute);

                   PlayerService.sendAction(Player.this, "unmute", trackName, trackPath);

               }else {

                   muted = true;
                   PlayerService.sendAction(Player.this, "mute", trackName, trackPath);
                   unmuteButton.setImageResource(R.drawable.mute);
               }

               break;

            case R.id.magic:
                ViewAnimation(magicButton);
                showOptionsDialog(trackName, trackPath);
                break;

            case R.id.unfav:
                ViewAnimation(favButton);

                // Adds or removes the favorite keyed by name, path and position, then reloads the
                // list. Only a removal advances the interstitial counter.
                if (isTrackFavoriteOf(trackName, trackPath, trackPosition)) {
                    favButton.setImageResource(R.drawable.un_fav);
                    favorites.removeFavorite(trackName, trackPath, trackPosition);
                    favoriteList = favorites.getFavorites();
                    showInterstitialAd();
                    Toast.makeText(getApplicationContext(), "تم حدف : " + trackName + " من المفضلة", Toast.LENGTH_SHORT).show();

                } else {
                    favButton.setImageResource(R.drawable.add_fav);
                    favorites.addFavorite(trackName, trackPath, trackPosition);
                    favoriteList = favorites.getFavorites();
                    Toast.makeText(getApplicationContext(), "تمت إضافة : " + trackName + " إلى المفضلة", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.repeat_btn:
                ViewAnimation(repeatButton);

                // Flips the static flag on PlayerService directly instead of sending an action.
                if (PlayerService.repeat) {
                     repeatButton.setImageResource(R.drawable.repeat_off);

                    PlayerService.repeat = false;

                } else {
                    PlayerService.repeat = true;
                    repeatButton.setImageResource(R.drawable.repeat);
                }
                break;

            case R.id.previous_btn:
                ViewAnimation(previousButton);

                // Sends only the command to the service; the screen's own index waits for the
                // "previous" or "next" broadcast that comes back.
                PlayerService.sendAction(Player.this, "previous", trackName, trackPath);
                break;

            case R.id.next_btn:
                ViewAnimation(nextButton);


                  PlayerService.sendAction(Player.this, "next", trackName, trackPath);

                break;

            case R.id.random_btn:
                ViewAnimation(randomButton);

                // The icon is chosen from the old value, just before the flag is flipped.
                if (PlayerService.shuffle) {
                    randomButton.setImageResource(R.drawable.shuffle_off);

                } else {
                    randomButton.setImageResource(R.drawable.shuffle );
                }
                PlayerService.shuffle = !PlayerService.shuffle;
                break;

            case R.id.playe_btn:
                ViewAnimation(playButton);
                // If not paused > pause, else > play
                if (!PlayerService.isPaused) {
                    PlayerService.sendAction(Player.this, "pause", trackName, trackPath);
                } else {
                    PlayerService.sendAction(Player.this, "play", trackName, trackPath);
                }
                break;

            case R.id.download_track:
                ViewAnimation(downloadButton);
                // Copies the asset, or reports that it already exists, then advances the
                // interstitial counter.
                downloadIfMissing(trackName, trackPath);
                showInterstitialAd();
                break;
        }
    }

    /**
     * Reloads the favorites from the store and compares each item's key with name, then path, then
     * position joined as text. For name "A", path "b.mp3" and position 3, the key is "Ab.mp33". A
     * null or empty list gives false, and the loop does not stop at the first match.
     */
    public final boolean isTrackFavoriteOf(String trackName, String trackPath, int trackPosition) {

        boolean isFavo = false;
        favoriteList = favorites.getFavorites();
        if (favoriteList != null) {
            for (int i = 0; i < favoriteList.size(); i++) {
                if (favoriteList.get(i).getKey().equals(trackName + trackPath + trackPosition)) {
                    isFavo = true;
                }
            }
        }
        return isFavo;
    }

    /**
     * The command becomes the intent's action and the payload goes in the "payload" extra; this
     * screen uses it only for "seek_to".
     */
    public final void broadcastPlayerIntent(String command, String payload) {
        Intent intent = new Intent(command);
        intent.putExtra("payload", payload);
        localBroadcast.sendBroadcast(intent);
    }

    // REGISTER & BROADCAST


    public final void registerPlayerReceiver() {
        // The set of actions that playerReceiver reacts to; the filter is rebuilt on each
        // registration.
        playerFilter = new IntentFilter();
        playerFilter.addAction("loaded");
        playerFilter.addAction("error");
        playerFilter.addAction("buffering");
        playerFilter.addAction("current_pos");
        playerFilter.addAction("play");
        playerFilter.addAction("pause");
        playerFilter.addAction("previous");
        playerFilter.addAction("next");
        playerFilter.addAction("stop");
         localBroadcast.registerReceiver(playerReceiver, playerFilter);
    }

    /**
     * Set when playerReceiver is registered in registerPlayerReceiver.
     */
    public IntentFilter playerFilter;
    /**
     * Moves forward only while trackPosition is below the last index. For a list of 10, position 9
     * sends nothing, although refreshCurrentTrack still runs. With shuffle on, any index from 0 to
     * length minus 1 can be chosen, including the current one.
     */
    public final void playNextTrack() {
        try {
            if (trackPosition < itemNames.length - 1) {
            /* if random is enabled get an random int or add
            counter if random state is false  */
                if (PlayerService.shuffle) {
                    trackPosition = randomIndex(itemNames.length);

                } else {
                    trackPosition += 1;
                }
                // Asks the service to play the name and path at the new index from the resource
                // arrays.
                PlayerService.sendAction(this, "play", itemNames[trackPosition], itemPaths[trackPosition]);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when no new track was requested, so the title always matches the service.
        refreshCurrentTrack();
    }

    /**
     * Waits 500 ms so the service can switch tracks, then reads its current name and path.
     * trackPosition keeps this screen's own value and is not read from the service, so the
     * favorite check uses the local index.
     */
    public final void refreshCurrentTrack() {
        new Handler().postDelayed(new Runnable() {
           @Override
            public void run() {

               trackName = PlayerService.currentName;
               trackPath = PlayerService.currentPath;
               titleText.setText(trackName);
               updateDownloadIcon(trackName);
               if (isTrackFavoriteOf(trackName, trackPath, trackPosition)) {
                   favButton.setImageResource(R.drawable.add_fav);
               } else {
                   favButton.setImageResource(R.drawable.un_fav);
               }
            }
        }, 500);
    }

    /**
     * Goes back only while trackPosition is above 0, so at index 0 nothing is sent. With shuffle
     * on, a random index replaces the step back.
     */
    public final void playPreviousTrack() {
        try {
            if (trackPosition > 0) {

            if (PlayerService.shuffle) {
                trackPosition = randomIndex(itemNames.length);

            } else {
                trackPosition -= 1;
            }


            PlayerService.sendAction(this, "play", itemNames[trackPosition], itemPaths[trackPosition]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshCurrentTrack();
    }


    /**
     * Returns a value from 0 to length minus 1; a new Random is created on each call.
     */
    public final int randomIndex(int length) {
        Random rand = new Random();
        return rand.nextInt(length);
    }

    /**
     * Shows the pause icon only when the caller passes true and the service is not paused; in
     * every other case the play icon and pauseLayout are shown.
     */
    public final void updatePlayButton(boolean state) {
        if (state && !PlayerService.isPaused) {
            playButton.setImageResource(R.drawable.pause);
            pauseLayout.setVisibility(View.GONE);
        } else {
            playButton.setImageResource(R.drawable.play);
            pauseLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Registers the receiver, sets the button from PlayerService.isPlaying and restarts playback
     * only when both the name and the path differ from the service's current track. When either
     * one matches, nothing is sent.
     */
    public final void syncPlaybackState() {
        // Register local receiver
        registerPlayerReceiver();

        // Update button state
        updatePlayButton(PlayerService.isPlaying);

        // If the requested track differs from the one in the service
        if (!trackName.equals(PlayerService.currentName) &&
                !trackPath.equals(PlayerService.currentPath)) {
            // Stop old one
            PlayerService.sendAction(this, "stop", trackName, trackPath);
            // Play new after a few ms
            new Handler().postDelayed(new Runnable() {
                // Runs 500 ms after "stop" so the service has handled it before "play" arrives; it
                // uses the application context because it runs later.
                public void run() {
                    PlayerService.sendAction(getApplicationContext(), "play", trackName, trackPath);
                }
            }, 500);

        }

    }

    // This function format the time and display it on TextViews
    @SuppressLint("DefaultLocale")
    public String formatTime(int duration) {
        // Treats the value as seconds. 3725 gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 5
        // seconds, so "01:02:05"; 59 has no hours and gives "00:59".
        hours = duration / 3600;
        minutes = (duration % 3600) / 60;
        seconds = duration % 60;

        if (hours == 0) {
            return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        }
        return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity, so onDestroy runs afterwards and unregisters the
        // receiver a second time.
        super.onBackPressed();
        // Unregister the receiver
        if(localBroadcast!=null)
            localBroadcast.unregisterReceiver(playerReceiver);
        // Stop the timer
        if (timerActive) {
            ratingTimer.cancel();
        }


    }

    @Override
    public void onDestroy() {
        // Releases whichever ad views exist; fields for networks that were never set up stay null
        // and are skipped.
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        // A player closed by its on-screen back button no longer shows the rating prompt.
        if (timerActive) {
            ratingTimer.cancel();
        }
        // The back button only finishes, so the receiver is also unregistered here; otherwise a
        // closed player would still pick the next track when one ends.
        localBroadcast.unregisterReceiver(playerReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded to the StartApp interstitial object whichever network is active.
        startAppAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        // Reloads favorites and rechecks the download file on every return, so a copy made while
        // the screen was hidden shows up. The favorite icon is not refreshed here.
        favorites = new FavoritesStore(this);
        favoriteList = favorites.getFavorites();
        updateDownloadIcon(trackName);

    }

    /**
     * Shrinks the view to 90% for 80 ms as tap feedback, then posts a task that restores full
     * size.
     */
    public void ViewAnimation(final View view) {
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        }, 80);
    }

    /**
     * Opens the options dialog for the given track. Each option acts on fileName and path, then
     * cancels the dialog, and every option except alarm also advances the interstitial counter.
     */
    public void showOptionsDialog(final String fileName, final String path) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.option, null);

        // Set the layout for the dialog
        alertDialogBuilder.setView(dialogView)
                .setCancelable(true);

        // Create and show the dialog
        optionsDialog = alertDialogBuilder.create();
        optionsDialog.show();
        // The transparent background is set after show, once the dialog's window exists.
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Find LinearLayouts in the dialog
        callOption = (LinearLayout) dialogView.findViewById(R.id.call);
        notificationOption = (LinearLayout) dialogView.findViewById(R.id.notification);
        alarmOption = dialogView.findViewById(R.id.alarm);
        downloadedOption = dialogView.findViewById(R.id.downloaded);

        callOption.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // Set as ringtone
                saveAsCallRingtone(fileName, path);
                optionsDialog.cancel();
                showInterstitialAd();
            }
        });

        notificationOption.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // Set as notification
                saveAsNotificationRingtone(fileName, path);
                optionsDialog.cancel();
                showInterstitialAd();
            }
        });

        alarmOption.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // Set as alarm
                saveAsAlarmRingtone(fileName, path);
                optionsDialog.cancel();
            }
        });

        downloadedOption.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(View v) {
                // Download the track
                downloadIfMissing(fileName, path);
                optionsDialog.cancel();
                showInterstitialAd();

            }
        });
    }

    /**
     * Copies the asset at path to the ringtone folder under app_name, asks the media scanner to
     * scan it, replaces any MediaStore row for that file and makes the new row the default call
     * ringtone. An earlier file with the same name is overwritten.
     */
    public void saveAsCallRingtone(String fileName, String path) {
        AssetManager assetManager = this.getApplicationContext().getAssets();
        InputStream in = null;
        OutputStream out = null;
        String folderName = getString(R.string.app_name) + "/ringtone/";
        File ringtoneFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName);

        // Creates the whole folder chain on first use.
        if (!ringtoneFolder.exists()) {
            ringtoneFolder.mkdirs();
        }

        try {
            in = assetManager.open(path);
            File outFile = new File(ringtoneFolder, fileName + ".mp3");
            out = new FileOutputStream(outFile);
            // Copies the asset in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            String msg = "Failed to copy asset file: " + fileName;
            // A failed copy is deleted once opened (a partial file is not a clip), and is neither
            // made a sound nor reported as one.
            if (out != null) new File(ringtoneFolder, fileName + ".mp3").delete();
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        // Notify the system to scan the new file
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + ringtoneFolder + "/" + fileName + ".mp3")));

        // Set as ringtone
        File ringtoneFile = new File(ringtoneFolder, fileName + ".mp3");
        // Only IS_RINGTONE is true; the notification and alarm variants differ from this one only
        // in which flag is set and which default they replace.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        // Deletes any existing row for the same file path first, so inserting again does not leave
        // a second entry for one file.
        this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
        Uri newUri = this.getContentResolver().insert(uri, values);

        // The URI returned by insert becomes the system's call ringtone.
        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(getApplicationContext(), this.getString(R.string.call_is_active), Toast.LENGTH_SHORT).show();
    }


    /**
     * Follows the same copy, scan and MediaStore steps as saveAsCallRingtone, but flags the file
     * as a notification sound and replaces the default notification sound.
     */
    public void saveAsNotificationRingtone(String fileName, String path) {
        AssetManager assetManager = this.getApplicationContext().getAssets();
        InputStream in = null;
        OutputStream out = null;
        String folderName = getString(R.string.app_name) + "/ringtone/";
        File ringtoneFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName);

        if (!ringtoneFolder.exists()) {
            ringtoneFolder.mkdirs();
        }

        try {
            in = assetManager.open(path);
            File outFile = new File(ringtoneFolder, fileName + ".mp3");
            out = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

        } catch (IOException e) {
            String msg = "Failed to copy asset file: " + fileName;
            // Deletes the partial copy only when the output stream was opened, then reports the
            // failure and returns before any MediaStore change.
            if (out != null) new File(ringtoneFolder, fileName + ".mp3").delete();
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }


          // Notify the system to scan the new file
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + ringtoneFolder + "/" + fileName + ".mp3")));

        // Set as notification sound
        File ringtoneFile = new File(ringtoneFolder, fileName + ".mp3");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
        Uri newUri = this.getContentResolver().insert(uri, values);
        // The URI returned by insert becomes the default notification sound.
        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
        Toast.makeText(getApplicationContext(), this.getString(R.string.notification_is_active), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same steps as the other two sound setters, but marks the file as an alarm and replaces the
     * default alarm sound.
     */
    public void saveAsAlarmRingtone(String fileName, String path) {
        AssetManager assetManager = this.getApplicationContext().getAssets();
        InputStream in = null;
        OutputStream out = null;
        String folderName = getString(R.string.app_name) + "/ringtone/";
        File ringtoneFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName);

        if (!ringtoneFolder.exists()) {
            ringtoneFolder.mkdirs();
        }

        try {
            in = assetManager.open(path);
            File outFile = new File(ringtoneFolder, fileName + ".mp3");
            out = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

        } catch (IOException e) {
            String msg = "Failed to copy asset file: " + fileName;
            if (out != null) new File(ringtoneFolder, fileName + ".mp3").delete();
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

          // Notify the system to scan the new file
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + ringtoneFolder + "/" + fileName + ".mp3")));

        // Set as alarm sound
        File ringtoneFile = new File(ringtoneFolder, fileName + ".mp3");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
        Uri newUri = this.getContentResolver().insert(uri, values);
        // The URI returned by insert becomes the default alarm sound.
        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, newUri);
        Toast.makeText(getApplicationContext(), this.getString(R.string.alarm_is_active), Toast.LENGTH_SHORT).show();

    }

    /**
     * Checks the same Download location as updateDownloadIcon. An existing file only sets the
     * finished icon and shows a toast; otherwise the copy starts.
     */
    public void downloadIfMissing(String trackName, String trackPath) {
          String folderName = getString(R.string.app_name) + "/Download/";
        File downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName);

        File savedFile = new File(downloadDir, trackName + ".mp3");
         if (savedFile.exists()) {
            downloadButton.setImageResource(R.drawable.ic_complet_download);


             Toast.makeText(getApplicationContext(), this.getString(R.string.isExiste), Toast.LENGTH_SHORT).show();

        } else {
            downloadTrackFile(trackName, trackPath);
          }
     }

    /**
     * The "download" is a local copy of the bundled asset into the Download folder, done on the
     * caller's thread. The starting toast is shown before the copy begins.
     */
    public void downloadTrackFile(String trackName, String trackPath) {
        Toast.makeText(getApplicationContext(), this.getString(R.string.download_is_active)+" "+trackName, Toast.LENGTH_SHORT).show();

        AssetManager assetManager = this.getApplicationContext().getAssets();
        InputStream in = null;
        OutputStream out = null;
        boolean copied = false;
        String folderName = getString(R.string.app_name) + "/Download/";
        File downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        try {
             in = assetManager.open(trackPath);
            File outFile = new File(downloadDir, trackName + ".mp3");
            out = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Set only once the loop has ended normally, so the success message never follows a
            // failed copy.
            copied = true;

        } catch (IOException e) {
            String mesg = "Failed to copy asset file: " + trackName;
            // A partial copy is deleted, so that it is not taken later for a finished download.
            new File(downloadDir, trackName + ".mp3").delete();
            Toast.makeText(getApplicationContext(), mesg, Toast.LENGTH_SHORT).show();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }

            if (out != null) {
                try {
                    out.close();
                    // After download is done update the download icon after a 7 seconds
                    if (copied) {
                        // The finished toast and icon change come 7000 ms later, even though the
                        // file is already complete when this is posted.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getString(R.string.download_is_done), Toast.LENGTH_SHORT).show();

                                downloadButton.setImageResource(R.drawable.ic_complet_download);
                            }
                        }, 7000);
                    }

                } catch (IOException e) {
                }
            }
        }
    }


    // Call the handleButtonClick() function  for click listener
    @Override
    public void onClick(View v) {
        // Single entry point for every control's click, passing the view on to handleButtonClick.
        handleButtonClick(v);
    }
}
