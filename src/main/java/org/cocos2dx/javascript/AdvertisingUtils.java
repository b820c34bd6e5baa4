/*
 * Lays Pangle ads over the game's screen through an Ads helper, which AdTencentSDK reuses with its
 * own instance for Tencent. Each entry point fixes the ad kind, used as the map key, and the
 * gravity. Ads does all its work on the UI thread, keeps one view per kind in a map, and is called
 * back by the network when an ad closes.
 */
package org.cocos2dx.javascript;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import adnetwork.AdNetwork;

/**
 * Pangle's ads. Each show asks the network for the ad of the given slot and lays it over the game's screen.
 */
public class AdvertisingUtils {
    private static final Ads ads = new Ads(AdNetwork.PANGLE);

    public static void showBanner(String slotId) { ads.show("banner", slotId, Gravity.BOTTOM); }
    public static void hideBanner() { ads.hide("banner"); }
    public static void loadRewardVideoAd(String slotId, int orientation) { ads.loadRewardVideo(slotId); }
    public static void showAd(String slotId) { ads.showRewardVideo(slotId); }
    public static void loadSplashAd(String slotId) { ads.show("splash", slotId, Gravity.FILL); }
    public static void showInteractionExpressAd(String slotId) { ads.show("interaction", slotId, Gravity.CENTER); }
    public static void hideInteractionExpressAd() { ads.hide("interaction"); }
    public static void showDrawFeedAd(String slotId) { ads.show("drawFeed", slotId, Gravity.FILL); }
    public static void hideDrawFeedAd() { ads.hide("drawFeed"); }
    public static void showViewDrawFeedAd(String slotId) { ads.show("viewDrawFeed", slotId, Gravity.CENTER); }
    public static void hideViewDrawFeedAd() { ads.hide("viewDrawFeed"); }

    /**
     * The ads of one network that are up, by kind, so that a second show replaces the first and a hide takes
     * it off. The JS calls arrive on the GL thread, so all view work, and so all use of the map, runs on the
     * UI thread. An ad closes itself when it is tapped; a reward video that closes watched rewards the game.
     */
    static class Ads {
        /**
         * Map key for a reward video that is loaded but not yet shown; it shares the map with the
         * shown kinds, so it must not equal any of them.
         */
        private static final String LOADED_REWARD_VIDEO = "loadedRewardVideo";
        private final String network;
        private final Map<String, View> up = new HashMap<>();

        Ads(String network) {
            this.network = network;
        }

        void show(final String kind, final String slotId, final int gravity) {
            AppActivity.app.runOnUiThread(() -> put(kind, load(kind, slotId, false), gravity));
        }

        void hide(final String kind) {
            // Taking the view out of the map first means a second hide finds null and does
            // nothing.
            AppActivity.app.runOnUiThread(() -> remove(up.remove(kind)));
        }

        void loadRewardVideo(final String slotId) {
            // The view is only kept here, not added to the screen.
            AppActivity.app.runOnUiThread(() -> up.put(LOADED_REWARD_VIDEO, load("rewardVideo", slotId, true)));
        }

        void showRewardVideo(final String slotId) {
            AppActivity.app.runOnUiThread(() -> {
                // Uses the preloaded ad if there is one, else loads now, so a show with no load
                // still shows an ad; the preload key is emptied either way.
                View ad = up.remove(LOADED_REWARD_VIDEO);
                put("rewardVideo", ad != null ? ad : load("rewardVideo", slotId, true), Gravity.FILL);
            });
        }

        private View load(final String kind, String slotId, boolean rewardVideo) {
            return AdNetwork.loadAd(AppActivity.app, network, slotId, rewardVideo, (ad, rewardVerified) -> {
                if (rewardVerified) {
                    Map<String, String> event = new HashMap<>();
                    event.put("type", "rewardVideo");
                    event.put("result", "reward");
                    GameUtils.sendEventToCocos(event);
                }
                // The close callback hides by kind, and for a preloaded reward video the kind is
                // rewardVideo, the key showRewardVideo puts it under, so a tap takes it off.
                hide(kind);
            });
        }

        // Gravity.FILL lays the ad over the whole screen; any other gravity gives it its own height.
        private void put(String kind, View ad, int gravity) {
            // The previous ad of this kind leaves the screen before the new one is added, so at
            // most one per kind is up: a second banner show replaces the first.
            remove(up.put(kind, ad));
            AppActivity.app.addContentView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    gravity == Gravity.FILL ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    gravity));
        }

        private static void remove(View ad) {
            if (ad != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
        }
    }
}
