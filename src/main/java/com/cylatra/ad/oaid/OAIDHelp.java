/*
 * Process-wide holder for the OAID and for whether it is supported. init gives a MiitHelper the
 * built-in updater, which stores the delivered id in oaid. MiitHelper writes the support flag and
 * error code through the setters. The getters return whatever has arrived so far, so getOaid is
 * null until the SDK callback fires.
 */
package com.cylatra.ad.oaid;

import android.content.Context;
import android.util.Log;

/**
 * OAIDHelp
 */
public class OAIDHelp {

    public static OAIDHelp instance;
    private String oaid;
    private int errorCode;
    /**
     * Defaults to true. MiitHelper overwrites it on a listed init error code or in its support
     * callback.
     */
    private boolean isSupportOaid = true;
    private MiitHelper.AppIdsUpdater appIdsUpdater= new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String ids) {
            Log.e("++++++ids: ", ids);
            oaid= ids;
        }
    };

    public String getOaid() {
        return oaid;
    }

    public String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public void setIsSupportOaid(boolean isSupportOaid) {
        this.isSupportOaid = isSupportOaid;
    }

    public void setIsSupportOaid(boolean isSupportOaid, int errCode) {
        this.isSupportOaid = isSupportOaid;
        this.errorCode = errCode;
    }

    public boolean isSupportOaid() {
        return isSupportOaid;
    }

    public void init(Context context){
        if (context == null) {
            return;
        }

        MiitHelper helper = new MiitHelper(appIdsUpdater);
        helper.getDeviceIds(context);
    }


    public static OAIDHelp getInstance(){
        if (instance == null){
            synchronized (OAIDHelp.class){
                if (instance == null){
                    instance = new OAIDHelp();
                }
            }
        }

        return instance;
    }
}
