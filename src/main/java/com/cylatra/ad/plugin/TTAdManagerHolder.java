/*
 * Wraps the TT ad SDK for this library. init configures the SDK with the online config's app key,
 * and it must run first, since every load goes through TTAdSdk.getAdManager. Each load builds an
 * AdSlot from the config's PlatformConfig and asks a fresh ad native object for an ad. The SDK's
 * events are relayed to an OnNativeListener, always passing that same PlatformConfig. Express ads
 * share expressListener, which renders the first returned ad into the caller's container, while
 * reward and full-screen videos are shown as soon as they load.
 */
package com.cylatra.ad.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cylatra.ad.callback.OnNativeListener;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.config.TornadoOnlineConfig;

import java.util.List;

/**
 * Process wide holder for the TT ad loaders, the twin of YLHManagerHolder. Each load asks the SDK
 * for a new ad-native object with an AdSlot built from the platform config.
 */
public class TTAdManagerHolder {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TTAdManagerHolder instance;

    /**
     * Lazily creates the single shared instance, locking only on first creation.
     */
    public static TTAdManagerHolder getInstance() {
        if (instance == null) {
            synchronized (TTAdManagerHolder.class) {
                if (instance == null) {
                    instance = new TTAdManagerHolder();
                }
            }
        }
        return instance;
    }

    /**
     * The key comes from config.getAppKey, not from the platform entry that the loads read.
     */
    public void init(Context context, TornadoOnlineConfig config) {
        // The SDK is initialised with the config app key, and this must run before any load
        // method.
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(config.getAppKey()).build());
    }

    /**
     * Returns the SDK's manager as is; the load methods call TTAdSdk.getAdManager themselves.
     */
    public TTAdManager getTTAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Every load creates a new ad native for the given activity, so nothing is cached between
     * loads in this class.
     */
    public void loadBannerExpressAd(Activity activity, ViewGroup container, TornadoOnlineConfig config, OnNativeListener callback) {
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(slot(config.getPlatform()).build(),
                expressListener(container, config.getPlatform(), callback));
    }

    public void loadNativeExpressAd(Activity activity, ViewGroup container, TornadoOnlineConfig config, OnNativeListener callback) {
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(slot(config.getPlatform()).build(),
                expressListener(container, config.getPlatform(), callback));
    }

    public void loadExpressDrawFeedAd(Activity activity, ViewGroup container, TornadoOnlineConfig config, OnNativeListener callback) {
        TTAdSdk.getAdManager().createAdNative(activity).loadExpressDrawFeedAd(slot(config.getPlatform()).build(),
                expressListener(container, config.getPlatform(), callback));
    }

    /**
     * No container: the SDK shows the video itself on the activity.
     */
    public void loadRewardVideoAd(final Activity activity, TornadoOnlineConfig config, final OnNativeListener callback) {
        final PlatformConfig platform = config.getPlatform();
        // The reward, the user and the game's ext go with the request for the server side check.
        AdSlot adSlot = slot(platform)
                .setRewardName(platform.getRewardName())
                .setRewardAmount(platform.getRewardCount())
                .setUserID(platform.getUserId())
                .setMediaExtra(platform.getExt())
                .build();
        // Every callback passes the same platform, so the listener can tell which platform entry
        // an event belongs to.
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's own code and message are passed on without mapping.
                callback.onAdFailed(platform, code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Shown as soon as it loads; onAdWillLoad is reported before the show call.
                callback.onAdWillLoad(platform);
                // Set before showRewardVideoAd, so the onAdShow that the show triggers is not
                // missed.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callback.onAdDisplay(platform);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        callback.onAdClicked(platform);
                    }

                    @Override
                    public void onAdClose() {
                        callback.onAdClosed(platform);
                    }

                    @Override
                    public void onVideoComplete() {
                        callback.onAdComplete(platform);
                    }

                    @Override
                    public void onSkippedVideo() {
                        callback.onAdSkipped(platform);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // The reward check values are passed on unchanged, and the listener
                        // decides what a failed verify means.
                        callback.onAdRewardVerify(platform, rewardVerify, rewardAmount, rewardName, errorCode, errorMsg);
                    }
                });
                // Shown on the same activity that requested it.
                ad.showRewardVideoAd(activity);
            }
        });
    }

    /**
     * Same flow as the reward video, without the reward fields or the reward verify callback.
     */
    public void loadFullScreenVideoAd(final Activity activity, TornadoOnlineConfig config, final OnNativeListener callback) {
        final PlatformConfig platform = config.getPlatform();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot(platform).build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdFailed(platform, code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                callback.onAdWillLoad(platform);
                // Set before the show call, as for the reward video.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callback.onAdDisplay(platform);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        callback.onAdClicked(platform);
                    }

                    @Override
                    public void onAdClose() {
                        callback.onAdClosed(platform);
                    }

                    @Override
                    public void onVideoComplete() {
                        callback.onAdComplete(platform);
                    }

                    @Override
                    public void onSkippedVideo() {
                        callback.onAdSkipped(platform);
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    /**
     * The code id, size and count every request carries.
     */
    private AdSlot.Builder slot(PlatformConfig platform) {
        // Size comes from the config's width and height; count asks for that many ads, though
        // expressListener uses only the first.
        return new AdSlot.Builder()
                .setCodeId(platform.getPlatformCodeId())
                .setImageAcceptedSize(platform.getWidth(), platform.getHeight())
                .setAdCount(platform.getCount());
    }

    /**
     * Banner, feed and draw feed ads alike: the first ad is rendered, and its view replaces what
     * the container holds once rendering succeeds.
     */
    private TTAdNative.NativeExpressAdListener expressListener(final ViewGroup container, final PlatformConfig platform, final OnNativeListener callback) {
        return new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdFailed(platform, code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is used, so the list must hold at least one, since get(0) on
                // an empty list throws.
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // onAdWillLoad fires at render success here, not right after the load as
                        // for the videos.
                        callback.onAdWillLoad(platform);
                        // Old views are removed only now, so the container keeps its previous
                        // content until the new ad view is ready.
                        container.removeAllViews();
                        container.addView(view);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        callback.onAdDisplay(platform);
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        callback.onAdClicked(platform);
                    }

                    @Override
                    public void onAdDismiss() {
                        callback.onAdClosed(platform);
                    }
                });
                // Called after the listener is set, so onRenderSuccess reaches it; nothing enters
                // the container before that.
                ad.render();
            }
        };
    }
}
