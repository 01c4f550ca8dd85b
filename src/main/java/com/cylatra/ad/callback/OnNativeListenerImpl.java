/*
 * Declares the callbacks reported across the life of a native ad, from loading and requesting
 * through display, clicks, reward checks and completion to failure, countdown ticks and closing;
 * most calls pass the PlatformConfig of the ad involved.
 */
package com.cylatra.ad.callback;

import com.cylatra.ad.config.PlatformConfig;

/**
 * onAdShouldLaunch and onAdTimeTick are the only callbacks here that carry no PlatformConfig.
 */
public interface OnNativeListenerImpl {

    /**
     * 广告将开始加载
     */
    void onAdWillLoad(PlatformConfig platformConfig);

    /**
     * 广告请求
     */
    void onAdRequest(PlatformConfig platformConfig);

    /**
     * 进展广告展示事件回调
     */
    void onAdDisplay(PlatformConfig platformConfig);

    /**
     * 广告点击事件回调
     */
    void onAdClicked(PlatformConfig platformConfig);

    /**
     * 可以关闭启动页
     */
    void onAdShouldLaunch();

    /**
     * 激励视频跳过
     */
    void onAdSkipped(PlatformConfig platformConfig);

    /**
     * 激励视频奖励验证回调
     */
    void onAdRewardVerify(PlatformConfig platformConfig, boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

    /**
     * 激励视频播放完成
     */
    void onAdComplete(PlatformConfig platformConfig);

    /**
     * 广告获取失败
     */
    void onAdFailed(PlatformConfig platformConfig, int tornadoErrorInternal, String errorMsg);

    /**
     * 开屏页时间变化
     */
    void onAdTimeTick(long millisUntilFinished);

    /**
     * 关闭广告页
     */
    void onAdClosed(PlatformConfig platformConfig);
}
