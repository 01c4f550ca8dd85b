/*
 * Holds the eager process-wide facade and the local config text, which TornadoParameter reads on
 * every request to add fields. The other methods only forward to TornadoManager's wrappers.
 * setLocalConfig must run before a request for its fields to be sent, and a null or empty value
 * adds nothing.
 */
package com.cylatra.ad.core;

import com.cylatra.ad.wrapper.TornadoNativeWrapperImpl;

/**
 * The ad library's facade over TornadoManager; keeps the local config for the shared request
 * parameters.
 */
public class TornadoSDK {
    private static final TornadoSDK instance = new TornadoSDK();
    /**
     * volatile so a value set on one thread is seen by any thread that builds request parameters.
     */
    private volatile String localConfig;

    public static TornadoSDK getInstance() {
        return instance;
    }

    public TornadoNativeWrapperImpl getTornadoNative() {
        return TornadoManager.get().getTornadoNativeWrapper();
    }

    /**
     * The local config's JSON text (yzx_ad_config.json), whose fields go with every request.
     */
    public void setLocalConfig(String json) {
        localConfig = json;
    }

    public String getLocalConfig() {
        return localConfig;
    }

    /**
     * The app's permission results are passed to the config wrapper unchanged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TornadoManager.get().getConfigWrapper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
