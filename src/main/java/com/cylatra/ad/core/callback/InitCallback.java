/*
 * Adapter for initialization results: both handlers do nothing, so a subclass overrides only the
 * ones it needs.
 */
package com.cylatra.ad.core.callback;

import com.cylatra.ad.config.TornadoOnlineConfig;

public abstract class InitCallback implements InitCallbackImpl {
    @Override
    public void onSuccess(TornadoOnlineConfig config) {

    }

    public void onFail(int code, String msg) {

    }
}
