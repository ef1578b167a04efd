/*
 * Shows the user's saved favorites as a one-column list, lets them play or delete each one, and
 * runs ads from the single network named in AdConfig. onCreate loads ads and builds the list, and
 * onResume rebuilds the store, list and adapter each time the screen returns, so the list follows
 * the FavoritesStore rather than any cached copy. The inner FavAdapter reads the store again on
 * every bind and after every delete. Deleting also advances the shared interstitial counter
 * through showInterstitial, so ads may appear after removals.
 */
package com.solterio.quran.ezzinahmed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import data.AdConfig;
import data.FavoriteItem;
import data.FavoritesStore;

import views.FavViewHolder;

import java.util.ArrayList;

public class MenuFav extends AppCompatActivity {

    public FavAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public RelativeLayout emptyView, adContainer;
    /**
     * Filled from string-array resources in onCreate and passed to every FavAdapter built in
     * onCreate and onResume.
     */
    public String[] names, paths;
    public FavoritesStore favStore;
    /**
     * Replaced by a fresh store read in onCreate and again in onResume, so the initial empty list
     * is only a placeholder.
     */
    public ArrayList<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
    /**
     * Holds the most recently built confirm dialog; both button listeners close the dialog through
     * this field.
     */
    public AlertDialog deleteDialog;
    /**
     * Built at field initialisation, and onPause and onResume forward lifecycle calls to it
     * whichever network is configured.
     */
    public StartAppAd startAppAd = new StartAppAd(this);
    public Banner startAppBanner;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public com.google.android.gms.ads.AdView bannerAd;
    public AdView fbBanner;
    public InterstitialAd fbInterstitial;

    /**
     * These keys are compared with AdConfig.adNetwork to choose the branch in loadAds and
     * showInterstitial, so they must match the values stored there exactly.
     */
    public String admobKey = "admob";
    public String facebookKey = "facebook";
    public String startAppKey = "startApp";

