/*
 * Builds and sends the POST requests and turns JSON replies into result objects. Each public
 * method passes a path and a StringCallback to toPost, which merges the common parameters,
 * serializes the map to JSON and hands a Request to RequestManager. The callback parses the reply
 * with Gson; init and getPosConfig report onFail unless the reply's code equals
 * HttpStatus.SUCCESS_OK, while submit passes any parsed reply to onResult.
 */
package com.cylatra.ad.core;

import android.content.Context;

import com.cylatra.ad.core.callback.RequestCallback;
import com.cylatra.ad.moudle.InitModule;
import com.cylatra.ad.moudle.PosMoudle;
import com.cylatra.ad.net.TornadoParameter;
import com.cylatra.ad.net.URLConstant;
import com.cylatra.ad.net.callback.StringCallback;
import com.cylatra.ad.net.core.Request;
import com.cylatra.ad.net.core.RequestManager;
import com.cylatra.ad.net.request.HttpStatus;
import com.cylatra.ad.utils.GsonUtil;
import com.cylatra.ad.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class TornadoRequest {
    public static final String TAG = "YZXAdRequest";

    public static TornadoRequest getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static TornadoRequest instance = new TornadoRequest();
    }

    public void init(Context context, RequestCallback<InitModule> callback) {
        // Starts empty so the body holds only the common parameters that toPost adds.
        Map<String, Object> params = new HashMap<>();
        toPost(context, "init", params, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(response);
                InitModule initModule = GsonUtil.GsonToBean(response, InitModule.class);
                // A null callback is allowed: the request is still sent and its result dropped.
                if (callback != null){
                    if (initModule.getCode()!=HttpStatus.SUCCESS_OK){
                        callback.onFail();
                    }else {
                        callback.onResult(initModule);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    public void getPosConfig(Context context, Map<String, Object> params, RequestCallback callback) {
        toPost(context, "pos", params, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(response);
                PosMoudle posMoudle = GsonUtil.GsonToBean(response, PosMoudle.class);
                if (callback != null){
                    if (posMoudle.getCode()!=HttpStatus.SUCCESS_OK){
                        callback.onFail();
                    }else {
                        callback.onResult(posMoudle);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    public void submit(Context context, Map<String, Object> params, RequestCallback callback) {
        // The path is read from the "url" entry, which also stays in the posted body; for example
        // url "report" posts to URLConstant.BASE_URL + "report".
        toPost(context, params.get("url").toString(), params, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(response);
                PosMoudle posMoudle = GsonUtil.GsonToBean(response, PosMoudle.class);
                // No code check here, unlike getPosConfig: a reply with a non-success code still
                // reaches onResult.
                if (callback != null) {
                    callback.onResult(posMoudle);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }


    private void toPost(Context context, String url, Map<String, Object> params, StringCallback callback) {
        LogUtils.d(URLConstant.BASE_URL + url);
        // Adds the common parameters into the caller's map itself, so the caller sees them
        // afterwards, and any caller key with the same name is overwritten by the common value.
        params.putAll(TornadoParameter.getInstance(context).getParameterMap());
        LogUtils.d(GsonUtil.GsonString(params));
        // The merged map is passed to the request as one JSON string.
        Request request = new Request.Builder().setUrl(URLConstant.BASE_URL + url)
                .setContext(context)
                .setParams(GsonUtil.GsonString(params))
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback).builder();
        RequestManager.getInstance().executeRequest(request);
    }
}
