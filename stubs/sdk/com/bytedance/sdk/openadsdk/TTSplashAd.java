/*
 * Stand-in for the TT ad SDK's splash ad (com.bytedance.sdk.openadsdk.TTSplashAd), not the SDK:
 * getSplashView is a placeholder for the app to put in its container; once it is in one (looked at
 * on the main thread after the call) the ad reports onAdShow. The user's part: userClick(),
 * userSkip() (onAdSkip), userWatchToEnd() (onAdTimeOver), on the splash shown last
 * (TTSplashAd.last); skipping or watching to the end takes the placeholder away.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    /** The splash ad shown last. */
    public static volatile TTSplashAd last;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = TTAdSdk.placeholder(context);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        TTAdSdk.post(() -> {
            if (view.getParent() == null) return;
            last = this;
            listener.onAdShow(view, TTAdSdk.NO_INTERACTION);
        });
        return view;
    }

    public void userClick() {
        listener.onAdClicked(view, TTAdSdk.NO_INTERACTION);
    }

    public void userSkip() {
        TTAdSdk.remove(view);
        listener.onAdSkip();
    }

    public void userWatchToEnd() {
        TTAdSdk.remove(view);
        listener.onAdTimeOver();
    }
}
