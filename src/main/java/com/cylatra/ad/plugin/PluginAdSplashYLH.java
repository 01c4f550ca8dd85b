/*
 * Splash plugin for YLH. initAd keeps the activity, container and config and initializes
 * YLHManagerHolder. loadSplashAd creates a SplashAD for the platform code id, stores it in
 * splashAd, and starts a preload and a full-screen fetch. Its listener maps SDK events to the
 * caller's OnSplashListenerImpl, and when the ad loads it is shown full screen in the stored
 * container. release clears that container.
 */
package com.cylatra.ad.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.cylatra.ad.callback.OnSplashListenerImpl;
import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.plugin.TornadoSplashPlugin;
import com.cylatra.ad.utils.GsonUtil;
import com.cylatra.ad.utils.LogUtils;

/**
 * PluginAdSplashYLH
 * <p>
 * 开屏广告
 */
public class PluginAdSplashYLH implements TornadoSplashPlugin {

    private TornadoOnlineConfig onlineConfig;
    private Activity mActivity;
    private ViewGroup mViewGroup;

    @Override
    public void initAd(Activity mActivity, ViewGroup mViewGroup, TornadoOnlineConfig onlineConfig) {
        this.mActivity = mActivity;
        this.mViewGroup = mViewGroup;
        this.onlineConfig = onlineConfig;
        YLHManagerHolder.getInstance().init(mActivity, onlineConfig);
    }

    @Override
    public void loadSplashAd(OnSplashListenerImpl callback) {
        // These log lines dereference the config and the container, so initAd must have run before
        // this call.
        LogUtils.d(GsonUtil.GsonString(onlineConfig));
        LogUtils.d(onlineConfig.getPlatform().getPlatformCodeId());
        LogUtils.d(mViewGroup.toString());
        // splashAd is set here, before preLoad and the fetch run, so onADLoaded finds the instance
        // to show.
        splashAd = new SplashAD(mActivity, onlineConfig.getPlatform().getPlatformCodeId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtils.d("onADDismissed");
                // Dismissal reports closed and then startJump, which ends the splash for the
                // caller.
                if (callback != null) {
                    callback.onAdClosed(onlineConfig.getPlatform());
                    callback.startJump();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.d("onNoAD");
                if (callback != null) {
                    callback.onAdFailed(onlineConfig.getPlatform(), adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                LogUtils.d("onADPresent");
                if (callback != null) {
                    callback.onAdDisplay(onlineConfig.getPlatform());
                }

            }

            @Override
            public void onADClicked() {
                LogUtils.d("onADClicked");
                if (callback != null) {
                    callback.onAdClicked(onlineConfig.getPlatform());
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {

                LogUtils.d("onADTick");
                if (callback != null) {
                    // Forwards the remaining time exactly as the SDK gives it.
                    callback.onAdTimeTick(millisUntilFinished);
                }
            }

            @Override
            public void onADExposure() {
                // Exposure is only logged; display is reported from onADPresent instead.
                LogUtils.d("onADExposure");
            }

            @Override
            public void onADLoaded(long l) {
                LogUtils.d("onADLoaded");
                // The ad is put into the container first, and onAdWillLoad is sent after it.
                splashAd.showFullScreenAd(mViewGroup);
                if (callback != null) {
                    callback.onAdWillLoad(onlineConfig.getPlatform());
                }
            }
        }, 30 * 1000);//拉取广告超时时间
        splashAd.preLoad();
        splashAd.fetchFullScreenAdOnly();
    }

    /**
     * Shared between loadSplashAd and its listener. Each load replaces the previous instance.
     */
    SplashAD splashAd;

    @Override
    public void release() {
        mViewGroup.removeAllViews();
    }

    @Override
    public void requestPermissionIfNecessary() {

    }
}
