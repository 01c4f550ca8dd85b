/*
 * Contract for one platform's native ad plugin: setup with an Activity, a container and a config,
 * then load-and-show or load-only with results sent to an OnNativeListener, and finally release.
 */
package com.cylatra.ad.core.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.cylatra.ad.callback.OnNativeListener;
import com.cylatra.ad.config.TornadoOnlineConfig;

public interface TornadoNativePlugin {

    //初始化流逻辑
    void initAd(Activity activity, ViewGroup adContainer, TornadoOnlineConfig assets);

    //加载及展示广告
    void loadNativeAd(OnNativeListener nativeListener);

    //只加载广告
    void cacheNativeAd(OnNativeListener nativeListener);

    //释放广告占用资源
    void release();

}
