/*
 * Routes game and lifecycle calls from MainActivity to one platform SDK object, and sends that
 * SDK's events back to the Egret game as external interface calls. The constructor picks the SDK
 * class once and registers sdkEventListener on it. Every other method forwards to that instance,
 * and the listener maps event codes from SDKConst to JS callback names.
 */
package com.talratra.g1;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

import java.lang.reflect.Constructor;

public class SDKManager {
    private MainActivity mActivity = null;
    private EgretNativeAndroid mNativeAndroid = null;
    private BasePlatformSDK platformSDK = null;

    public SDKManager(MainActivity activity, EgretNativeAndroid mEgretNativeAndroid){
        mActivity = activity;
        mNativeAndroid = mEgretNativeAndroid;
        // A com.talratra.g1.PlatformSDK class, when present, replaces BasePlatformSDK; it is built by
        // reflection, so it needs a public (MainActivity, EgretNativeAndroid) constructor.
        if (checkHasClz("com.talratra.g1.PlatformSDK")) {
            platformSDK = getSDKByName("com.talratra.g1.PlatformSDK", mActivity, mNativeAndroid);
        }else{
            platformSDK = new BasePlatformSDK(activity, mEgretNativeAndroid);
        }
        platformSDK.setSdkCompletionListener(sdkEventListener);
    }
    private boolean checkHasClz(String clz){
        // Class.forName throws when the class is absent, and the empty catch turns that into
        // false.
        boolean isHas = false;
        try {
            Class<?> sdkClz = Class.forName(clz);
            if(sdkClz != null){
                isHas = true;
            }
        }catch(Exception e){

        }
        return isHas;
    }
    private BasePlatformSDK getSDKByName(String clz, MainActivity activity, EgretNativeAndroid mNativeAndroid){
        try{
            Class SDKCLZ =  Class.forName(clz);
            // Looks up the public constructor taking exactly (MainActivity, EgretNativeAndroid);
            // any reflection failure is printed and yields null.
            Class[] argsType = {MainActivity.class, EgretNativeAndroid.class};
            Constructor sdkConstructor = SDKCLZ.getConstructor(argsType);
            return (BasePlatformSDK)sdkConstructor.newInstance(activity, mNativeAndroid);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This and the methods below forward their arguments to the chosen SDK unchanged.
     */
    public void adjustEvent(String name){
        platformSDK.adjustEvent(name);
    }

    public void finish(){
        platformSDK.finish();
    }

    public void onBackPressed(){
        platformSDK.onBackPressed();
    }

    public void sdkLogin(){
        platformSDK.sdkLogin();
    }

    public void initSDK(){
        platformSDK.initSDK();
    }

    public void showAD(String json){
        platformSDK.showAD(json);
    }

    public void sdkLogout(){
        platformSDK.sdkLogout();
    }

    public void sdkShare(){
        platformSDK.sdkShare();
    }

    public void sdkPay(String jsonStr){
        platformSDK.sdkPay(jsonStr);
    }

    public void submitGiftCode(String code){
        platformSDK.submitGiftCode(code);
    }

    public void subUserInfo(String jsonStr){
        platformSDK.subUserInfo(jsonStr);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platformSDK.onActivityResult(requestCode, resultCode, data);
    }

    public void showUserCenter(){
         platformSDK.showUserCenter();
    }

    public void showCustomerService(){
         platformSDK.showCustomerService();
    }

    //onNewIntent事件回调
    public void onNewIntent(Intent intent) {
        platformSDK.onNewIntent(intent);
    }

    //屏幕旋转事件回调
    public void onConfigurationChanged(Configuration newConfig) {
        platformSDK.onConfigurationChanged(newConfig);
    }

    //通知游戏
    BasePlatformSDK.OnSdkEventrListener sdkEventListener = new BasePlatformSDK.OnSdkEventrListener() {
        @Override
        public void onSdkEvent(int event, JSONObject data) {
            // Event codes not listed fall to default and are ignored.
            switch (event){
                case SDKConst.EVENT_INIT://sdk初始化
                    try {
                        // Sends "1" on success and "0" on failure, with a toast on failure; a
                        // missing isOk key or null data throws and is swallowed, so no callback is
                        // sent in that case.
                        String status = "0";
                        boolean isOk = data.getBoolean("isOk");
                        if(isOk){
                            status = "1";
                        }else{
                            Toast.makeText(mActivity,"SDK初始化失败！",Toast.LENGTH_LONG).show();
                        }

                        mNativeAndroid.callExternalInterface("onSDKInitBack",status);
                    }catch (Exception e){

                    }
                    break;
                case SDKConst.EVENT_LOGIN://登录
                    // Null login data is sent as an empty string.
                    mNativeAndroid.callExternalInterface("onSdkLoginBack",data != null ? data.toString() : "");
                    break;
                case SDKConst.EVENT_PAY://支付
                    mNativeAndroid.callExternalInterface("onPay",data.toString());
                    break;
                case SDKConst.EVENT_SUBUSERINFO://通知游戏
                    mNativeAndroid.callExternalInterface("noticeSubUserInfo",data.toString());
                    break;
                // Logout and account switch both reach the game as onSdkLogout with an empty
                // argument.
                case SDKConst.EVENT_LOGOUT://退出登录
                case SDKConst.EVENT_SWITCH://切换账号
                    mNativeAndroid.callExternalInterface("onSdkLogout","");
                    break;
                case SDKConst.EVENT_SHARE://分享
                	mNativeAndroid.callExternalInterface("onSdkShare","");
                	break;
                case SDKConst.EVENT_SHOW_AD:
                    // Ad results go to onShowAD with the SDK's JSON as text.
                    mNativeAndroid.callExternalInterface("onShowAD", data.toString());
                    break;
                default:break;
            }
        }
    };

    /**
     * Activity lifecycle callbacks are passed straight through to the SDK.
     */
    protected void onStart() {platformSDK.onStart();}

    protected void onResume() {platformSDK.onResume();}

    protected void onPause() {platformSDK.onPause();}

    protected void onStop() {platformSDK.onStop();}

    protected void onRestart() {platformSDK.onRestart();}

    protected void onDestroy() {platformSDK.onDestroy();}

    protected void attachBaseContext(Context base) {
        // The only forwarder that checks for a missing SDK object before calling it.
        if (platformSDK != null) {
            platformSDK.attachBaseContext(base);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        platformSDK.onSaveInstanceState(outState);
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
        platformSDK.onWindowFocusChanged(hasFocus);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        platformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //注销SDK
    public void destroySDK() {
        platformSDK.destroySDK();
    }

    public void test(){
        platformSDK.test();
    }

}
