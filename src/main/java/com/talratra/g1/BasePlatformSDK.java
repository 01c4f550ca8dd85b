/*
 * Base class for a platform SDK adapter in an Egret native Android app. The constructor keeps the
 * Activity and the EgretNativeAndroid it is given. Every other method here does nothing except
 * setSdkCompletionListener, which stores the listener: login, pay, ads, sharing, account and the
 * lifecycle-style hooks are all empty. A subclass overrides only the hooks its SDK needs.
 */
package com.talratra.g1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class BasePlatformSDK {

    protected Activity mContext = null;
    protected EgretNativeAndroid mNativeAndroid = null;
    /**
     * Holds a single listener, so a later setSdkCompletionListener call replaces the earlier one.
     * Nothing in this base class calls it.
     */
    protected OnSdkEventrListener mSdkEventListener;
    protected Boolean isLogin = false;
    protected String channelName = "";

    public BasePlatformSDK(Activity context, EgretNativeAndroid androind) {
        this.mContext = context;
        this.mNativeAndroid = androind;

    }

    //初始化SDK需要的 配置参数
    public void initSDK() {
    }

    /**
     * 调用sdk的登录方法
     */
    public void sdkLogin() {
    }

    /**
     * 退出登录方法
     */
    public void sdkLogout() {

    }

    /**
     * 回收sdk方法
     */
    public void destroySDK() {

    }

    public void subUserInfo(String userInfo) {
    }

    public void sdkPay(String payData) {
    }

    public void adjustEvent(String eventName) {

    }

    /**
     * 用于初始化sdk组件
     */
    protected void _sdkInit() {

    }

    /**
     * 设置事件监听器
     */
    public void setSdkCompletionListener(OnSdkEventrListener listener) {
        this.mSdkEventListener = listener;
    }

    /**
     * 展示广告
     */
    public void showAD(String adId) {

    }

    public void test() {
    }

    //添加生命周期
    public void finish() {

    }

    /**
     * These hooks share the names of Activity callbacks but do not override Activity methods. The
     * base versions are empty.
     */
    protected void onDestroy() {
    }

    protected void onStop() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onRestart() {

    }

    protected void onStart() {
    }

    protected void onWindowFocusChanged(boolean hasFocus) {

    }

    protected void attachBaseContext(Context context) {

    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void showCustomerService() {

    }

    public void showUserCenter() {

    }

    public void sdkShare() {

    }

    public void switchAccount() {
    }

    public void submitGiftCode(String giftCode) {

    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 定义接口
     */
    public interface OnSdkEventrListener {
        /**
         * Receives an integer result code together with a JSONObject payload.
         */
        public void onSdkEvent(final int resultCode, final JSONObject data);
    }

}
