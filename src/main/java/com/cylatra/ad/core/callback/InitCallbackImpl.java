/*
 * Package-private contract: success delivers a config, and failure delivers a code and message.
 */
package com.cylatra.ad.core.callback;

import com.cylatra.ad.config.TornadoOnlineConfig;

interface InitCallbackImpl {

    void onSuccess(TornadoOnlineConfig config);

    void onFail(int code, String msg);
}
