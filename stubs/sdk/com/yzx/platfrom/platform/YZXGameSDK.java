/*
 * Stand-in for the YZX login/pay platform SDK (com.yzx.platfrom.platform.YZXGameSDK), not the
 * platform: no account server, no payment. init answers onInitResult(1); login after init answers
 * onLoginResult(4) with a token for this device (before init it has no callback to answer to);
 * logOut answers onLogout; pay
 * answers onPayResult(11), unpaid, unless a test's own call to setPaid(true) made it pay (10);
 * submitExtraData answers onSubmitExtraDataResult(37) when the role info is complete, else 38;
 * onBackPressed answers onExit. Every call is recorded in calls.
 */
package com.yzx.platfrom.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;

import com.yzx.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.yzx.platfrom.core.plugin.pay.YZXPayParams;
import com.yzx.platfrom.verify.NTToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YZXGameSDK {
    private static final YZXGameSDK instance = new YZXGameSDK();

    /** Every call the game made, by name, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private YZXInitCallback callback;
    private boolean paid;

    public static YZXGameSDK getInstance() {
        return instance;
    }

    /** For a test's own call only: whether pay charges (10) instead of failing unpaid (11). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void init(Activity activity, YZXInitCallback callback) {
        calls.add("init");
        this.callback = callback;
        callback.onInitResult(1, "init success");
    }

    public void login(Activity activity) {
        calls.add("login");
        if (callback == null) return;
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openid = "yzx_" + (id == null ? activity.getPackageName().hashCode() : id);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Integer.toHexString((openid + time).hashCode());
        callback.onLoginResult(4, new NTToken(openid, time, sign, "0"));
    }

    public void logOut() {
        calls.add("logOut");
        if (callback != null) callback.onLogout();
    }

    public void pay(Activity activity, YZXPayParams params) {
        calls.add(params.toString());
        if (callback != null) callback.onPayResult(paid ? 10 : 11, paid ? "paid" : "unpaid");
    }

    public void submitExtraData(YZXAnalyticsParams params) {
        calls.add("submitExtraData");
        if (callback != null) callback.onSubmitExtraDataResult(params.hasRequiredFields() ? 37 : 38);
    }

    public void onBackPressed() {
        calls.add("onBackPressed");
        if (callback != null) callback.onExit();
    }

    public void showUserCenter() {
        calls.add("showUserCenter");
    }

    public void showAuthentication(Activity activity) {
        calls.add("showAuthentication");
    }

    public void exit() {
        calls.add("exit");
    }

    public void onStart() {
        calls.add("onStart");
    }

    public void onPause() {
        calls.add("onPause");
    }

    public void onResume() {
        calls.add("onResume");
    }

    public void onStop() {
        calls.add("onStop");
    }

    public void onRestart() {
        calls.add("onRestart");
    }

    public void onDestroy() {
        calls.add("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public void attachBaseContext() {
        calls.add("attachBaseContext");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        calls.add("onConfigurationChanged");
    }
}
