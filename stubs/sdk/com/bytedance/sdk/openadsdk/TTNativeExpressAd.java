/*
 * Stand-in for the TT ad SDK's express ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd: banner,
 * feed and draw feed), not the SDK: the view is a placeholder (a plain View in a solid colour) of
 * the slot's size. render() reports onRenderSuccess, then onAdShow once the view is in a
 * container, on the main thread. The user's part: userClick(), userClose() (takes the view out of
 * its container, onAdDismiss), on the ad rendered last (TTNativeExpressAd.last).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    /** The express ad rendered last. */
    public static volatile TTNativeExpressAd last;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdDismiss();

        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = TTAdSdk.placeholder(context);
        view.setMinimumWidth(slot.width);
        view.setMinimumHeight(slot.height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Here the view reaches the app only through onRenderSuccess; the SDK's TTNativeExpressAd also
     * hands it out through getExpressAdView.
     */
    public void render() {
        TTAdSdk.post(() -> {
            last = this;
            listener.onRenderSuccess(view, slot.width, slot.height);
            if (view.getParent() != null) listener.onAdShow(view, TTAdSdk.NO_INTERACTION);
        });
    }

    public void userClick() {
        listener.onAdClicked(view, TTAdSdk.NO_INTERACTION);
    }

    public void userClose() {
        TTAdSdk.remove(view);
        listener.onAdDismiss();
    }
}
