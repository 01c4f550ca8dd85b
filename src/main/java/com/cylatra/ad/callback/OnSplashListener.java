/*
 * Gives splash ad callbacks a base class with empty bodies for every interface method, including
 * startJump, so subclasses override only what they need.
 */
package com.cylatra.ad.callback;

import com.cylatra.ad.config.PlatformConfig;

public abstract class OnSplashListener implements OnSplashListenerImpl {

    @Override
    public void onAdWillLoad(PlatformConfig platformConfig) {

    }

    @Override
    public void onAdDisplay(PlatformConfig platformConfig) {

    }

    @Override
    public void onAdClicked(PlatformConfig platformConfig) {

    }

    @Override
    public void onAdClosed(PlatformConfig platformConfig) {

    }

    @Override
    public void onAdFailed(PlatformConfig platformConfig, int tornadoErrorInternal, String errorMsg) {

    }

    @Override
    public void startJump() {

    }

    @Override
    public void onAdTimeTick(long millisUntilFinished) {

    }

    /**
     * Extra hook not declared by OnSplashListenerImpl.
     */
    public void onAdDisable() {

    }
}
