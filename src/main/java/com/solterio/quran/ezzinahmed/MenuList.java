/*
 * Shows a one-column list of audio items read from two parallel string-array resources. Each row
 * can open the item in the player, toggle a favorite, or, through an options dialog, copy the
 * item's asset to external storage and make it the default call, notification or alarm sound.
 * onCreate sets up one ad network chosen by AdConfig.adNetwork. A click counter kept on AdConfig
 * decides when an interstitial from that network is shown after list actions. The inner
 * MenuAdapter binds rows and re-reads favorite state from a FavoritesStore on every check.
 * onResume rebuilds the store and the adapter so row icons match the stored favorites.
 */
package com.solterio.quran.ezzinahmed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.AdConfig;
import data.FavoriteItem;
import data.FavoritesStore;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import viewholders.ItemViewHolder;

/**
 * The activity owns the ad objects and the list. Its inner adapter calls back into it for
 * showInterstitial, ViewAnimation, toasts and starting activities, so the adapter only works as an
 * inner instance of a live MenuList.
 */
public class MenuList extends AppCompatActivity {
    /**
     * Loaded from the store in onCreate and again in onResume, then handed to each new adapter,
     * which keeps its own reference and replaces it on every favorite check.
     */
    public ArrayList<FavoriteItem> favorites = new ArrayList<>();
    public MenuAdapter menuAdapter;
    public ImageView backButton;
    /**
     * Created when the field is initialized, for whichever network is configured, because onResume
     * and onPause forward to it unconditionally; only initStartAppAds loads an ad into it.
     */
    public StartAppAd startAppAd = new StartAppAd(this);
    public AdView adViewAdmob;
    public com.google.android.gms.ads.InterstitialAd interstitialAdmob;
    public Banner startAppBanner;
    public InterstitialAd interstitialFacebook; //facebook

    public com.facebook.ads.AdView facebookAdView; //facebook
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Parallel arrays: index i of each describes the same item, and each path is an asset name
     * later opened through AssetManager.
     */
    public String[] itemNames, itemPaths;
    public FavoritesStore favoritesManager;
    /**
     * The three keys are compared with AdConfig.adNetwork; any other value sets up no network, and
     * showInterstitial then only moves the counter.
     */
    public String admobKey = "admob";
    public String facebookKey = "facebook";
    public String startAppKey = "startApp";
    /**
     * The relative_adView layout, found again by whichever init method runs, receives the single
     * banner that method creates.
     */
    public RelativeLayout adContainer;