    public void loadAds() {
        // Only the network named by AdConfig.adNetwork is set up. Any other value loads no ads.
        // Each branch catches its own exceptions, so an ad failure does not stop onCreate.
        if (AdConfig.adNetwork.equals(admobKey)){
            try {
                loadAdMobAds();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (AdConfig.adNetwork.equals(facebookKey)){
            try {
                loadFacebookAds();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (AdConfig.adNetwork.equals(startAppKey)){
            try {
                loadStartAppAds();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void loadAdMobAds(){
        MobileAds.initialize(this);
        // The banner container is looked up here, not in onCreate, so adContainer is set only by
        // whichever loader runs.
        adContainer = (RelativeLayout) findViewById(R.id.relative_adView);
        bannerAd = new com.google.android.gms.ads.AdView(this.getApplicationContext());
        bannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        bannerAd.setAdUnitId(AdConfig.admobBannerId);
        // The banner is attached to the layout before its request starts, so it fills the reserved
        // container once an ad arrives.
        adContainer.addView(bannerAd);
        bannerAd.loadAd(new AdRequest.Builder().build());
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests a new interstitial as soon as one closes, so the next showInterstitial
                // call that reaches the limit finds an ad ready.
                adMobInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void loadFacebookAds(){
        AudienceNetworkAds.initialize(this);
        adContainer = findViewById(R.id.relative_adView);
        fbBanner = new AdView(this, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(fbBanner);
        fbBanner.loadAd();
        fbInterstitial = new InterstitialAd(this, AdConfig.facebookInterstitialId);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads after dismissal for the same reason as the AdMob listener: the next
                // shown interstitial needs a fresh load.
                fbInterstitial.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }


        };
        // The listener takes effect only through this load config, so loading without it would
        // leave the dismiss-and-reload step unwired.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbInterstitial.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
        fbInterstitial.loadAd(loadAdConfig);
    }

    public void loadStartAppAds(){
        StartAppSDK.init(this, AdConfig.startAppId, true);
        startAppBanner = new Banner(this);
        adContainer = findViewById(R.id.relative_adView);
        startAppBanner.loadAd();
        startAppAd.loadAd();
        adContainer.addView(startAppBanner);
    }

    public void showInterstitial(){
        // Shows at most one interstitial every interstitialInterval calls. The counter resets to
        // 1, so with a limit of 3 the calls go 1 to 2, 2 to 3, then 3 shows an ad and resets to
        // 1. The counter lives in AdConfig and is shared across screens. It counts the call even
        // when no ad is loaded.
        if (AdConfig.clickCounter == AdConfig.interstitialInterval){
            AdConfig.clickCounter = 1;
            if (AdConfig.adNetwork.equals(admobKey)){
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()){
                    adMobInterstitial.show();
                }
            }else if (AdConfig.adNetwork.equals(facebookKey)){
                if (fbInterstitial != null && fbInterstitial.isAdLoaded()){
                    fbInterstitial.show();
                }
            }else if (AdConfig.adNetwork.equals(startAppKey)){
                // Unlike the other two branches, this one does not check whether an ad is loaded
                // before showing.
                startAppAd.showAd();
            }
        }else {
            AdConfig.clickCounter ++;
        }
    }

    /**
     * Gives a tap effect by shrinking the view to 90% of its size and restoring full size 70 ms
     * later.
     */
    public void ViewAnimation(final View view){
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);

        // The Handler is created on the UI thread here, so the restore runnable also runs on the
        // UI thread, where views may be changed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        }, 70);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fav);



        // Ads load before the list is built, and each ad loader looks up its own container view.
        loadAds();

        backButton = (ImageView) findViewById(R.id.back);
        emptyView = (RelativeLayout) findViewById(R.id.relative_empty);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimation(backButton);
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_fav);
        // A span count of 1 makes the grid a single-column list.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        Resources res = getApplicationContext().getResources();
        names = res.getStringArray(R.array.items_names);
        paths = res.getStringArray(R.array.items_paths);
        favStore = new FavoritesStore(this);
        favorites = favStore.getFavorites();
        // The adapter is set here only when favorites exist, but onResume always follows onCreate
        // and sets a new adapter either way.
        if (favorites.size() > 0) {
            adapter = new FavAdapter(getApplicationContext(), names, paths, favStore, favorites);
            recyclerView.setAdapter(adapter);
            // Posting the refresh runs it after the RecyclerView has been laid out, not during
            // onCreate.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        // Reading the store again on each resume makes changes made while this screen was hidden
        // appear when the user comes back.
        favStore = new FavoritesStore(this);
        favorites = favStore.getFavorites();
        adapter = new FavAdapter(getApplicationContext(), names, paths, favStore, favorites);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (favorites.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Binds FavoritesStore entries to FavViewHolder rows, starting playback or asking to confirm a
     * delete. It reads its list from the store, not from the list the activity gave it.
     */
    public class FavAdapter extends RecyclerView.Adapter<FavViewHolder> {
        public Context context;
        public FavoritesStore favStore;
        public ArrayList<FavoriteItem> favorites;


        /**
         * Builds a modal confirm dialog for one favorite; name, path and position are captured so
         * the Yes handler removes that exact entry.
         */
        public void showDeleteDialog(final String name, final String path, final int position) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MenuFav.this);
            final View view = getLayoutInflater().inflate(R.layout.delete_fav, null);
            alertBuilder.setView(view);
            // Not cancelable, so only the Yes or No button can close it.
            alertBuilder.setCancelable(false);
            deleteDialog = alertBuilder.create();
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            deleteDialog.show();
            Button btnYes = (Button) view.findViewById(R.id.btn_yes);
            Button btnNo = (Button) view.findViewById(R.id.btn_no);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the list is already empty the click only closes the dialog.
                    if (favorites.size() > 0) {
                        favStore.removeFavorite(name, path, position);
                        // The list is reassigned before notifying so getItemCount reports the
                        // smaller size during the refresh.
                        favorites = favStore.getFavorites();
                        notifyDataSetChanged();
                        // A deletion counts as a click toward the interstitial interval, so every
                        // Nth delete, counted across screens, can show an ad.
                        showInterstitial();
                        // Confirms the removal with a short message that includes the item's name.
                        Toast.makeText(getApplicationContext(), "تم حدف : " + name + " من المفضلة", Toast.LENGTH_SHORT).show();
                    }
                    deleteDialog.dismiss();
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
        }

        public FavAdapter(Context context, String[] names, String[] paths, FavoritesStore favStore, ArrayList<FavoriteItem> favorites) {
            this.context = context;
            this.favStore = favStore;
            this.favorites = favorites;
        }

        @Override
        public FavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            FavViewHolder viewHolder = new FavViewHolder(layoutInflater, parent);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final FavViewHolder holder, final int position) {
            // Every bind replaces the adapter's list with a fresh store read, so rows reflect the
            // store even if it changed elsewhere.
            favorites = favStore.getFavorites();
            final String name = favorites.get(position).getName();
            // The stored position is a string and is parsed as an int; a stored "0" shows as "1"
            // in the count text. A non-numeric value makes parseInt throw.
            final int pos = Integer.parseInt(favorites.get(position).getPosition());
            final String path = favorites.get(position).getPath();
            holder.nameText.setText(name);
            holder.countText.setText("" + String.valueOf(pos + 1));
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewAnimation(holder.playButton);
                    // Player receives one item's name, path and stored position, not the whole
                    // favorites list.
                    Intent intent = new Intent(context, Player.class);
                    intent.putExtra("names", name);
                    intent.putExtra("paths", path);
                    intent.putExtra("position", pos);
                    startActivity(intent);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewAnimation(holder.deleteButton);
                    // The item's stored position is passed to the store, not this row's adapter
                    // index, so the store removes by the saved entry's own position.
                    showDeleteDialog(name, path, pos);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return favorites.size();
        }
    }
}
