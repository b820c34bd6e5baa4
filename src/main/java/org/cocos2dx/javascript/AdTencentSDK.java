/*
 * Forwards the game's calls for Tencent ads to an Ads helper bound to the Tencent network. That
 * helper is its own instance, apart from AdvertisingUtils', so a Tencent ad and a Pangle ad of one
 * kind can be up together, and each hide reaches only this network's ad.
 */
package org.cocos2dx.javascript;

import android.view.Gravity;

import adnetwork.AdNetwork;

/**
 * Tencent's ads, laid over the game's screen in the same way as AdvertisingUtils lays Pangle's.
 */
public class AdTencentSDK {
    private static final AdvertisingUtils.Ads ads = new AdvertisingUtils.Ads(AdNetwork.TENCENT);

    public static void showBanner(String slotId) { ads.show("banner", slotId, Gravity.BOTTOM); }
    public static void hideBanner() { ads.hide("banner"); }
    public static void loadRewardVideoAd(String slotId) { ads.loadRewardVideo(slotId); }
    public static void showAd(String slotId) { ads.showRewardVideo(slotId); }
    /**
     * Shows the splash at once over the whole screen; nothing is held back for a later show.
     */
    public static void loadSplashAd(String slotId) { ads.show("splash", slotId, Gravity.FILL); }
    public static void showInteractionExpressAd(String slotId) { ads.show("interaction", slotId, Gravity.CENTER); }
    public static void hideInteractionExpressAd() { ads.hide("interaction"); }
    public static void showDrawFeedAd(String slotId) { ads.show("drawFeed", slotId, Gravity.FILL); }
    public static void hideDrawFeedAd() { ads.hide("drawFeed"); }
    public static void showViewDrawFeedAd(String slotId) { ads.show("viewDrawFeed", slotId, Gravity.CENTER); }
    public static void hideViewDrawFeedAd() { ads.hide("viewDrawFeed"); }
}
