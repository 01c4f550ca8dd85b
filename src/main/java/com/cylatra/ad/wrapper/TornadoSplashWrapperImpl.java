/*
 * Adds chainable setters for the position id, activity and container that the base class reads, so
 * one call chain can set up and start a load. All three must be set before loadAd. Both loadAd
 * overrides only pass through to the base class.
 */
package com.cylatra.ad.wrapper;

import android.app.Activity;
import android.view.ViewGroup;

import com.cylatra.ad.callback.OnSplashListener;
import com.cylatra.ad.config.PlatformConfig;

public class TornadoSplashWrapperImpl extends TornadoSplashWrapper {
    public TornadoSplashWrapperImpl setAdPosId(String mAdPosId) {
        this.mAdPosId = mAdPosId;
        return this;
    }

    public TornadoSplashWrapperImpl setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    public TornadoSplashWrapperImpl setViewGroup(ViewGroup mViewGroup) {
        this.mViewGroup = mViewGroup;
        return this;
    }

    @Override
    public void loadAd(OnSplashListener listener) {
        super.loadAd(listener);
    }

    @Override
    public void loadAd(PlatformConfig onlineConfig, OnSplashListener listener) {
        super.loadAd(onlineConfig, listener);
    }
}