    /**
     * Exactly one branch runs, picked by string equality on AdConfig.adNetwork. Each setup is
     * wrapped so that an exception from SDK start-up or the view lookup is printed and the
     * activity carries on with no ads.
     */
    public void initAds() {
        //------------------------------Admob Ads----------------------------------------------------------------
        if (AdConfig.adNetwork.equals(admobKey)) {
            try {
                initAdmob();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //===============================facebook=================================================================
        } else if (AdConfig.adNetwork.equals(facebookKey)) {
            try {
                initFacebookAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AdConfig.adNetwork.equals(startAppKey)) {
            //===============================StartApp=================================================================
            try {
                initStartAppAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds and loads a banner, then creates and loads the first interstitial. The interstitial
     * listener requests a new ad after each close, so one is ready for a later showInterstitial.
     */
    public void initAdmob() {
        //------------------------------Admob Ads----------------------------------------------------------------
        MobileAds.initialize(this);
        adContainer = (RelativeLayout) findViewById(R.id.relative_adView);
        adViewAdmob = new AdView(getApplicationContext());
        adViewAdmob.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adViewAdmob.setAdUnitId(AdConfig.admobBannerId);
        adContainer.addView(adViewAdmob);
        AdRequest adRequest_adViewAdmob = new AdRequest.Builder().build();
        adViewAdmob.loadAd(adRequest_adViewAdmob);
        // The banner callbacks only forward to super, so a failed load leaves the container empty;
        // nothing here retries.
        adViewAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        //------------------------------Interstitial Admob Ads-------------------------------------------------------
        interstitialAdmob = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdmob.setAdUnitId(AdConfig.admobInterstitialId);
        AdRequest adRequest_interstitialAdmob = new AdRequest.Builder().build();
        interstitialAdmob.loadAd(adRequest_interstitialAdmob);
        interstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A shown interstitial is used up, so a new request is needed before isLoaded can
                // return true again for the next interval.
                AdRequest newInterstialRequest = new AdRequest.Builder().build();
                interstitialAdmob.loadAd(newInterstialRequest);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

    }

    /**
     * Adds and loads a 50-dp-high banner, then loads an interstitial with its listener attached
     * through the load config. Dismissal is the only callback with a body, and it requests the
     * next ad.
     */
    public void initFacebookAds() {
        //===============================facebook=================================================================
        AudienceNetworkAds.initialize(this);
        adContainer = (RelativeLayout) findViewById(R.id.relative_adView);
        facebookAdView = new com.facebook.ads.AdView(this, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookAdView);
        facebookAdView.loadAd();
        interstitialFacebook = new InterstitialAd(this, AdConfig.facebookInterstitialId);
        interstitialFacebook.loadAd(
                interstitialFacebook.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {

                            // Errors and the other events are ignored, so a failed load simply
                            // leaves isAdLoaded false and showInterstitial skips the show.
                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                //if interstitial ad unloaded , reinitialze it for next loading
                                interstitialFacebook.loadAd();
                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        })
                        .build());
    }

    /**
     * Starts the SDK with the configured app id. The banner loads before it is added to the
     * container, and startAppAd is loaded here so showInterstitial can show it later.
     */
    public void initStartAppAds() {
        StartAppSDK.init(this, AdConfig.startAppId, true);
        startAppBanner = new Banner(this);
        adContainer = (RelativeLayout) findViewById(R.id.relative_adView);
        startAppBanner.loadAd();
        startAppAd.loadAd();
        adContainer.addView(startAppBanner);
    }

    // Shows an interstitial each time the click counter reaches the configured interval
    public void showInterstitial() {
        // Only equality with the interval triggers a show, and the counter then restarts at 1.
        // With an interval of 3 and a counter of 1, the first call makes it 2, the second makes it
        // 3, and the third shows an ad and resets the counter, so one ad appears every third call.
        // The counter is read through the AdConfig class, so its value is not kept per activity.
        if (AdConfig.clickCounter == AdConfig.interstitialInterval) {
            AdConfig.clickCounter = 1;
            if (AdConfig.adNetwork.equals(admobKey)) {
                // The counter has already been reset, so if the chosen network's ad has not loaded
                // yet, this turn passes without an ad.
                if (interstitialAdmob != null && interstitialAdmob.isLoaded()) {
                    interstitialAdmob.show();

                }
            } else if (AdConfig.adNetwork.equals(facebookKey)) {
                if (interstitialFacebook != null && interstitialFacebook.isAdLoaded()) {
                    interstitialFacebook.show();
                }
            } else if (AdConfig.adNetwork.equals(startAppKey)) {
                // StartApp is asked to show without a loaded check, unlike the other two networks.
                startAppAd.showAd();

            }
        } else {
            AdConfig.clickCounter++;
        }
    }
    //-----------------------start List-----------------------------------

    public void ViewAnimation(final View v) {
        v.setScaleX(0.9f);
        v.setScaleY(0.9f);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setScaleX(1f);
                v.setScaleY(1f);
            }
        }, 70);
    }
    //------------------------------------------------------------ Adapter --------------------------------------------------------------

    public class MenuAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        /**
         * The row count is names.length, and each bind takes the index modulo each array's own
         * length. With 5 names and 3 paths, row index 3 gets names[3] and paths[0].
         */
        public final String[] names, paths;
        /**
         * optionsDialog and the four option views are overwritten by every showOptionsDialog call.
         * The option handlers cancel whichever dialog the field holds when they run.
         */
        public AlertDialog optionsDialog;
        public Context context;
        public LinearLayout callOption, notificationOption, alarmOption, downloadedOption;
        /**
         * These shadow the activity's fields of the same names. favorites is replaced from the
         * store by each isFavorite call and after each toggle.
         */
        public FavoritesStore favoritesManager;
        public ArrayList<FavoriteItem> favorites;

        /**
         * Both callers pass the application context, which the adapter uses for assets and as the
         * Intent context for the player.
         */
        public MenuAdapter(Context cont, String[] name, String[] path, FavoritesStore favoritesStore,
                           ArrayList<FavoriteItem> favorites) {
            context = cont;
            names = name;
            paths = path;
            this.favoritesManager = favoritesStore;
            this.favorites = favorites;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // ItemViewHolder inflates its own row layout against the parent; viewType is not used,
            // so every row has the same type.
            return new ItemViewHolder(inflater, parent);
        }


        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            final String name = names[position % names.length];
            final String path = paths[position % paths.length];
            holder.titleText.setText(name);
            holder.numberText.setText(" - " + String.valueOf(position + 1));
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player receives the item under the extras "names", "paths" and
                    // "position". The ad counter moves only after the player has been started.
                    Intent openPlayer = new Intent(context, Player.class);
                    openPlayer.putExtra("names", name);
                    openPlayer.putExtra("paths", path);
                    openPlayer.putExtra("position", position);
                    startActivity(openPlayer);
                    showInterstitial();
                }
            });
            // The icon is chosen from the store at bind time, not from the view's previous state,
            // because recycled holders may carry another row's icon.
            if (isFavorite(name, path, position)) {
                holder.favoriteButton.setImageResource(R.drawable.add_fav);
            } else {
                holder.favoriteButton.setImageResource(R.drawable.un_fav);
            }
            holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle re-reads the store instead of trusting the icon. Removing a
                    // favorite advances the ad counter; adding one does not.
                    if (isFavorite(name, path, position)) {
                        holder.favoriteButton.setImageResource(R.drawable.un_fav);
                        favoritesManager.removeFavorite(name, path, position);
                        favorites = favoritesManager.getFavorites();
                        // Rebinding all rows makes every visible icon re-read the store after the
                        // change.
                        notifyDataSetChanged();
                        showInterstitial();
                        Toast.makeText(getApplicationContext(), "تم حدف : " + name + " من المفضلة", Toast.LENGTH_SHORT).show();
                    } else {
                        holder.favoriteButton.setImageResource(R.drawable.add_fav);
                        favoritesManager.addFavorite(name, path, position);
                        favorites = favoritesManager.getFavorites();
                        notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), "تمت إضافة : " + name + " إلى المفضلة", Toast.LENGTH_SHORT).show();
                    }
                    ViewAnimation(holder.favoriteButton);
                    notifyDataSetChanged();
                }
            });
            holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On Android 6.0 and later the dialog needs two grants. If storage permissions
                    // are missing, hasStoragePermission requests them and returns false, so the
                    // user must tap again after granting. If writing system settings, which
                    // setting a default sound requires, is not allowed, the app's page in system
                    // settings is opened instead. In neither case is the dialog shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // Check if we have read or write permission

                        if (hasStoragePermission()) {
                            if (Settings.System.canWrite(MenuList.this)) {
                                showOptionsDialog(name, path);
                            } else {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                        .setData(Uri.parse("package:" + getPackageName()))
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // Below Android 6.0 storage is granted at install and settings may be written.
                        showOptionsDialog(name, path);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty names array gives no rows, so the modulo in onBindViewHolder is never
            // reached with a zero length.
            return names.length;
        }
        //------------------------------------Options Dialog Button---------------------------------
        public void showOptionsDialog(final String name, final String path) {
            // Inflates the option layout into a cancelable dialog whose window is made transparent
            // so only the layout's own shapes show. Each option runs its action and cancels the
            // dialog. The call, notification and download options advance the ad counter; the
            // alarm option does not.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MenuList.this);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.option, null);
            dialogBuilder.setView(view).setCancelable(true);
            optionsDialog = dialogBuilder.create();
            optionsDialog.show();
            optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The views are looked up in the inflated layout itself, since they are not part of
            // the activity's content view.
            callOption = (LinearLayout) view.findViewById(R.id.call);
            notificationOption = (LinearLayout) view.findViewById(R.id.notification);
            alarmOption = (LinearLayout) view.findViewById(R.id.alarm);
            downloadedOption = (LinearLayout) view.findViewById(R.id.downloaded);

            callOption.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onClick(View view) {
                    saveCallRingtone(name, path);
                    optionsDialog.cancel();
                    showInterstitial();

                }

            });
            notificationOption.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onClick(View view) {
                    saveNotificationRingtone(name, path);
                    optionsDialog.cancel();
                    showInterstitial();

                }
            });
            alarmOption.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onClick(View view) {
                    saveAlarmRingtone(name, path);
                    optionsDialog.cancel();

                }

            });
            downloadedOption.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onClick(View view) {
                    downloadIfMissing(name, path);
                    optionsDialog.cancel();
                    showInterstitial();

                }
            });
        }


        /**
         * Copies the asset named by value to <external storage>/<app_name>/ringtone/<name>.mp3 in
         * 1024-byte chunks. It then tells the media scanner about the file, replaces any
         * MediaStore row for that path with one flagged only as an alarm, and makes it the system
         * default alarm. The notification and call versions below follow the same steps and differ
         * only in the flags, the ringtone type and the final toast.
         */
        public void saveAlarmRingtone(String name, String value) {
            AssetManager assetManager = context.getAssets();
            String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + getString(R.string.app_name) + "/ringtone/";
            // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
            // below throws and the catch handles it.
            if (!new File(file_path).exists()) {
                new File(file_path).mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(value);
                out = new FileOutputStream(file_path + name + ".mp3");
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The input is closed and nulled inside the try so that finally does not close it
                // a second time; the output stays open until finally.
                in.close();
                in = null;
            } catch (IOException e) {
                String message = "Failed to copy asset file: " + name;
                // A failed copy is deleted once opened (a partial file is not a clip), and is
                // neither made a sound nor reported as one.
                if (out != null) new File(file_path + name + ".mp3").delete();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                // The return skips the MediaStore steps, but finally still runs and closes
                // whichever streams were opened.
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
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file_path + name + ".mp3")));
        /*Ringtone Adding to contentprovider*/
            File k = new File(file_path + name + ".mp3");
            ContentValues values = new ContentValues();
            // DATA holds the absolute path, and TITLE is the file name including ".mp3", for
            // example "Item.mp3".
            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, k.getName());
            values.put(MediaStore.MediaColumns.SIZE, k.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            // Rows whose DATA equals this exact path are deleted before the insert, so saving the
            // same item again does not leave two rows for one file.
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
            Uri newUri = getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, newUri);
            Toast.makeText(getApplicationContext(), getString(R.string.alarm_is_active),
                    Toast.LENGTH_SHORT).show();
        }

        /**
         * Performs the same copy as the save methods but touches neither MediaStore nor the
         * default sounds. The start toast is shown before any file work, and copied becomes true
         * only after the whole loop has finished.
         */
        public void downloadRingtone(String name, String value) {
            Toast.makeText(getApplicationContext(), getString(R.string.download_is_active),
                    Toast.LENGTH_SHORT).show();
            AssetManager assetManager = context.getAssets();
            String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + getString(R.string.app_name) + "/ringtone/";
            if (!new File(file_path).exists()) {
                new File(file_path).mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            boolean copied = false;
            try {
                in = assetManager.open(value);
                out = new FileOutputStream(file_path + name + ".mp3");
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                in = null;
                copied = true;
            } catch (IOException e) {
                String message = "Failed to copy asset file: " + name;
                // A partial copy is deleted, so that it is not taken later for a finished download.
                new File(file_path + name + ".mp3").delete();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                // The delayed toast is scheduled only inside the branch where the output was
                // opened and closed without error after a full copy.
                if (out != null) {
                    try {
                        out.close();
                        // The "done" toast is posted 7000 ms after the stream closes, once the
                        // copy loop has finished.
                        if (copied) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), getString(R.string.download_is_done),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }, 7000);
                        }

                    } catch (IOException e) {

                    }
                }
            }

        }

        /**
         * Same steps as saveAlarmRingtone, but IS_NOTIFICATION is the only flag set true and the
         * sound becomes the default notification sound.
         */
        public void saveNotificationRingtone(String name, String value) {
            AssetManager assetManager = context.getAssets();
            String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + getString(R.string.app_name) + "/ringtone/";
            if (!new File(file_path).exists()) {
                new File(file_path).mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(value);
                out = new FileOutputStream(file_path + name + ".mp3");
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                in = null;
            } catch (IOException e) {
                String message = "Failed to copy asset file: " + name;
                // When the asset itself cannot be opened, out is still null and this call has
                // created no file, so an earlier copy at the same path is kept.
                if (out != null) new File(file_path + name + ".mp3").delete();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file_path + name + ".mp3")));
        /*Ringtone Adding to contentprovider*/
            File k = new File(file_path + name + ".mp3");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, k.getName());
            values.put(MediaStore.MediaColumns.SIZE, k.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
            Uri newUri = getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
            Toast.makeText(getApplicationContext(), getString(R.string.notification_is_active),
                    Toast.LENGTH_SHORT).show();
        }

        /**
         * Same steps as saveAlarmRingtone, but IS_RINGTONE is the only flag set true, the sound
         * becomes the default call ringtone, and the call_is_active toast is shown.
         */
        public void saveCallRingtone(String name, String value) {
            AssetManager assetManager = context.getAssets();
            String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + getString(R.string.app_name) + "/ringtone/";
            if (!new File(file_path).exists()) {
                new File(file_path).mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(value);
                out = new FileOutputStream(file_path + name + ".mp3");
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                in = null;
            } catch (IOException e) {
                String message = "Failed to copy asset file: " + name;
                if (out != null) new File(file_path + name + ".mp3").delete();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file_path + name + ".mp3")));
        /*Ringtone Adding to contentprovider*/
            File k = new File(file_path + name + ".mp3");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, k.getName());
            values.put(MediaStore.MediaColumns.SIZE, k.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
            Uri newUri = getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(getApplicationContext(), getString(R.string.call_is_active),
                    Toast.LENGTH_SHORT).show();
        }

        /**
         * The store is read again on every call, meaning each bind and each click, and the result
         * replaces the adapter's list. The key is plain string concatenation: name "A", path
         * "a.mp3" and position 2 give "Aa.mp32". A null list gives false, and the loop checks
         * every entry without stopping at the first match.
         */
        public final boolean isFavorite(String name, String path, int position) {
            boolean found = false;

            favorites = favoritesManager.getFavorites();

            if (favorites != null) {
                for (int i = 0; i < favorites.size(); i++) {
                    if (favorites.get(i).getKey().equals(name + path + position)) {
                        found = true;
                    }
                }
            }
            return found;
        }

        /**
         * Collects whichever of the read and write storage permissions are not yet granted and
         * requests them with request code 1. It returns false at once, without waiting for the
         * answer, and returns true only when both are already granted.
         */
        public final boolean hasStoragePermission() {
            int readPermission =
                    ContextCompat.checkSelfPermission(MenuList.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission =
                    ContextCompat.checkSelfPermission(MenuList.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            List<String> permissions = new ArrayList<>();

            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(
                        MenuList.this,
                        permissions.toArray(new String[permissions.size()]),
                        1);
                return false;
            }
            return true;
        }

        /**
         * Uses the same folder and file-name rule as the save methods, so a file already written
         * by a save counts as present and nothing is copied again.
         */
        public void downloadIfMissing(String name, String value) {
            String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + getString(R.string.app_name) + "/ringtone/";
            File file = new File(file_path + name + ".mp3");
            if (file.exists()) {
                Toast.makeText(getApplicationContext(), getString(R.string.isExiste),
                        Toast.LENGTH_SHORT).show();
            } else {
                downloadRingtone(name, value);
            }
        }
    }

    //---------------------onCreate----------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initAds, because every init method looks up
        // relative_adView in it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_list);
        initAds();

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 70-ms restore is posted, but finish is called right away, so the activity
                // may close before the pulse completes.
                ViewAnimation(backButton);
                finish();
            }
        });
        // The store is built with the activity context and shared with the adapter, which reads
        // from it on every bind.
        favoritesManager = new FavoritesStore(this);
        favorites = favoritesManager.getFavorites();
        recyclerView = (RecyclerView) findViewById(R.id.List_view);
        // A grid with a span count of 1 lays the rows out as a single column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        Resources resources = getApplicationContext().getResources();
        itemNames = resources.getStringArray(R.array.items_names);
        itemPaths = resources.getStringArray(R.array.items_paths);
        // The adapter gets the application context, which serves for asset access and as the
        // Intent context for the player.
        menuAdapter = new MenuAdapter(getApplicationContext(), itemNames, itemPaths, favoritesManager, favorites);
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        // onResume also runs right after onCreate, so at launch the store and adapter are built
        // twice. On every resume, a fresh store, favorites list and adapter are set so the icons
        // follow the stored favorites.
        favoritesManager = new FavoritesStore(this);
        favorites = favoritesManager.getFavorites();
        menuAdapter = new MenuAdapter(getApplicationContext(), itemNames, itemPaths, favoritesManager, favorites);
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Ad views are released before super.onDestroy, each only if its network was set up.
        if (adViewAdmob != null) {
            adViewAdmob.destroy();
        }
        if (interstitialFacebook != null) {
            interstitialFacebook.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Forwarded whatever network is configured, matching the unconditional onResume call.
        startAppAd.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Opps..Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }
}
