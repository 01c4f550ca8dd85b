/*
 * Stand-in for the TT ad SDK's full-screen video (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd),
 * not the SDK: showFullScreenVideoAd puts a placeholder over the activity (onAdShow), once. The
 * user's part: userClick() (onAdVideoBarClick), userPlayToEnd() (onVideoComplete), userSkip()
 * (onSkippedVideo), userClose() (onAdClose), on the ad shown last (TTFullScreenVideoAd.last).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public class TTFullScreenVideoAd {
    /** The full-screen video shown last. */
    public static volatile TTFullScreenVideoAd last;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;
    private View view;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (view != null) return;
        view = TTAdSdk.showOver(activity);
        last = this;
        listener.onAdShow();
    }

    public void userClick() {
        listener.onAdVideoBarClick();
    }

    public void userPlayToEnd() {
        listener.onVideoComplete();
    }

    public void userSkip() {
        listener.onSkippedVideo();
    }

    public void userClose() {
        TTAdSdk.remove(view);
        listener.onAdClose();
    }
}
