/*
 * Stand-in for the TT ad SDK's reward video (com.bytedance.sdk.openadsdk.TTRewardVideoAd), not the
 * SDK: showRewardVideoAd puts a placeholder over the activity (onAdShow), once. The user's part:
 * userClick() (onAdVideoBarClick), userPlayToEnd() (onVideoComplete, then onRewardVerify with the
 * slot's reward name and amount), userSkip() (onSkippedVideo, no reward), userClose() (onAdClose),
 * on the ad shown last (TTRewardVideoAd.last).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public class TTRewardVideoAd {
    /** The reward video shown last. */
    public static volatile TTRewardVideoAd last;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private View view;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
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
        listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, null);
    }

    public void userSkip() {
        listener.onSkippedVideo();
    }

    public void userClose() {
        TTAdSdk.remove(view);
        listener.onAdClose();
    }
}
