/*
 * Builds the shared parameter map for ad server requests from the app's package info, the OAID
 * from OAIDHelp and the JSON fields of TornadoSDK's local config. The singleton is created on the
 * first getInstance call, which also initialises OAIDHelp; later contexts are ignored.
 * getParameterMap builds a new map on every call, so a changed local config or a newly known OAID
 * shows up in the next request.
 */
package com.cylatra.ad.net;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cylatra.ad.core.TornadoSDK;
import com.cylatra.ad.oaid.OAIDHelp;
import com.cylatra.ad.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every request to the ad server carries: the app's package and version, the
 * device's OAID and the fields of the local config (yzx_ad_config.json).
 */
public class TornadoParameter {
    private static TornadoParameter instance;
    private final Context context;

    /**
     * Built once, from the first context given; later calls may pass null.
     */
    public static synchronized TornadoParameter getInstance(Context context) {
        if (instance == null) {
            // The application context, so the singleton keeps no activity; a null first context
            // leaves the package fields out of every map for good.
            instance = new TornadoParameter(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    private TornadoParameter(Context context) {
        this.context = context;
        OAIDHelp.getInstance().init(context);
    }

    public Map<String, Object> getParameterMap() {
        Map<String, Object> map = new HashMap<>();
        if (context != null) {
            map.put("packagename", context.getPackageName());
            // A failed lookup drops only the two version fields; packagename stays.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                map.put("versionname", info.versionName);
                map.put("versioncode", info.versionCode);
            } catch (Exception e) {
                // no version known
            }
        }
        String oaid = OAIDHelp.getInstance().getOaid();
        // An unknown OAID is sent as an empty string, so the key is always present.
        map.put("oaid", oaid == null ? "" : oaid);
        String local = TornadoSDK.getInstance().getLocalConfig();
        // Local fields go in last and overwrite computed ones with the same key; for example,
        // {"channel":"x"} adds channel=x.
        if (local != null && !local.isEmpty()) {
            Map<?, ?> fields = GsonUtil.GsonToBean(local, Map.class);
            for (Map.Entry<?, ?> e : fields.entrySet()) {
                map.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return map;
    }
}
