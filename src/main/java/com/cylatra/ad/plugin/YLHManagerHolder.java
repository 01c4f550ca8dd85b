/*
 * Loads and shows ads from one ad SDK in five formats: express native feed, popup interstitial,
 * full-screen interstitial, reward video and auto-refreshing banner. Each SDK event is relayed to
 * the caller's OnNativeListener, tagged with the platform object from TornadoOnlineConfig. One
 * shared holder, reached through getInstance, keeps the latest interstitial, reward video and
 * native view in fields that the SDK callbacks read back. Each load method builds the SDK object
 * from the platform code id, sets its options and starts the request. Showing then happens inside
 * the load or render callbacks, not through a separate call from the caller. init hands the
 * config's app key to GDTADManager.
 */
package com.cylatra.ad.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.cylatra.ad.callback.OnNativeListener;
import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.utils.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YLHManagerHolder {
    /**
     * Interstitial of the most recent popup or full-screen load. It is set before the option and
     * load calls and read back in that ad's onADReceive and onRenderSuccess. On close it is
     * cleared only if it still holds the ad being closed.
     */
    UnifiedInterstitialAD iad;
    /**
     * Tells the banner listener whether the ad just received is the first one since the last
     * banner load; reset to true before each banner loadAD.
     */
    private boolean isFirstLoad = true;
    /**
     * Reward video of the latest reward load; dropped to null when onADLoad decides not to show
     * it.
     */
    RewardVideoAD mRewardVideoAD;
    /**
     * Native view of the latest express feed load: the first element handed to onADLoaded.
     */
    NativeExpressADView nativeExpressADView;
    private static YLHManagerHolder instance;

    /**
     * Creates the holder on first use, testing for null outside and again inside the class lock,
     * so the lock is taken only while instance is still null.
     */
    public static YLHManagerHolder getInstance() {
        if (instance == null) {
            synchronized (YLHManagerHolder.class) {
                if (instance == null) {
                    instance = new YLHManagerHolder();
                }
            }
        }
        return instance;
    }
    /**
     * Requests one 300 by 200 express ad and puts it into viewGroup only after it renders:
     * onADLoaded takes the first view and renders it, and onRenderSuccess swaps it into the
     * container. Every listener call here is skipped when callback is null.
     */
    public void loadExpressDrawFeedAd(final Activity activity, final ViewGroup viewGroup, final TornadoOnlineConfig config ,final OnNativeListener callback) {
        NativeExpressAD expressAD = new NativeExpressAD(activity, new ADSize(300, 200), config.getPlatform().getPlatformCodeId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Only the first view is kept, matching the single ad requested by loadAD(1)
                // below; render() leads to onRenderSuccess or onRenderFail.
                nativeExpressADView = list.get(0);
                nativeExpressADView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (callback != null) {
                    // The render-failure event carries no AdError, so the caller gets the fixed
                    // code -1 and the message onRenderFail.
                    callback.onAdFailed(config.getPlatform(), -1, "onRenderFail");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (callback != null) {
                    // onAdWillLoad reaches the caller before removeAllViews drops whatever the
                    // container held and the new view is added.
                    callback.onAdWillLoad(config.getPlatform());
                }
                viewGroup.removeAllViews();
                 //添加到容器中
                if (nativeExpressADView != null) {
                    viewGroup.addView(nativeExpressADView);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                if (callback != null) {
                    callback.onAdDisplay(config.getPlatform());
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogUtils.d("onClick");
                if (callback != null) {
                    callback.onAdClicked(config.getPlatform());
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtils.d("onClick");
                if (callback != null) {
                    callback.onAdClosed(config.getPlatform());
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null) {
                    // The SDK's own error code and message are passed through unchanged.
                    callback.onAdFailed(config.getPlatform(), adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });


        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)// WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(config.getPlatform().isNativeAdPlayWithMute()) // 自动播放时是否静音
                .setDetailPageMuted(config.getPlatform().isNativeAdPlayWithMute());// 视频详情页

        expressAD.setVideoOption(builder.build());//本次拉回的视频广告，在用户看来是否为自动播放的

        expressAD.loadAD(1); //请求 1 条广告

    }

    /**
     * Loads a popup interstitial and shows it itself once rendered. onADReceive attaches a media
     * listener that only logs and reports onAdWillLoad, onRenderSuccess shows the ad over activity
     * if it is still valid, and onADClosed tears it down. callback must be non-null, since every
     * handler calls it directly.
     */
    public void loadInteractionExpressAd(final Activity activity,TornadoOnlineConfig config, final OnNativeListener callback) {
        LogUtils.d("优量汇插屏广告"+config.getPlatform().getPlatformCodeId());
        // This load's own ad, for its close handler: a newer load may have replaced iad by then.
        final UnifiedInterstitialAD[] own = new UnifiedInterstitialAD[1];
        // The new ad goes to the shared field, which later callbacks and the option calls below
        // read, and also to own, which the close handler keeps.
        iad = own[0] = new UnifiedInterstitialAD(activity, config.getPlatform().getPlatformCodeId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtils.d("onADReceive");
                iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {
                        LogUtils.d("onVideoInit");
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtils.d("onVideoLoading");

                    }

                    @Override
                    public void onVideoReady(long l) {
                        LogUtils.d("onVideoReady");
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtils.d("onVideoStart");
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtils.d("onVideoPause");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.d("onVideoComplete");
                    }

                    @Override
                    public void onVideoError(AdError error) {
                        LogUtils.d("onVideoComplete" + error.getErrorMsg());
                        LogUtils.d("onVideoComplete" + error.getErrorCode());
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtils.d("onVideoPageOpen");

                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtils.d("onVideoPageClose");
                    }
                });
                // For one ad the caller can get onAdWillLoad twice: here and again from
                // onVideoCached.
                callback.onAdWillLoad(config.platform);
                LogUtils.d("onAdWillLoad");
            }

            @Override
            public void onVideoCached() {
                LogUtils.d("onVideoCached");
                callback.onAdWillLoad(config.platform);
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.d("onNoAD");
                callback.onAdFailed(config.platform,adError.getErrorCode(),adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LogUtils.d("onADOpened");
                callback.onAdDisplay(config.getPlatform());
            }

            @Override
            public void onADExposure() {
                LogUtils.d("onADExposure");

            }

            @Override
            public void onADClicked() {
                callback.onAdClicked(config.getPlatform());
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                callback.onAdClosed(config.getPlatform());
                // Closes and destroys this load's own ad. The shared field is cleared only while
                // it still holds that ad, so a newer load started before this close keeps its ad.
                own[0].close();
                own[0].destroy();
                if (iad == own[0]) {
                    iad = null;
                }
            }

            @Override
            public void onRenderSuccess() {
                //渲染成功，广告有效时立即以弹窗展示
                if (iad.isValid()) {
                    LogUtils.d("优量汇插屏广告 showAsPopupWindow");
                    iad.showAsPopupWindow(activity);
                } else {
                    LogUtils.d("优量汇插屏广告 isValid");
                    // An ad that rendered but is no longer valid is never shown; the caller gets
                    // onAdDisable instead.
                    callback.onAdDisable();
                }
            }

            @Override
            public void onRenderFail() {

            }
        });

        // Autoplay policy is ALWAYS here, and muting follows the platform's mute flag.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(true) // 设置自动播放时是否静音
                .setAutoPlayMuted(config.getPlatform().isNativeAdPlayWithMute())
                .setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS.getPolicy()) //设置视频播放策略（本次拉回的视频广告，在用户看来是否为自动播放的）
                .build();
        iad.setVideoOption(option);

        /**
         * 设置广告的视频素材播放最大时长，单位秒。
         */
        iad.setMaxVideoDuration(0);

        // loadAD requests the popup kind of ad, matching showAsPopupWindow in onRenderSuccess. The
        // full-screen load pairs loadFullScreenAD with showFullScreenAD.
        iad.loadAD();
    }
    /**
     * Same flow as the popup load, but it uses the full-screen request and show calls. Here
     * onADReceive only sets the media listener, so onAdWillLoad comes only from onVideoCached.
     */
    public void loadFullScreenAD(final Activity activity, final TornadoOnlineConfig config, final OnNativeListener callback) {
        LogUtils.d("优量汇插屏全屏幕广告"+config.getPlatform().getPlatformCodeId());
        final UnifiedInterstitialAD[] own = new UnifiedInterstitialAD[1];
        iad = own[0] = new UnifiedInterstitialAD(activity, config.getPlatform().getPlatformCodeId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtils.d("onADReceive");
                iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {
                        LogUtils.d("onVideoInit");
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtils.d("onVideoLoading");
                    }

                    @Override
                    public void onVideoReady(long l) {
                        LogUtils.d("onVideoReady");
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtils.d("onVideoStart");
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtils.d("onVideoPause");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.d("onVideoComplete");
                    }

                    @Override
                    public void onVideoError(AdError error) {
                        LogUtils.d("onVideoComplete" + error.getErrorMsg());
                        LogUtils.d("onVideoComplete" + error.getErrorCode());
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtils.d("onVideoPageOpen");
                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtils.d("onVideoPageClose");
                    }
                });
            }

            @Override
            public void onVideoCached() {

                LogUtils.d("onVideoCached");
                callback.onAdWillLoad(config.platform);
            }

            @Override
            public void onNoAD(AdError adError) {
                callback.onAdFailed(config.platform,adError.getErrorCode(),adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                callback.onAdDisplay(config.getPlatform());
            }

            @Override
            public void onADExposure() {
                
            }

            @Override
            public void onADClicked() {
                callback.onAdClicked(config.getPlatform());
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                callback.onAdClosed(config.getPlatform());
                // Uses own rather than iad, as the popup load does, so an ad from a newer load is
                // neither closed nor cleared by this ad's close.
                own[0].close();
                own[0].destroy();
                if (iad == own[0]) {
                    iad = null;
                }
            }

            @Override
            public void onRenderSuccess() {
                // As in the popup path, an ad that is no longer valid is never shown, and the
                // caller gets onAdDisable.
                if (iad.isValid()) {
                    iad.showFullScreenAD(activity);
                } else {
                    callback.onAdDisable();
                }
            }

            @Override
            public void onRenderFail() {

            }
        });

        // Unlike the popup load, this one also applies the mute flag to the detail page shown
        // after the video.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(true) // 设置自动播放时是否静音
                .setDetailPageMuted(config.getPlatform().isNativeAdPlayWithMute()) // 在视频结束后（进入视频详情页）
                .setAutoPlayMuted(config.getPlatform().isNativeAdPlayWithMute())
                .setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS.getPolicy()) //设置视频播放策略（本次拉回的视频广告，在用户看来是否为自动播放的）
                .build();
        iad.setVideoOption(option);

        /**
         * 设置广告的视频素材播放最大时长，单位秒。
         */
        iad.setMaxVideoDuration(0);

        iad.loadFullScreenAD();
    }

    /**
     * Loads a reward video and shows it from onADLoad without any further call from the caller.
     * The config's position, source, user and extra values go into one JSON string, which is used
     * both as the ad's ext and as custom data for server-side verification. An exception thrown
     * while building or starting the load is only printed, and the catch block reports nothing to
     * callback.
     */
    public void loadRewardVideoAd (final Activity activity, final TornadoOnlineConfig config, final OnNativeListener callback) {
        try {

            mRewardVideoAD = new RewardVideoAD(activity, config.getPlatform().getPlatformCodeId(), new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    // Shows only an ad that has not been shown yet and whose expiry is more than
                    // 1000 ms of elapsedRealtime away. With an expiry of 50000, for example, it
                    // shows only while the clock reads below 49000. Otherwise the caller gets
                    // onAdDisable and the field is dropped.
                    if (!mRewardVideoAD.hasShown() &&
                            SystemClock.elapsedRealtime() < (mRewardVideoAD.getExpireTimestamp() - 1000)) {//广告展示检查1s过期
                        mRewardVideoAD.showAD(activity);
                    } else {
                        callback.onAdDisable();
                        mRewardVideoAD = null;
                    }
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onADShow() {
                    callback.onAdDisplay(config.getPlatform());
                }

                @Override
                public void onADExpose() {
                    // On this path onAdWillLoad comes from the exposure event, not from loading.
                    callback.onAdWillLoad(config.getPlatform());
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    // The reward map is not read: the caller always gets the fixed arguments
                    // false, 0, null, 0, null.
                    callback.onAdRewardVerify(config.getPlatform(),false,0,null,0,null);
                }

                @Override
                public void onADClick() {
                    callback.onAdClicked(config.getPlatform());
                }

                @Override
                public void onVideoComplete() {
                    callback.onAdComplete(config.getPlatform());
                }

                @Override
                public void onADClose() {
                    callback.onAdClosed(config.getPlatform());
                }

                @Override
                public void onError(AdError adError) {
                    callback.onAdFailed(config.getPlatform(),adError.getErrorCode(),adError.getErrorMsg());
                }
            });
            // Keys and values come from the platform config; the same string is used twice below.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adPosID", config.getPlatform().getAdPosId());
            jsonObject.put("adSourceID", config.getPlatform().getAdSourceId());
            jsonObject.put("userID", config.getPlatform().getUserId());
            jsonObject.put("extra", config.getPlatform().getExt());
            mRewardVideoAD.setExt(jsonObject.toString());
            mRewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setCustomData(jsonObject.toString()).build());
            /**
             * 调用开始加载广告方法
             */
            mRewardVideoAD.loadAD();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Places a banner view in container at full screen width before loading, and lets the SDK
     * refresh it every getAutoRefreshInterval. Each received ad reports onAdWillLoad, and every ad
     * after the first also reports onAdRequest first.
     */
    public void loadBannerExpressAd(final Activity activity, ViewGroup container, final TornadoOnlineConfig config, final OnNativeListener callback) {
        UnifiedBannerView bv = new UnifiedBannerView(activity, config.getPlatform().getPlatformCodeId(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                if (callback != null) callback.onAdFailed(config.getPlatform(),error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                if (callback != null) {
                    // 自动刷新拉回的广告按新请求上报
                    if (!isFirstLoad){
                        callback.onAdRequest(config.getPlatform());
                    }
                    // The flag lives on the holder, not on the banner view, so all banner loads
                    // share it.
                    isFirstLoad = false;
                    callback.onAdWillLoad(config.getPlatform());
                }
            }

            @Override
            public void onADExposure() {
                if (callback != null) callback.onAdDisplay(config.getPlatform());
            }

            @Override
            public void onADClosed() {
                if (callback != null) callback.onAdClosed(config.getPlatform());
            }

            @Override
            public void onADClicked() {
                if (callback != null) callback.onAdClicked(config.getPlatform());
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // Existing children are removed so that only this banner occupies the container.
        container.removeAllViews();
        container.addView(bv, getUnifiedBannerLayoutParams(activity));
        // Reset just before loadAD, so the first ad of this banner skips the onAdRequest report
        // and later refreshes send it.
        isFirstLoad = true;
        bv.setRefresh(config.getPlatform().getAutoRefreshInterval());
        bv.loadAD();
    }
    public void init(Context context,TornadoOnlineConfig config){
        // Registers the config's app key with the SDK manager for the given context.
        GDTADManager.getInstance().initWith(context, config.getAppKey());
    }
    /**
     * Width is the display width in pixels, and height is that width divided by 6.4, rounded. A
     * 1080-pixel-wide screen gives 1080 by 169, since 168.75 rounds up.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
}
