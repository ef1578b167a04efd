/*
 * Checks the ad wiring shared by the three screens: the configured network decides which banner
 * class fills each screen's ad slot, and the interstitial counter in AdConfig is one count kept
 * across screens.
 */
package com.solterio.quran.ezzinahmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import data.AdConfig;

import org.junit.Test;

import viewholders.ItemViewHolder;

public class AdsTest extends ScreenTestBase {

    @Test
    public void eachNetworkPutsItsBannerOnEveryScreen() {
        String[] networks = {"admob", "facebook", "startApp"};
        Class<?>[] banners = {com.google.android.gms.ads.AdView.class, AdView.class, Banner.class};
        for (int i = 0; i < networks.length; i++) {
            // Set before the screens open, so each screen is built with this network.
            AdConfig.adNetwork = networks[i];
            Activity[] screens = {open(MenuList.class, new Intent(app, MenuList.class)),
                    open(MenuFav.class, new Intent(app, MenuFav.class)), open(Player.class, player(0))};
            for (Activity screen : screens) {
                RelativeLayout slot = screen.findViewById(R.id.relative_adView);
                assertEquals(1, slot.getChildCount());
                assertTrue(banners[i].isInstance(slot.getChildAt(0)));
            }
        }
    }

    @Test
    public void theInterstitialCounterCyclesAcrossScreens() {
        MenuList list = open(MenuList.class, new Intent(app, MenuList.class));
        Player player = open(Player.class, player(0));
        RecyclerView rows = list.findViewById(R.id.List_view);
        ItemViewHolder row = (ItemViewHolder) rows.findViewHolderForAdapterPosition(0);
        // Starting from 1 with an interval of 3, each click adds one and the count wraps after
        // reaching 3, giving 2, 3, 1 and so on.
        int[] expected = {2, 3, 1, 2, 3, 1};
        for (int i = 0; i < expected.length; i++) {
            // Clicks alternate between a list row and the Player's download button, so both
            // screens move the same counter.
            click(i % 2 == 0 ? row.rowLayout : player.downloadButton);
            assertEquals(expected[i], AdConfig.clickCounter);
        }
    }
}
