/*
 * Builds a BasePlatformSDK for the given activity and Egret runtime, with no subclass lookup.
 */
package com.talratra.g1;

import android.app.Activity;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class SDKFactory {

    public static BasePlatformSDK getSDKInstance(Activity activity, EgretNativeAndroid mEgretNativeAndroid){
        return new BasePlatformSDK(activity, mEgretNativeAndroid);
    }
}
