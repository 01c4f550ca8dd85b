/*
 * Thin singleton facade over TornadoRequest: each method forwards its context, parameters and
 * callback unchanged, so results and failures arrive through RequestCallback as TornadoRequest
 * delivers them.
 */
package com.cylatra.ad.core;

import android.content.Context;

import com.cylatra.ad.core.callback.RequestCallback;
import com.cylatra.ad.moudle.InitModule;

import java.util.Map;

public class TornadoAdLoader {
    public static TornadoAdLoader getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static TornadoAdLoader instance = new TornadoAdLoader();
    }

    /**
     * 基础配置
     */
    public void getYzxConfig(Context context, RequestCallback<InitModule> callback) {
        TornadoRequest.getInstance().init(context, callback);
    }

    /**
     * 策略配置
     */
    public void getPosConfig(Context context, Map<String, Object> params, RequestCallback callback) {
        TornadoRequest.getInstance().getPosConfig(context, params, callback);
    }

    /**
     * 向 params 中 "url" 指定的接口提交参数
     */
    public void submit(Context context, Map<String, Object> params, RequestCallback callback) {
        // params must contain a "url" entry; TornadoRequest calls toString on it, so a missing key
        // throws NullPointerException.
        TornadoRequest.getInstance().submit(context, params, callback);
    }
}
