/*
 * Config plugin for the YLH platform. initPlatform stores the activity, puts the permission list
 * on the platform config and initializes the YLHManagerHolder singleton. It then reports success
 * with the same config. requestPermissionIfNecessary does nothing in this class.
 */
package com.cylatra.ad.plugin;

import android.app.Activity;

import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.callback.InitCallback;
import com.cylatra.ad.core.plugin.TornadoConfigPlugin;

/**
 * PluginAdConfigYLH
 */
public class PluginAdConfigYLH implements TornadoConfigPlugin {

    /***
     * 所需的权限
     */
    public static String[] RequiredPermissions = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    Activity activity;

    @Override
    public void initPlatform(Activity context, TornadoOnlineConfig onlineConfig, InitCallback callback) {
        activity = context;
        onlineConfig.getPlatform().setRequiredPermissions(RequiredPermissions);
        YLHManagerHolder.getInstance().init(context, onlineConfig);
        // Success is reported as soon as init returns, and the callback receives the config object
        // that was passed in.
        callback.onSuccess(onlineConfig);
    }

    @Override
    public void requestPermissionIfNecessary() {

    }
}
