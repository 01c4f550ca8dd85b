/*
 * Chainable setters for the ad position id, host activity and container view group, which loadAd
 * and nativeAdLoad read from the base wrapper's fields.
 */
package com.cylatra.ad.wrapper;

import android.app.Activity;
import android.view.ViewGroup;

public class TornadoNativeWrapperImpl extends TornadoNativeWrapper {

    public TornadoNativeWrapperImpl setAdPosId(String posId) {
        mAdPosId = posId;
        return this;
    }

    public TornadoNativeWrapperImpl setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    public TornadoNativeWrapperImpl setViewGroup(ViewGroup viewGroup) {
        this.mViewGroup = viewGroup;
        return this;
    }
}
