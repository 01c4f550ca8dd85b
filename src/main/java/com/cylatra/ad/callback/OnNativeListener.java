/*
 * Gives native ad callbacks a base class with an empty body for every interface method, so a
 * subclass overrides only the events it handles.
 */
package com.cylatra.ad.callback;

import com.cylatra.ad.config.PlatformConfig;

/**
 * Declares no abstract method, so an anonymous subclass with an empty body is enough to create
 * one.
 */
public abstract class OnNativeListener implements OnNativeListenerImpl {

    @Override
    public void onAdWillLoad(PlatformConfig platformConfig) {

    }

    @Override
    public void onAdRequest(PlatformConfig platformConfig) {

    }

    @Override
    public void onAdDisplay(PlatformConfig platformConfig) {

    }

    @Override
    public void onAdClicked(PlatformConfig platformConfig) {

    }

    @Override
    public void onAdShouldLaunch() {

    }

    @Override
    public void onAdSkipped(PlatformConfig platformConfig) {

    }

    @Override
    public void onAdRewardVerify(PlatformConfig platformConfig, boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

    }

    @Override
    public void onAdComplete(PlatformConfig platformConfig) {

    }

    @Override
    public void onAdFailed(PlatformConfig platformConfig, int tornadoErrorInternal, String errorMsg) {

    }

    @Override
    public void onAdTimeTick(long millisUntilFinished) {

    }

    @Override
    public void onAdClosed(PlatformConfig platformConfig) {

    }

    /**
     * Extra hook outside OnNativeListenerImpl, reachable only through a reference of this class
     * type.
     */
    public void onAdDisable() {

    }
}
