/*
 * Contract for one platform's splash ad plugin: a permission request, setup with an Activity, a
 * container and a config, load-and-show reporting to an OnSplashListenerImpl, and release.
 */
package com.cylatra.ad.core.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.cylatra.ad.callback.OnSplashListenerImpl;
import com.cylatra.ad.config.TornadoOnlineConfig;

public interface TornadoSplashPlugin {

    void requestPermissionIfNecessary();

    //初始化流逻辑
    void initAd(Activity activity, ViewGroup adContainer, TornadoOnlineConfig assets);

    //加载及展示广告
    void loadSplashAd(OnSplashListenerImpl splashListenerImpl);

    //释放广告占用资源
    void release();

}
