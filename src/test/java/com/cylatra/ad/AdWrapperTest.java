package com.cylatra.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cylatra.ad.callback.OnNativeListener;
import com.cylatra.ad.callback.OnSplashListener;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.TornadoManager;
import com.cylatra.ad.plugin.YLHManagerHolder;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import launcher.Host;
import stub.StubServer;

/** The wrappers' rules: entries in order, onAdDisable at the end. */
@RunWith(RobolectricTestRunner.class)
public class AdWrapperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private final OnNativeListener nativeListener = new OnNativeListener() {
        @Override
        public void onAdFailed(PlatformConfig p, int code, String msg) {
            events.add("failed " + p.getAdSourceId() + " " + code);
        }

        @Override
        public void onAdDisable() {
            events.add("disable");
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.setUp(Host.sampleData());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void nativeSkipsAMissingPlugInThenAFailureThenDisables() throws Exception {
        TornadoManager.get().getTornadoNativeWrapper().setActivity(activity).setViewGroup(new FrameLayout(activity))
                .setAdPosId("1004").loadAd(nativeListener);
        assertTrue(Host.pumpUntil(() -> events.contains("disable"), 10000));
        assertEquals(Arrays.asList("failed 5042 " + GDTADManager.NO_CODE_ID, "disable"), events);

        // a position answered with code 200 but no data list disables too
        File pos = new File(tmp.getRoot(), StubServer.AD_HOST + "/pos/1099.json");
        pos.getParentFile().mkdirs();
        Files.write(pos.toPath(), "{\"code\":200,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        StubServer.start(tmp.getRoot());
        events.clear();
        TornadoManager.get().getTornadoNativeWrapper().setAdPosId("1099").loadAd(nativeListener);
        assertTrue(Host.pumpUntil(() -> events.contains("disable"), 10000));
        assertEquals(Arrays.asList("disable"), events);
    }

    @Test
    public void closingAnInterstitialLeavesANewerOneLoaded() {
        TornadoOnlineConfig config = new TornadoOnlineConfig();
        config.setAppKey("1110001");
        PlatformConfig platform = new PlatformConfig();
        platform.setPlatformCodeId("8005");
        config.setPlatform(platform);
        YLHManagerHolder.getInstance().init(activity, config);
        UnifiedInterstitialAD.last = null;
        YLHManagerHolder.getInstance().loadInteractionExpressAd(activity, config, nativeListener);
        assertTrue(Host.pumpUntil(() -> UnifiedInterstitialAD.last != null, 10000));
        UnifiedInterstitialAD first = UnifiedInterstitialAD.last;
        YLHManagerHolder.getInstance().loadInteractionExpressAd(activity, config, nativeListener);
        assertTrue(Host.pumpUntil(() -> UnifiedInterstitialAD.last != first, 10000));
        UnifiedInterstitialAD second = UnifiedInterstitialAD.last;
        first.userClose();
        assertFalse(first.isValid());
        assertTrue(second.isValid());
    }

    @Test
    public void eachSplashLoadStartsAtTheFirstEntry() {
        OnSplashListener listener = new OnSplashListener() {
            @Override
            public void onAdDisplay(PlatformConfig p) {
                events.add("display");
                SplashAD.last.userDismiss();
            }

            @Override
            public void startJump() {
                events.add("startJump");
            }
        };
        for (int i = 1; i <= 2; i++) {
            int jumps = i;
            TornadoManager.get().getTornadoSplashWrapper().setActivity(activity).setViewGroup(new FrameLayout(activity))
                    .setAdPosId("1001").loadAd(listener);
            Host.pumpUntil(() -> Collections.frequency(events, "startJump") == jumps, 10000);
        }
        assertEquals(Arrays.asList("display", "startJump", "display", "startJump"), events);
    }

    @Test
    public void splashOfAnUnknownPositionDisablesWithoutJump() {
        TornadoManager.get().getTornadoSplashWrapper().setActivity(activity).setViewGroup(new FrameLayout(activity))
                .setAdPosId("9999").loadAd(new OnSplashListener() {
                    @Override
                    public void onAdDisable() {
                        events.add("disable");
                    }

                    @Override
                    public void startJump() {
                        events.add("startJump");
                    }
                });
        assertTrue(Host.pumpUntil(() -> events.contains("disable"), 10000));
        Host.pumpUntil(() -> false, 300);
        assertEquals(Arrays.asList("disable"), events);
    }
}
