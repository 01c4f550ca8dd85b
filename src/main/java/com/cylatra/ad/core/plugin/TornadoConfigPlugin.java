/*
 * Contract for setting up one platform's SDK: initPlatform takes an Activity and config and
 * reports through an InitCallback, and requestPermissionIfNecessary handles permissions.
 */
package com.cylatra.ad.core.plugin;

import android.app.Activity;

import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.callback.InitCallback;

/**
 * 初始化广告SDK
 * 有的广告平台会在进入应用前弹出用户授权选择同意或者用户协议。
 */
public interface TornadoConfigPlugin {

    void initPlatform(Activity activity, TornadoOnlineConfig config, InitCallback initCallback);

    void requestPermissionIfNecessary();
}
