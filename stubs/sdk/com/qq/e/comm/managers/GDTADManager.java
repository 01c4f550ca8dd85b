/*
 * Stand-in for the GDT ad SDK's entry point (com.qq.e.comm.managers.GDTADManager), not the SDK:
 * initWith keeps the app id. The other stand-in ads of com.qq.e.* ask it whether an ad can load
 * (an app id was given and the ad's code id is not empty), run their callbacks on the main thread
 * as the SDK does, and show a placeholder view (a plain View in a solid colour) in place of ads.
 */
package com.qq.e.comm.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class GDTADManager {
    public static final int NOT_INITIALISED = 1001;
    public static final int NO_CODE_ID = 1002;
    public static final int PLACEHOLDER_COLOR = Color.rgb(0x33, 0x99, 0xFF);
    private static final GDTADManager instance = new GDTADManager();

    private volatile String appId;

    public static GDTADManager getInstance() {
        return instance;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return appId != null && !appId.isEmpty();
    }

    public String getAppId() {
        return appId;
    }

    /** Why an ad of this code id cannot load, or null when it can. */
    public AdError loadError(String codeId) {
        if (appId == null || appId.isEmpty()) return new AdError(NOT_INITIALISED, "SDK not initialised with an app id");
        if (codeId == null || codeId.isEmpty()) return new AdError(NO_CODE_ID, "no code id");
        return null;
    }

    /** Runs an ad callback on the main thread, after the current call returns. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A placeholder for an ad's content. */
    public static View placeholder(Context context) {
        View view = new View(context);
        view.setBackgroundColor(PLACEHOLDER_COLOR);
        return view;
    }

    /** Shows a full-screen placeholder over the activity's content and returns it. */
    public static View showOver(Activity activity) {
        View view = placeholder(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Removes a shown placeholder. */
    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
