/*
 * Starts the launcher activity under Robolectric, calls the game's entry points in GameUtils and
 * AdTencentSDK, and checks the ad views that end up in the activity's content frame by their
 * labels and layout. GameUtils' choice of network varies from call to call, so several tests
 * repeat a show, up to 200 times, until each network has been seen, and fail if one never turns
 * up.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.cocos2dx.javascript.AppActivityTest.messages;
import static org.cocos2dx.javascript.AppActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drives GameUtils as the game's JS does, and reads the ads laid over the game's view. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Like Runnable but allowed to throw, so method references to the entry points can be passed
     * in.
     */
    interface Call {
        void run() throws Exception;
    }

    private static List<TextView> ads(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<TextView> ads = new ArrayList<>();
        // Child 0 is the game's own view set in onCreate; the ads follow from index 1 in the order
        // they were added, so a replaced ad moves to the end.
        for (int i = 1; i < content.getChildCount(); i++) {
            ads.add((TextView) content.getChildAt(i));
        }
        return ads;
    }

    private static List<String> labels(Activity activity) {
        List<String> labels = new ArrayList<>();
        for (TextView ad : ads(activity)) {
            labels.add(ad.getText().toString());
        }
        return labels;
    }

    /** Shows until the draw has picked each network once; each show puts one ad up, and its hide takes it off. */
    private static void showsOnEitherNetworkAndHides(Call show, Call hide, String pangleAd, String tencentAd)
            throws Exception {
        Activity activity = start();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 200 && seen.size() < 2; i++) {
            show.run();
            // get(0) throws if the show put nothing up, which fails the test as well.
            String up = labels(activity).get(0);
            assertTrue(up, up.equals(pangleAd) || up.equals(tencentAd));
            assertEquals(1, labels(activity).size());
            seen.add(up);
            hide.run();
            // The hide must clear the ad whichever network showed it.
            assertEquals(List.of(), labels(activity));
        }
        assertEquals(2, seen.size());
    }

    /**
     * Leaves the wanted ad up; it does not fail by itself when the label never appears, and the
     * caller's later assertion does.
     */
    private static void showUntil(Activity activity, Call show, Call hide, String wanted) throws Exception {
        for (int i = 0; i < 200 && !labels(activity).contains(wanted); i++) {
            hide.run();
            show.run();
        }
    }

    @Test
    public void withoutRemoteConfigBannerAndSplashStayOnPangle() throws Exception {
        Activity activity = start();
        for (int i = 0; i < 50; i++) {
            GameUtils.showBanner();
            GameUtils.showSplashAd();
        }
        // Repeat shows replace the earlier ad of their kind, so fifty rounds leave one banner and
        // one splash; the splash was added last in the final round, so it comes second.
        assertEquals(List.of("Pangle ad 946460892", "Pangle ad 887526886"), labels(activity));
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() throws Exception {
        Activity activity = start();
        GameUtils.showBanner();
        GameUtils.showBanner();
        assertEquals(List.of("Pangle ad 946460892"), labels(activity));
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ads(activity).get(0).getLayoutParams()).gravity);
        GameUtils.hideBanner();
        // The second hide finds nothing under banner and must do nothing.
        GameUtils.hideBanner();
        assertEquals(List.of(), labels(activity));

        // Calling AdTencentSDK directly skips the network choice in GameUtils.
        AdTencentSDK.showBanner("3041321009585425");
        assertEquals(List.of("Tencent ad 3041321009585425"), labels(activity));
        AdTencentSDK.hideBanner();
        assertEquals(List.of(), labels(activity));
    }

    @Test
    public void watchedRewardVideoRewardsTheGame() throws Exception {
        Activity activity = start();
        Set<String> seen = new HashSet<>();
        int shown = 0;
        // shown ends equal to the number of rounds: the increment runs after each body and before
        // the size test, so if both networks turn up in the first two rounds, shown is 2.
        for (; shown < 200 && seen.size() < 2; shown++) {
            GameUtils.loadRewardVideoAd();
            GameUtils.showRewardVideoAd();
            TextView ad = ads(activity).get(0);
            seen.add(ad.getText().toString());
            // The stub treats a tap on a reward video as watched, so every round should send one
            // reward event.
            ad.performClick();
            assertEquals(List.of(), labels(activity));
        }
        assertEquals(Set.of("Pangle ad 946460911", "Tencent ad 8032918572311090"), seen);
        // Events are only posted until the main looper runs; see eventReachesTheGameOnTheGLThread.
        shadowOf(getMainLooper()).idle();
        List<String> evaluated = messages("Cocos2dxJavascriptJavaBridge");
        assertEquals(shown, evaluated.size());
        // The key order is left open because the event map is a HashMap.
        assertTrue(evaluated.get(0), evaluated.get(0).matches(
                "cc\\.AndroidSDK\\.pushEvent\\(\\{(\"type\":\"rewardVideo\",?|\"result\":\"reward\",?){2}\\}\\)"));
    }

    @Test
    public void splashFillsTheScreenUntilTapped() throws Exception {
        Activity activity = start();
        GameUtils.showSplashAd();
        assertEquals(List.of("Pangle ad 887526886"), labels(activity));
        // Splash uses Gravity.FILL, so the height matches the parent.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ads(activity).get(0).getLayoutParams().height);
        ads(activity).get(0).performClick();
        assertEquals(List.of(), labels(activity));

        AdTencentSDK.loadSplashAd("2051226049588207");
        assertEquals(List.of("Tencent ad 2051226049588207"), labels(activity));
        ads(activity).get(0).performClick();
        assertEquals(List.of(), labels(activity));
    }

    @Test
    public void interstitialShowsAndHidesOnEitherNetwork() throws Exception {
        showsOnEitherNetworkAndHides(GameUtils::showInteractionExpressAd, GameUtils::hideInteractionExpressAd,
                "Pangle ad 946460918", "Tencent ad 8062616552210171");
    }

    @Test
    public void drawFeedShowsAndHidesOnEitherNetwork() throws Exception {
        showsOnEitherNetworkAndHides(GameUtils::showDrawFeedAd, GameUtils::hideDrawFeedAd,
                "Pangle ad 946460884", "Tencent ad 1082213542808988");
    }

    @Test
    public void viewDrawFeedShowsAndHidesOnEitherNetwork() throws Exception {
        showsOnEitherNetworkAndHides(GameUtils::showViewDrawFeedAd, GameUtils::hideViewDrawFeedAd,
                "Pangle ad 946460884", "Tencent ad 6081326357152303");
    }

    @Test
    public void eachFeedHideGoesToTheNetworkThatShowedIt() throws Exception {
        Activity activity = start();
        showUntil(activity, GameUtils::showViewDrawFeedAd, GameUtils::hideViewDrawFeedAd, "Pangle ad 946460884");
        showUntil(activity, GameUtils::showDrawFeedAd, GameUtils::hideDrawFeedAd, "Tencent ad 1082213542808988");
        // Both Pangle feeds use the same label, so this also checks that the Pangle draw feeds
        // shown in failed tries were taken off, leaving exactly two ads.
        assertEquals(List.of("Pangle ad 946460884", "Tencent ad 1082213542808988"), labels(activity));
        GameUtils.hideViewDrawFeedAd();
        GameUtils.hideDrawFeedAd();
        assertEquals(List.of(), labels(activity));
    }
}
