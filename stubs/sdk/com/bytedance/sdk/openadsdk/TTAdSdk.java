/*
 * Stand-in for the TT ad SDK's entry point (com.bytedance.sdk.openadsdk.TTAdSdk), not the SDK:
 * init keeps the app id of its TTAdConfig, getAdManager hands out the one TTAdManager. The other
 * stand-in ads of com.bytedance.sdk.openadsdk load when an app id was given and the ad's code id
 * is not empty (else onError with NOT_INITIALISED or NO_CODE_ID), run their callbacks on the main
 * thread as the SDK does, and show a placeholder view (a plain View in a solid colour) in place
 * of ads.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public final class TTAdSdk {
    public static final int NOT_INITIALISED = 40001;
    public static final int NO_CODE_ID = 40002;
    static final int PLACEHOLDER_COLOR = Color.rgb(0xFF, 0x66, 0x33);
    /** The interaction type the placeholders report: a click on them opens nothing. */
    static final int NO_INTERACTION = 0;
    private static final TTAdManager manager = new TTAdManager();
    private static volatile String appId;

    private TTAdSdk() {
    }

    /**
     * The context is not used here; only the app id is kept, whereas the SDK sets itself up with
     * the context.
     */
    public static void init(Context context, TTAdConfig config) {
        appId = config.appId;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    public static String getAppId() {
        return appId;
    }

    /** Runs an ad callback on the main thread, after the current call returns. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A placeholder for an ad's content. */
    static View placeholder(Context context) {
        View view = new View(context);
        view.setBackgroundColor(PLACEHOLDER_COLOR);
        return view;
    }

    /** Shows a full-screen placeholder over the activity's content and returns it. */
    static View showOver(Activity activity) {
        View view = placeholder(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Removes a shown placeholder. */
    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
