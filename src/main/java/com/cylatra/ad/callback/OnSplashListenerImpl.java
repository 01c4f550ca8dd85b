/*
 * Declares the splash ad callbacks: loading, display, clicks, closing, failure with an error code
 * and message, countdown ticks, and startJump.
 */
package com.cylatra.ad.callback;

import com.cylatra.ad.config.PlatformConfig;

/**
 * Implementers get the PlatformConfig of each event except startJump and onAdTimeTick.
 */
public interface OnSplashListenerImpl {

    /**
     * 广告将开始加载
     */
    void onAdWillLoad(PlatformConfig platformConfig);

    /**
     * 进展广告展示事件回调
     */
    void onAdDisplay(PlatformConfig platformConfig);

    /**
     * 广告点击事件回调
     */
    void onAdClicked(PlatformConfig platformConfig);

    /**
     * 关闭广告页
     */
    void onAdClosed(PlatformConfig platformConfig);

    /**
     * 广告获取失败
     */
    void onAdFailed(PlatformConfig platformConfig, int tornadoErrorInternal, String errorMsg);

    //子类重写
    void startJump();

    /**
     * 开屏页时间变化
     */
    void onAdTimeTick(long millisUntilFinished);
}
