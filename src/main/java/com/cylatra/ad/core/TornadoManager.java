/*
 * Single shared holder for the config, splash and native ad wrappers. The constructor creates each
 * wrapper once, when the nested holder class is first loaded, and each getter returns that same
 * object on every call, so state kept inside a wrapper is shared by all callers of get().
 */
package com.cylatra.ad.core;

import com.cylatra.ad.wrapper.TornadoConfigWrapperImpl;
import com.cylatra.ad.wrapper.TornadoNativeWrapperImpl;
import com.cylatra.ad.wrapper.TornadoSplashWrapperImpl;

public class TornadoManager {
    private TornadoConfigWrapperImpl configWrapper;
    private TornadoSplashWrapperImpl splashWrapper;
    private TornadoNativeWrapperImpl nativeWrapper;


    public static TornadoManager get() {
        return Holder.instance;
    }

    private TornadoManager() {
        //初始化
        configWrapper = new TornadoConfigWrapperImpl();
        splashWrapper = new TornadoSplashWrapperImpl();
        nativeWrapper = new TornadoNativeWrapperImpl();
    }

    private static class Holder {
        private static TornadoManager instance = new TornadoManager();
    }

    public TornadoConfigWrapperImpl getConfigWrapper() {
        return configWrapper;
    }

    public TornadoSplashWrapperImpl getTornadoSplashWrapper() {
        return splashWrapper;
    }

    public TornadoNativeWrapperImpl getTornadoNativeWrapper() {
        return nativeWrapper;
    }
}
