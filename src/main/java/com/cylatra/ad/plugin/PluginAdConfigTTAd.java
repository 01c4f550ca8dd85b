/*
 * Config plugin that prepares the TT platform. initPlatform stores the activity, puts the
 * permission list on the platform config and initializes the TTAdManagerHolder singleton. It then
 * reports success with the same config. requestPermissionIfNecessary uses the stored activity, so
 * initPlatform must run first.
 */
package com.cylatra.ad.plugin;

import android.app.Activity;

import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.callback.InitCallback;
import com.cylatra.ad.core.plugin.TornadoConfigPlugin;

/**
 * PluginAdConfigTTAd
 * 初始化穿山甲
 */
public class PluginAdConfigTTAd implements TornadoConfigPlugin {

    /***
     * 所需的权限
     */
    public static String[] RequiredPermissions = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Set by initPlatform and null before it.
     */
    Activity activity;

    @Override
    public void initPlatform(Activity context, TornadoOnlineConfig onlineConfig, InitCallback callback) {
        activity = context;
        onlineConfig.getPlatform().setRequiredPermissions(RequiredPermissions);
        TTAdManagerHolder.getInstance().init(context, onlineConfig);
        callback.onSuccess(onlineConfig);
    }

    @Override
    public void requestPermissionIfNecessary() {
        TTAdManagerHolder.getInstance().getTTAdManager().requestPermissionIfNecessary(activity);
    }
}
