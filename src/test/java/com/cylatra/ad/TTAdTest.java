/*
 * Drives each ad family of the TT plug-ins through TornadoManager's native and splash wrappers
 * under Robolectric, and checks the exact order of callbacks the listener sees. Every test resets
 * Host with the sample data and builds a fresh activity. It then loads an ad by position id and
 * waits for display. Next it plays the user's actions on the SDK ad's static last instance and
 * compares the recorded event list. Because every callback is recorded as a short string, one list
 * comparison checks both the order and the key arguments.
 */
package com.cylatra.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cylatra.ad.callback.OnNativeListener;
import com.cylatra.ad.callback.OnSplashListener;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.core.TornadoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import launcher.Host;

/** The TT (sspid 102) plug-ins through the wrappers: one ad of each family, then the type rules. */
@RunWith(RobolectricTestRunner.class)
public class TTAdTest {
    private Activity activity;
    private ViewGroup content;
    /**
     * A synchronized list is used here. Its append order is what each final assertEquals compares,
     * so any extra, missing or reordered callback fails the test.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Records each callback as one token. Reward folds verify, amount and name into one string,
     * and failure keeps the ad source id and code, so a single list comparison checks both order
     * and arguments.
     */
    private final OnNativeListener nativeListener = new OnNativeListener() {
        @Override
        public void onAdWillLoad(PlatformConfig p) {
            events.add("willLoad");
        }

        @Override
        public void onAdDisplay(PlatformConfig p) {
            events.add("display");
        }

        @Override
        public void onAdClicked(PlatformConfig p) {
            events.add("clicked");
        }

        @Override
        public void onAdComplete(PlatformConfig p) {
            events.add("complete");
        }

        @Override
        public void onAdSkipped(PlatformConfig p) {
            events.add("skipped");
        }

        @Override
        public void onAdRewardVerify(PlatformConfig p, boolean verify, int amount, String name, int code, String msg) {
            // With reward name gem and count 2 set on the config, a verified reward records
            // "reward true 2 gem".
            events.add("reward " + verify + " " + amount + " " + name);
        }

        @Override
        public void onAdClosed(PlatformConfig p) {
            events.add("closed");
        }

        @Override
        public void onAdFailed(PlatformConfig p, int code, String msg) {
            // Only the source id and code are kept, so a failure token does not depend on the
            // message text.
            events.add("failed " + p.getAdSourceId() + " " + code);
        }

        @Override
        public void onAdDisable() {
            events.add("disable");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Host is reset with the sample data before every test, then a fresh activity is built, so
        // no test sees another test's activity or content view.
        Host.setUp(Host.sampleData());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    /**
     * Sets up the native wrapper in one fluent chain and starts loading. plat may be null, as the
     * banner, full-screen and disable tests pass it, or it may carry reward settings.
     */
    private void loadNative(String posId, ViewGroup container, PlatformConfig plat) {
        TornadoManager.get().getTornadoNativeWrapper().setActivity(activity).setViewGroup(container)
                .setAdPosId(posId).loadAd(plat, nativeListener);
    }

    @Test
    public void rewardVideoGivesTheRewardAskedFor() {
        PlatformConfig plat = new PlatformConfig();
        plat.setRewardName("gem");
        plat.setRewardCount(2);
        // The container passed in is not checked here. The reward video's view is counted in the
        // activity's content instead: one while it shows, none after close.
        loadNative("1021", new FrameLayout(activity), plat);
        assertTrue(Host.pumpUntil(() -> events.contains("display"), 10000));
        assertEquals(1, content.getChildCount());
        // Click, play to end and close on the last reward video ad yield clicked, complete, the
        // reward built from the config's values, and then closed.
        TTRewardVideoAd.last.userClick();
        TTRewardVideoAd.last.userPlayToEnd();
        TTRewardVideoAd.last.userClose();
        assertEquals(Arrays.asList("willLoad", "display", "clicked", "complete", "reward true 2 gem", "closed"), events);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void bannerFeedAndDrawFeedShowInTheContainer() {
        // The three position ids share one flow. Each must put exactly one view in its own
        // container and remove it on close, and the posId is the assertion message so a failure
        // names the id.
        for (String posId : new String[]{"1023", "1024", "1026"}) {
            // Cleared each round so each position id is compared against its own four events only.
            events.clear();
            FrameLayout container = new FrameLayout(activity);
            loadNative(posId, container, null);
            assertTrue(posId, Host.pumpUntil(() -> events.contains("display"), 10000));
            assertEquals(posId, 1, container.getChildCount());
            TTNativeExpressAd.last.userClick();
            TTNativeExpressAd.last.userClose();
            assertEquals(posId, Arrays.asList("willLoad", "display", "clicked", "closed"), events);
            assertEquals(posId, 0, container.getChildCount());
        }
    }

    @Test
    public void fullScreenVideoShowsAfterAnEntryTheSdkRefuses() {
        // Position 1025 first reaches an entry the SDK refuses with NO_CODE_ID, reported as a
        // failure from source 6251. Loading then goes on to an entry that shows.
        loadNative("1025", new FrameLayout(activity), null);
        assertTrue(Host.pumpUntil(() -> events.contains("display"), 10000));
        assertEquals(1, content.getChildCount());
        TTFullScreenVideoAd.last.userClick();
        TTFullScreenVideoAd.last.userSkip();
        TTFullScreenVideoAd.last.userClose();
        // The failure comes before willLoad, so the refused entry is reported before the entry
        // that shows starts loading.
        assertEquals(Arrays.asList("failed 6251 " + TTAdSdk.NO_CODE_ID, "willLoad", "display", "clicked", "skipped",
                "closed"), events);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void adTypeZeroIsDisabled() {
        loadNative("1027", new FrameLayout(activity), null);
        // Position 1027 must report disable exactly twice. The extra 300 ms wait then shows that
        // no third callback follows.
        assertTrue(Host.pumpUntil(() -> events.size() == 2, 10000));
        Host.pumpUntil(() -> false, 300);
        assertEquals(Arrays.asList("disable", "disable"), events);
    }

    @Test
    public void splashEntryOfAnotherTypeFailsWithMinusOneThenTheSplashShows() {
        FrameLayout container = new FrameLayout(activity);
        // The splash wrapper takes its own listener type. Display records the platform code id so
        // the test can tell which entry finally showed.
        TornadoManager.get().getTornadoSplashWrapper().setActivity(activity).setViewGroup(container)
                .setAdPosId("1022").loadAd(new OnSplashListener() {
                    @Override
                    public void onAdFailed(PlatformConfig p, int code, String msg) {
                        events.add("failed " + p.getAdSourceId() + " " + code);
                    }

                    @Override
                    public void onAdDisplay(PlatformConfig p) {
                        events.add("display " + p.getPlatformCodeId());
                    }

                    @Override
                    public void onAdClicked(PlatformConfig p) {
                        events.add("clicked");
                    }

                    @Override
                    public void onAdClosed(PlatformConfig p) {
                        events.add("closed");
                    }

                    @Override
                    public void startJump() {
                        events.add("startJump");
                    }
                });
        assertTrue(Host.pumpUntil(() -> events.contains("display 7222"), 10000));
        assertEquals(1, container.getChildCount());
        TTSplashAd.last.userClick();
        TTSplashAd.last.userSkip();
        // The entry of another type fails first with code -1. After the skip, closed comes before
        // startJump and the splash view leaves the container.
        assertEquals(Arrays.asList("failed 6221 -1", "display 7222", "clicked", "closed", "startJump"), events);
        assertEquals(0, container.getChildCount());
    }
}
