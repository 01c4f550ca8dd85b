/*
 * Stand-in for the GDT ad SDK's splash ad (com.qq.e.ads.splash.SplashAD), not the SDK.
 * fetchFullScreenAdOnly loads (onADLoaded, or onNoAD when GDTADManager cannot load the code id);
 * showFullScreenAd puts a placeholder in the container and reports present, exposure and the
 * first tick of the countdown. The user's part: userClick() and userDismiss() (skip or time over),
 * on the splash shown last (SplashAD.last).
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    public static final long COUNTDOWN = 5000;
    /** The splash ad shown last. */
    public static volatile SplashAD last;

    private final Activity activity;
    private final String codeId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private View view;

    public SplashAD(Activity activity, String codeId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    /** Caches the ad's material; nothing to cache here. */
    public void preLoad() {
    }

    public void fetchFullScreenAdOnly() {
        AdError error = GDTADManager.getInstance().loadError(codeId);
        GDTADManager.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                // In the SDK fetchDelay is how long a fetch may take before it fails; this stub
                // never times out and instead adds fetchDelay to elapsedRealtime as the expiry
                // timestamp.
                listener.onADLoaded(SystemClock.elapsedRealtime() + fetchDelay);
            }
        });
    }

    public void showFullScreenAd(ViewGroup container) {
        view = GDTADManager.placeholder(activity);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        last = this;
        listener.onADPresent();
        listener.onADExposure();
        listener.onADTick(COUNTDOWN);
    }

    public void userClick() {
        listener.onADClicked();
    }

    public void userDismiss() {
        GDTADManager.remove(view);
        listener.onADDismissed();
    }
}
