/*
 * Gives the config wrapper its activity through a chainable setter, and reads the OAID after
 * initializing OAIDHelp with the given activity.
 */
package com.cylatra.ad.wrapper;

import android.app.Activity;

import com.cylatra.ad.oaid.OAIDHelp;

public class TornadoConfigWrapperImpl extends TornadoConfigWrapper {
    public TornadoConfigWrapperImpl setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    public String getOaid(Activity activity) {
        OAIDHelp.getInstance().init(activity);
        return OAIDHelp.getInstance().getOaid();
    }
}
