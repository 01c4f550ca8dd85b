/*
 * Splash plugin for TT. initAd keeps the activity, container and config and initializes
 * TTAdManagerHolder. loadSplashAd builds an AdSlot from the platform config, requests a splash ad
 * and maps the SDK's load and interaction callbacks onto the caller's OnSplashListenerImpl. A
 * loaded ad's view replaces whatever the container holds. A skip or the end of the countdown
 * reports closed and then startJump, so the caller moves on. release clears the container and
 * relies on initAd having stored it.
 */
package com.cylatra.ad.plugin;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cylatra.ad.callback.OnSplashListenerImpl;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.plugin.TornadoSplashPlugin;
import com.cylatra.ad.utils.LogUtils;

/**
 * PluginAdSplashTTAd
 * <p>
 * 穿山甲开屏广告
 */
public class PluginAdSplashTTAd implements TornadoSplashPlugin {

    private Activity mActivity;
    private TornadoOnlineConfig onlineConfig;
    private ViewGroup mViewGroup;

    @Override
    public void initAd(Activity mActivity, ViewGroup mViewGroup, TornadoOnlineConfig onlineConfig) {
        this.mActivity = mActivity;
        this.mViewGroup = mViewGroup;
        this.onlineConfig = onlineConfig;
        TTAdManagerHolder.getInstance().init(mActivity, onlineConfig);
    }


    @Override
    public void loadSplashAd(OnSplashListenerImpl callback) {
        // mConfig is captured by the listeners below, so most of them report the same platform
        // object that is read here.
        PlatformConfig mConfig = onlineConfig.getPlatform();
        //请求广告类型和配置广告类型不一致时，不请求。
        if (mConfig.getAdType() != 1) {
            if (callback != null) {
                callback.onAdFailed(mConfig, -1, "配置广告类型和请求不一致");
            }
            return;
        }

        Log.d("PluginAdSplashTTAd", "loadSplashAd: "+mConfig.getWidth());
        Log.d("PluginAdSplashTTAd", "loadSplashAd: "+mConfig.getHeight());
        // The slot uses the platform code id, with the configured width and height as the accepted
        // image size. The last argument, getTimeOver, is the load timeout handed to the SDK.
        TTAdSdk.getAdManager().createAdNative(mActivity).loadSplashAd(new AdSlot.Builder()
                        .setCodeId(mConfig.getPlatformCodeId())
                        .setImageAcceptedSize(
                                mConfig.getWidth(),
                                mConfig.getHeight())
                        .build(), new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        LogUtils.d("onError");
                        LogUtils.d(message);
                        if (callback != null) {
                            // Errors and timeouts both go to onAdFailed. Errors pass the SDK's
                            // code and message, and timeouts pass -1 and "onTimeout".
                            callback.onAdFailed(onlineConfig.getPlatform(), code, message);
                        }
                    }

                    @Override
                    public void onTimeout() {
                        LogUtils.d("onTimeout");
                        if (callback != null) {
                            callback.onAdFailed(onlineConfig.getPlatform(), -1, "onTimeout");
                        }
                    }

                    @Override
                    public void onSplashAdLoad(final TTSplashAd ad) {
                        LogUtils.d("onSplashAdLoad");
                        // A null ad counts as a failure with code -1 and an empty message, and the
                        // method stops before any view work.
                        if (ad == null) {
                            if (callback != null) {
                                callback.onAdFailed(mConfig, -1,"");
                            }
                            return;
                        }

                        // onAdWillLoad fires before the interaction listener is set and before the
                        // view is attached.
                        if (callback != null) {
                            callback.onAdWillLoad(mConfig);
                        }

                        //设置开屏广告的交互回调
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                LogUtils.d("onSplashAdLoad");
                                if (callback != null) {
                                    callback.onAdClicked(mConfig);
                                }
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                LogUtils.d("onAdShow");
                                if (callback != null) {
                                    callback.onAdDisplay(mConfig);
                                }
                            }

                            @Override
                            public void onAdSkip() {
                                // A skip and the end of the countdown are handled alike: closed is
                                // reported first, then startJump.
                                LogUtils.d("onAdSkip");
                                if (callback != null) {
                                    callback.onAdClosed(mConfig);
                                    callback.startJump();
                                }
                            }

                            @Override
                            public void onAdTimeOver() {
                                LogUtils.d("onAdTimeOver");
                                if (callback != null) {
                                    callback.onAdClosed(mConfig);
                                    callback.startJump();
                                }
                            }
                        });
                        final View splashView = ad.getSplashView();
                        // The view is shown only when a container exists and the activity is not
                        // finishing. Otherwise the caller, if present, gets startJump straight
                        // away without onAdClosed.
                        if (mViewGroup != null && !mActivity.isFinishing()) {
                            // Clearing first leaves the splash view as the container's only child.
                            mViewGroup.removeAllViews();
                            //把SplashView 添加到ViewGroup中
                            mViewGroup.addView(splashView);

                        } else {

                            if (callback != null) {
                                callback.startJump();
                            }
                        }

                    }
                },
                //加载超时时间
                mConfig.getTimeOver());
    }


    @Override
    public void release() {
        mViewGroup.removeAllViews();
    }

    @Override
    public void requestPermissionIfNecessary() {

    }
}
