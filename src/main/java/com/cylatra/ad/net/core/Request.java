/*
 * An immutable description of one ad server call, built through Builder and read by RequestManager
 * when it sends it. Builder starts with POST as the type, and builder() copies every field into a
 * new Request, so later Builder changes don't touch requests already built. Null params are sent
 * as an empty body, and a null callback means a failure is only logged.
 */
package com.cylatra.ad.net.core;

import android.content.Context;

import com.cylatra.ad.net.callback.StringCallback;

/**
 * One request to the ad server: url, JSON body and callback.
 */
public class Request {
    /**
     * POST is the only type; its name is the HTTP method RequestManager sets.
     */
    public enum RequestType {
        POST
    }

    private final String url;
    private final Context context;
    private final String params;
    private final RequestType requestType;
    private final StringCallback callback;

    private Request(Builder builder) {
        url = builder.url;
        context = builder.context;
        params = builder.params;
        requestType = builder.requestType;
        callback = builder.callback;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public String getParams() {
        return params;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public StringCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private String url;
        private Context context;
        private String params;
        /**
         * Defaults to POST, so callers may skip setRequestType.
         */
        private RequestType requestType = RequestType.POST;
        private StringCallback callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setRequestType(RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setCallback(StringCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call creates a new Request, so one Builder can produce several requests.
         */
        public Request builder() {
            return new Request(this);
        }
    }
}
