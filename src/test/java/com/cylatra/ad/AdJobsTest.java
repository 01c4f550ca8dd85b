package com.cylatra.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cylatra.ad.callback.OnSplashListener;
import com.cylatra.ad.callback.VerifyPermissionsCallback;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.TornadoAdLoader;
import com.cylatra.ad.core.TornadoManager;
import com.cylatra.ad.core.TornadoSDK;
import com.cylatra.ad.core.callback.InitCallback;
import com.cylatra.ad.core.callback.RequestCallback;
import com.cylatra.ad.core.plugin.TornadoConfigPluginFactory;
import com.cylatra.ad.moudle.PosMoudle;
import com.cylatra.ad.widget.load.YZXLoader;
import com.cylatra.ad.wrapper.TornadoConfigWrapper;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import launcher.Host;
import stub.StubServer;

/** Jobs 20 to 25: the ad library's calls as an app makes them. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private Activity activity;
    private StubServer server;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = Host.setUp(Host.sampleData());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void platformInitTakesTheLocalConfigThenTheServersSspList() {
        GDTADManager.getInstance().initWith(activity, null);
        TTAdSdk.init(activity, new TTAdConfig.Builder().build());
        TornadoManager.get().getConfigWrapper().setActivity(activity).init();
        assertTrue(Host.pumpUntil(() -> "1110001".equals(GDTADManager.getInstance().getAppId())
                && "5550001".equals(TTAdSdk.getAppId()), 10000));
        assertTrue(server.postsTo("init").get(0).contains("\"appid\":\"1001\""));
        assertSame(TornadoManager.get().getConfigWrapper(), TornadoConfigWrapper.getInstance());

        // each platform's config plug-in reports its init to the caller
        for (String sspid : new String[]{"101", "102"}) {
            TornadoOnlineConfig config = new TornadoOnlineConfig();
            config.setPlatform(new PlatformConfig());
            TornadoConfigPluginFactory.getInstance().getConfig(sspid).initPlatform(activity, config, new InitCallback() {
                @Override
                public void onSuccess(TornadoOnlineConfig c) {
                    events.add("init " + sspid);
                }
            });
        }
        assertEquals(Arrays.asList("init 101", "init 102"), events);
    }

    @Test
    public void splashFallsBackThroughTheEntriesAndEndsInStartJump() {
        FrameLayout container = new FrameLayout(activity);
        TornadoManager.get().getTornadoSplashWrapper().setActivity(activity).setViewGroup(container)
                .setAdPosId("1003").loadAd(new OnSplashListener() {
                    @Override
                    public void onAdFailed(PlatformConfig p, int code, String msg) {
                        events.add("failed " + p.getAdSourceId() + " " + code);
                    }

                    @Override
                    public void onAdDisplay(PlatformConfig p) {
                        events.add("display " + p.getPlatformCodeId());
                    }

                    @Override
                    public void startJump() {
                        events.add("startJump");
                    }
                });
        assertTrue(Host.pumpUntil(() -> events.contains("display 8003"), 10000));
        assertEquals(1, container.getChildCount());
        SplashAD.last.userDismiss();
        assertEquals(Arrays.asList("failed 5032 " + GDTADManager.NO_CODE_ID, "display 8003", "startJump"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void permissionsAreAskedForAndTheAnswerReported() {
        VerifyPermissionsCallback callback = new VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {
                events.add("granted");
            }

            @Override
            public void onPermissionDeny(String[] permissions) {
                events.add("denied " + String.join(",", permissions));
            }
        };
        String[] all = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(activity.getApplication()).grantPermissions(all);
        TornadoManager.get().getConfigWrapper().verifyPermissions(activity, callback);
        assertEquals(Arrays.asList("granted"), events);

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TornadoManager.get().getConfigWrapper().verifyPermissions(activity, callback);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked.requestedPermissions));
        TornadoSDK.getInstance().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("granted", "denied " + Manifest.permission.ACCESS_FINE_LOCATION), events);
    }

    @Test
    public void oaidComesFromTheDeviceAndGoesWithTheAdRequests() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String oaid = TornadoManager.get().getConfigWrapper().getOaid(activity);
        assertNotNull(oaid);
        assertEquals(oaid, TornadoManager.get().getConfigWrapper().getOaid(activity));
        TornadoAdLoader.getInstance().getPosConfig(activity, new HashMap<>(), null);
        assertTrue(Host.pumpUntil(() -> !server.postsTo("pos").isEmpty(), 10000));
        assertTrue(server.postsTo("pos").get(0).contains("\"oaid\":\"" + oaid + "\""));
    }

    @Test
    public void loadingDialogShowsAndStops() {
        YZXLoader.showLoading(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        YZXLoader.stopLoading();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void submitPostsItsParamsToTheUrlInThem() {
        Map<String, Object> params = new HashMap<>();
        params.put("url", "gift/submit");
        params.put("gift", "G-42");
        TornadoAdLoader.getInstance().submit(activity, params, new RequestCallback<PosMoudle>() {
            @Override
            public void onResult(PosMoudle result) {
                events.add("result " + result.getCode());
            }

            @Override
            public void onFail() {
                events.add("fail");
            }
        });
        assertTrue(Host.pumpUntil(() -> events.contains("result 200"), 10000));
        assertTrue(server.postsTo("gift/submit").get(0).contains("\"gift\":\"G-42\""));
    }
}
