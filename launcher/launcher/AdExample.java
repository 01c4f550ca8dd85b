/*
 * Runs the ad library's public calls one after another under Robolectric and prints each outcome.
 * The host is prepared first. Platform init is then pumped until both SDKs report an app id. Each
 * splash position loads in turn, and the main looper is pumped until startJump sets the shared
 * done flag. After that the OAID, permissions, the loading dialog and a submit run in that order,
 * and the submit's answer is set beside what the server received on the same path. The done flag
 * is reset before each asynchronous step, so every wait ends either when a callback fires or after
 * ten seconds.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cylatra.ad.callback.OnSplashListener;
import com.cylatra.ad.callback.VerifyPermissionsCallback;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.core.TornadoAdLoader;
import com.cylatra.ad.core.TornadoManager;
import com.cylatra.ad.core.TornadoSDK;
import com.cylatra.ad.core.callback.RequestCallback;
import com.cylatra.ad.moudle.PosMoudle;
import com.cylatra.ad.widget.load.YZXLoader;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stub.StubServer;

/**
 * The ad library's public calls that the app does not make itself, each with its result: platform
 * init, splash ads falling back through their positions' entries (the user skips the one shown),
 * the OAID, permissions, the loading dialog and a submit. Run by AdExampleMain in a fresh JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    /**
     * Set by the listener callbacks and polled inside pumpUntil's lambdas; volatile so a write
     * from whichever thread runs a callback is seen by the polling loop.
     */
    private volatile boolean done;

    @Test
    public void run() throws Exception {
        // The data folder comes from the start.data property that Main.run sets; run without it,
        // new File(null) throws NullPointerException before anything else happens.
        StubServer server = Host.setUp(new File(System.getProperty("start.data")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the device an ANDROID_ID, so library code that reads the secure setting finds a
        // value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        // init() only starts platform init; the SDK app ids appear later, so the looper is pumped
        // for up to ten seconds until both are set.
        TornadoManager.get().getConfigWrapper().setActivity(activity).init();
        Host.pumpUntil(() -> GDTADManager.getInstance().getAppId() != null && TTAdSdk.getAppId() != null, 10000);
        // pumpUntil's result is not checked, so after a timeout these lines print null for an id
        // that never arrived.
        print("init: GDT (101) app id " + GDTADManager.getInstance().getAppId());
        print("init: TT (102) app id " + TTAdSdk.getAppId());

        // Positions come from the example.splash property, which is set by AdExampleMain's second
        // argument and defaults to 1003 then 1022; each is loaded only after the previous one
        // reached startJump or timed out.
        for (String posId : System.getProperty("example.splash", "1003,1022").split(",")) {
            // A fresh container per position, so the child count printed on display counts only
            // this position's views.
            FrameLayout container = new FrameLayout(activity);
            // Reset before the load, otherwise the previous position's startJump would end this
            // wait at once.
            done = false;
            TornadoManager.get().getTornadoSplashWrapper().setActivity(activity).setViewGroup(container)
                    .setAdPosId(posId).loadAd(new OnSplashListener() {
                        @Override
                        public void onAdFailed(PlatformConfig p, int code, String msg) {
                            // Prints one line per failed entry, naming the platform and code id
                            // that failed.
                            print("splash " + posId + ": failed, platform " + p.getPlatformId() + " code id '"
                                    + p.getPlatformCodeId() + "': " + code + " " + msg);
                        }

                        @Override
                        public void onAdDisplay(PlatformConfig p) {
                            print("splash " + posId + ": shown, platform " + p.getPlatformId() + " code id '"
                                    + p.getPlatformCodeId() + "', views in container " + container.getChildCount());
                            // 102 is the TT platform id, as the init prints show; TT's last splash
                            // is skipped with userSkip, and any other platform's with SplashAD's
                            // userDismiss.
                            if ("102".equals(p.getPlatformId())) {
                                TTSplashAd.last.userSkip();
                            } else {
                                SplashAD.last.userDismiss();
                            }
                        }

                        @Override
                        public void onAdClosed(PlatformConfig p) {
                            print("splash " + posId + ": closed (skipped by the user)");
                        }

                        @Override
                        public void onAdDisable() {
                            print("splash " + posId + ": no usable entry");
                        }

                        // Only startJump ends the wait for this position; onAdClosed prints but
                        // leaves done false.
                        @Override
                        public void startJump() {
                            print("splash " + posId + ": startJump");
                            done = true;
                        }
                    });
            // A position that never reaches startJump costs the full ten seconds, and the loop
            // then moves on.
            Host.pumpUntil(() -> done, 10000);
        }

        print("oaid: " + TornadoManager.get().getConfigWrapper().getOaid(activity));

        TornadoManager.get().getConfigWrapper().verifyPermissions(activity, new VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {
                print("permissions: all granted");
            }

            @Override
            public void onPermissionDeny(String[] permissions) {
                print("permissions: denied " + Arrays.toString(permissions));
            }
        });
        // Robolectric records a runtime request instead of showing a dialog; null means the
        // library made no request, and the answer step is skipped.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            print("permissions: asked for " + Arrays.toString(asked.requestedPermissions)
                    + "; the user allows all but storage");
            // Answers line up with requestedPermissions by index, and only WRITE_EXTERNAL_STORAGE
            // is denied: [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE] gives [PERMISSION_GRANTED,
            // PERMISSION_DENIED].
            int[] answers = new int[asked.requestedPermissions.length];
            for (int i = 0; i < answers.length; i++) {
                answers[i] = asked.requestedPermissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            }
            // as the app's activity hands its results on (MainActivity -> PlatformSDK -> TornadoSDK)
            TornadoSDK.getInstance().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        }

        YZXLoader.showLoading(activity);
        // getLatestDialog is the last dialog shown; read again after stopLoading, it tells whether
        // that same dialog was dismissed.
        print("loading: dialog showing " + ShadowDialog.getLatestDialog().isShowing());
        YZXLoader.stopLoading();
        print("loading: after stop, showing " + ShadowDialog.getLatestDialog().isShowing());

        Map<String, Object> params = new HashMap<>();
        // The same path that postsTo counts below.
        params.put("url", "gift/submit");
        params.put("gift", "G-42");
        done = false;
        TornadoAdLoader.getInstance().submit(activity, params, new RequestCallback<PosMoudle>() {
            @Override
            public void onResult(PosMoudle result) {
                print("submit: answer code " + result.getCode() + " " + result.getMsg());
                done = true;
            }

            @Override
            public void onFail() {
                print("submit: failed");
                done = true;
            }
        });
        // The callback may come from another thread, so the flag is polled while the main looper
        // is pumped.
        Host.pumpUntil(() -> done, 10000);
        // Prints what the server recorded for the path, beside the answer code the callback
        // printed.
        print("submit: the server got " + server.postsTo("gift/submit"));
    }

    /**
     * Synchronized and flushed, so lines from callbacks on other threads don't interleave and
     * reach the output before System.exit ends the JVM.
     */
    private static synchronized void print(String text) {
        System.out.println(text);
        System.out.flush();
    }
}
