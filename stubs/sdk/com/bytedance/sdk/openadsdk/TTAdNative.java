/*
 * Stand-in for the TT ad SDK's ad loader (com.bytedance.sdk.openadsdk.TTAdNative), not the SDK:
 * each load answers on the main thread after the call returns, with the ad (splash, reward video,
 * full-screen video, or the slot's count of express ads for a banner, feed or draw feed), or with
 * onError when TTAdSdk has no app id or the slot no code id. It answers at once, so a splash
 * never times out.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The timeout argument is ignored here, while the SDK calls onTimeout when no splash has
     * loaded within that many milliseconds.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        load(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        load(slot, listener::onError, () -> listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot)));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        load(slot, listener::onError, () -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        load(slot, listener::onError, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) ads.add(new TTNativeExpressAd(context, slot));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    private static void load(AdSlot slot, ErrorListener error, Runnable loaded) {
        String appId = TTAdSdk.getAppId();
        boolean noAppId = appId == null || appId.isEmpty();
        boolean noCodeId = slot.codeId == null || slot.codeId.isEmpty();
        TTAdSdk.post(() -> {
            if (noAppId) {
                error.onError(TTAdSdk.NOT_INITIALISED, "SDK not initialised with an app id");
            } else if (noCodeId) {
                error.onError(TTAdSdk.NO_CODE_ID, "no code id");
            } else {
                loaded.run();
            }
        });
    }
}
