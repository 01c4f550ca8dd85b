/*
 * Bridges an Egret game to the YZX game SDK for init, login, payment, role data reporting, logout
 * and lifecycle, and to TornadoSDK for native and reward ads. Game requests arrive as JSON strings
 * (sdkPay, subUserInfo, showAD) and are parsed into SDK parameter objects. SDK results come back
 * through the YZXInitCallback methods and the OnNativeListener, and each is packed into a
 * JSONObject and handed to mSdkEventListener.onSdkEvent with an SDKConst event. The token saved at
 * login is the shared state: showAD reads its openid as the ad user id. Lifecycle methods call the
 * base class first and then the SDK singleton.
 */
package com.talratra.g1;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cylatra.ad.callback.OnNativeListener;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.core.TornadoSDK;
import com.cylatra.ad.utils.LogUtils;
import com.yzx.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.yzx.platfrom.core.plugin.pay.YZXPayParams;
import com.yzx.platfrom.platform.YZXGameSDK;
import com.yzx.platfrom.platform.YZXInitCallback;
import com.yzx.platfrom.verify.NTProductQueryResult;
import com.yzx.platfrom.verify.NTToken;

import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK extends BasePlatformSDK implements YZXInitCallback {
    public static final String TAG = "YZXSDK";
    /**
     * Ad view group that TornadoSDK draws into. It is looked up once in the constructor, so the
     * activity's content view must already contain R.id.adContainer when this object is built.
     */
    FrameLayout adContainer;
    private Button login;
    private Button submit;
    /**
     * Starts as an empty token, so showAD can call getOpenid before any login without a null
     * check. It is replaced only when onLoginResult reports success.
     */
    private NTToken ntToken;
     public PlatformSDK(MainActivity mContext, EgretNativeAndroid nativeAndroid) {
        super(mContext, nativeAndroid);
        this.mContext = mContext;
        Log.i(TAG, "yzx sdk init");
        ntToken = new NTToken();
        this.adContainer = mContext.findViewById(R.id.adContainer);
    }
    //初始化回调
    @Override
    public void onInitResult(int result, String msg) {
        // Result 1 gives {"isOk":true,"errcode":0}. Result 2 logs msg and gives
        // {"isOk":false,"errcode":1}. Any other code, such as 3, gives {"isOk":false,"errcode":0},
        // so the game can tell the explicit failure code apart from unknown ones.
        boolean isOk = true;
        int errcode = 0;
        switch (result) {
            case 1:
                isOk = true;
                break;
            case 2:
                isOk = false;
                Log.i(TAG, "onInitResult:" + msg);
                errcode = 1;
                break;
            default:
                isOk = false;
                break;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("isOk", isOk);
            info.put("errcode", errcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSdkEventListener.onSdkEvent(SDKConst.EVENT_INIT, info);
    }

    //登录回调
    /**
     * 登录成功时把ntToken中的信息转交给游戏
     */
    @Override
    public void onLoginResult(int result, NTToken ntToken) {
        // Only codes 4 and 5 are handled. Any other result code sends no login event at all, and
        // failure sends a null payload instead of a JSON object.
        switch (result) {
            case 5:
                //登录失败
                Log.i(TAG, "onLoginResult: fail");
                mSdkEventListener.onSdkEvent(SDKConst.EVENT_LOGIN, null);
                break;
            case 4:
                //登录成功
                this.ntToken = ntToken;
                JSONObject info = new JSONObject();
                try {
                    info.put("openid",ntToken.getOpenid());
                    info.put("timeStamp",ntToken.getTimeStamp());
                    info.put("sign",ntToken.getSign());
                    info.put("channelid",ntToken.getChannelid());
                    info.put("antiAddictionStatus",ntToken.getAntiAddictionStatus());
                    info.put("supportAuth",ntToken.isSupportAuth());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "ntToken info:" + info.toString());
                mSdkEventListener.onSdkEvent(SDKConst.EVENT_LOGIN, info);
                break;
        }
    }

    //切换账号
    @Override
    public void onSwitchAccount(NTToken ntToken) {
    }

    //SDK主动通知的登出
    @Override
    public void onLogout() {
        Log.e(TAG,"sdk自身的登出，由SDK主动通知游戏退出");

        // Unlike the other callbacks, this goes straight to the game script through the
        // "onSdkLogout" external interface, with an empty string as its argument, rather than
        // through mSdkEventListener.
        mNativeAndroid.callExternalInterface("onSdkLogout", "");
    }

    //支付回调
    @Override
    public void onPayResult(int result, String msg) {
        // The payload starts as failure. Code 11 sends it unchanged, code 10 flips isOk to true
        // before sending, and any other code sends nothing.
        JSONObject info = new JSONObject();
        try {
            info.put("isOk", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (result) {
            case 11:
                //支付失败
                mSdkEventListener.onSdkEvent(SDKConst.EVENT_PAY, info);
                break;
            case 10:
                //支付成功
                try {
                    info.put("isOk", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSdkEventListener.onSdkEvent(SDKConst.EVENT_PAY, info);
                break;
        }
    }

    //角色信息回传回调
    @Override
    public void onSubmitExtraDataResult(int result) {
        boolean isOk = false;
        /**
         * 调用submitExtraData后会返回此回调
         */
        if (result == 37) {
            isOk = true;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("isOk", isOk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSdkEventListener.onSdkEvent(SDKConst.EVENT_SUBUSERINFO, info);
    }

    //获取支付商品信息
    @Override
    public void onProductQueryResult(List<NTProductQueryResult> list) {
    }

    //实名认证结果
    @Override
    public void onAuthentication(int result, boolean isadult) {
    }

    //激励视频回调
    @Override
    public void onAdRewardVerify() {
    }

    //退出游戏
    @Override
    public void onExit() {
        Toast.makeText(mContext,"退出的实现方法",Toast.LENGTH_LONG).show();
    }

    @Override
    public void sdkLogin() {
        YZXGameSDK.getInstance().login(mContext);
    }

    @Override
    public void initSDK() {
        // Registers this object as the callback, so init, login, pay, logout and submit results
        // all arrive through the overrides above.
        YZXGameSDK.getInstance().init(mContext, this);
    }

    @Override
    public void showAD(String ad) {
        Log.i(TAG, "showAD:" + ad);
        try {
            // Expects keys rewardName, count (an int), adPosId and clientParams, for example
            // {"rewardName":"gold","count":10,"adPosId":"p1","clientParams":"x"}. A missing key or
            // a wrong type throws and takes the catch branch, so no ad is requested.
            JSONObject jad = new JSONObject(ad);
            String userId = ntToken.getOpenid();
            String rewardName = jad.getString("rewardName");
            int rewardCount = jad.getInt("count");
            String posId = jad.getString("adPosId");
            PlatformConfig plat = new PlatformConfig();
            plat.setUserId(userId);
            plat.setRewardName(rewardName);
            plat.setRewardCount(rewardCount);
            // clientParams becomes the config's ext. setStatus reports plat.getExt() as ext, which
            // is how the game's own parameters come back in ad events.
            plat.setExt(jad.getString("clientParams"));

            // Passing onNativeListener routes every ad event for this load through setStatus.
            TornadoSDK.getInstance().getTornadoNative()
                    .setActivity(mContext)
                    .setViewGroup(adContainer)
                    .setAdPosId(posId)
                    .loadAd(plat, onNativeListener);
        } catch (JSONException e) {
            // This fallback status puts ints in adPostId (0), content (the apiErr ordinal, 9) and
            // errCode (-99). setStatus sends adPostId, content and errCode as strings.
            Log.e(TAG, e.toString());
            JSONObject status = new JSONObject();
            try {
                status.put("type", 0);
                status.put("adPostId", 0);
                status.put("content", eAdConst.apiErr.ordinal());
                status.put("ext", "");
                status.put("errCode", -99);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mSdkEventListener.onSdkEvent(SDKConst.EVENT_SHOW_AD, status);
        }
    }

    /**
     * Each callback turns one eAdConst ordinal into a string for setStatus. For example,
     * onAdClosed sends content "3". Only onAdFailed passes an error message and code; every other
     * callback sends errCode 0.
     */
    OnNativeListener onNativeListener = new OnNativeListener() {
        @Override
        public void onAdDisable() {
            // No config is available here, so setStatus falls back to type 0, an empty position id
            // and an empty ext.
            setStatus(null, eAdConst.can_not_use.ordinal() + "", null, 0);
        }

        @Override
        public void onAdClicked(PlatformConfig plat) {
            setStatus(plat, eAdConst.click.ordinal() + "", null, 0);
        }

        @Override
        public void onAdDisplay(PlatformConfig plat) {
            setStatus(plat, eAdConst.showing.ordinal() + "", null, 0);
        }

        @Override
        public void onAdClosed(PlatformConfig plat) {
            setStatus(plat, eAdConst.close.ordinal() + "", null, 0);
        }

        @Override
        public void onAdWillLoad(PlatformConfig plat) {
            setStatus(plat, eAdConst.drawEnd.ordinal() + "", null, 0);
        }

        @Override
        public void onAdComplete(PlatformConfig plat) {
            setStatus(plat, eAdConst.playEnd.ordinal() + "", null, 0);
        }

        @Override
        public void onAdSkipped(PlatformConfig plat) {
            setStatus(plat, eAdConst.clickJump.ordinal() + "", null, 0);
        }

        @Override
        public void onAdRewardVerify(PlatformConfig plat, boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg) {
            LogUtils.d("视屏发奖励: rewardVerify" + rewardVerify + ":rewardAmount:" + rewardAmount + ":rewardName:" + rewardName);
            // The verify flag, amount and name are only logged. The game receives content "7"
            // whether rewardVerify is true or false.
            setStatus(plat, eAdConst.sendReward.ordinal() + "", null, 0);
        }

        @Override
        public void onAdFailed(PlatformConfig plat, int errCode, String errMsg) {
            Log.e(TAG, "广告加载失败" + errMsg);
            setStatus(plat, eAdConst.err.ordinal() + "", errMsg, errCode);
        }

    };

    /**
     * The ordinals are the numbers the game receives as content, from can_not_use = 0 to apiErr =
     * 9. Reordering or inserting constants changes what every ad event means to the game.
     */
    enum eAdConst {
        can_not_use,    //广告不可用
        click,        //点击广告
        showing,        //正在播放
        close,        //关闭广告
        drawEnd,        //视频下载结束
        playEnd,        //播放完成
        clickJump,        //点击跳过
        sendReward,        //给予奖励
        err,            //播放出错
        apiErr,         //接入错误
    }

    /**
     * 把广告状态转交给游戏
     */
    private void setStatus(PlatformConfig plat, String status, String ext, int errCode) {
        JSONObject info = new JSONObject();
        // These defaults are what a null config produces, for example from onAdDisable.
        int type = 0;
        String posId = "";
        String tempExt = "";
        if (plat != null) {
            type = plat.getAdType();
            posId = plat.getAdPosId();
            tempExt = plat.getExt();
            Log.e(TAG, "\n" + "广告类型 (" + plat.getAdType() + ") | " + plat.getAdPosId() + " | " + status);
        } else {
            Log.e(TAG, "\n" + "xxxxxx" + status);
        }
        try {
            info.put("type", type);
            info.put("adPostId", posId);
            info.put("content", status);
            info.put("ext", tempExt);
            // errCode is sent as a string, so 0 arrives as "0".
            info.put("errCode", errCode + "");//错误码
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSdkEventListener.onSdkEvent(SDKConst.EVENT_SHOW_AD, info);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the base class first, then to TornadoSDK so the ad SDK sees
        // them too.
        TornadoSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Takes a View so it can serve as a click handler. It triggers the same SDK logOut as
     * sdkLogout.
     */
    public void switchAccount(View v){
        YZXGameSDK.getInstance().logOut();
    }

    //游戏支付接口
    @Override
    public void sdkPay(String payContent) {
        Log.e(TAG, "sdkPay:" + payContent);

        try {
            // Every key read here is required, and price, buyNum and roleLevel must be ints. The
            // game's "signature" key fills setSign. Any missing key aborts the payment with only a
            // log line, and no EVENT_PAY is sent.
            JSONObject jpay = new JSONObject(payContent);
            YZXPayParams payParams = new YZXPayParams();
            payParams.setProductName(jpay.getString("productName"));
            payParams.setOpenid(jpay.getString("openid"));
            payParams.setPrice(jpay.getInt("price"));
            payParams.setBuyNum(jpay.getInt("buyNum"));
            payParams.setExtension1(jpay.getString("extension1"));
            payParams.setServerId(jpay.getString("serverId"));
            payParams.setServerName(jpay.getString("serverName"));
            payParams.setRoleId(jpay.getString("roleId"));
            payParams.setRoleName(jpay.getString("roleName"));
            payParams.setRoleLevel(jpay.getInt("roleLevel"));
            payParams.setTradecode(jpay.getString("tradecode"));
            payParams.setProps(jpay.getString("props"));
            payParams.setSign(jpay.getString("signature"));

            YZXGameSDK.getInstance().pay(mContext, payParams);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    //游戏上报用户信息
    @Override
    public void subUserInfo(String userContent) {
        Log.e(TAG, "subUserInfo:" + userContent);

        try {
            JSONObject juserinfo = new JSONObject(userContent);

            YZXAnalyticsParams yzxAnalyticsParams = new YZXAnalyticsParams();
            // type, openid, serverid, servername, props and signature are required, and a missing
            // one aborts the report with only a log line.
            yzxAnalyticsParams.setType(juserinfo.getString("type"));

            yzxAnalyticsParams.setOpenid(juserinfo.getString("openid"));
            yzxAnalyticsParams.setServerid(juserinfo.getString("serverid"));
            yzxAnalyticsParams.setServername(juserinfo.getString("servername"));

            // roleID, roleName and roleLevel are optional and default to "0", "空" and "0".
            // getString turns a numeric roleLevel of 5 into "5".
            if (juserinfo.has("roleID")) {
                yzxAnalyticsParams.setRoleid(juserinfo.getString("roleID"));
            } else {
                yzxAnalyticsParams.setRoleid("0");
            }

            if (juserinfo.has("roleName")) {
                yzxAnalyticsParams.setRolename(juserinfo.getString("roleName"));
            } else {
                yzxAnalyticsParams.setRolename("空");
            }

            if (juserinfo.has("roleLevel")) {
                yzxAnalyticsParams.setRolelevel(juserinfo.getString("roleLevel"));
            } else {
                yzxAnalyticsParams.setRolelevel("0");
            }

            yzxAnalyticsParams.setProps(juserinfo.getString("props"));
            yzxAnalyticsParams.setSignature(juserinfo.getString("signature"));

            // The outcome comes back through onSubmitExtraDataResult as EVENT_SUBUSERINFO.
            YZXGameSDK.getInstance().submitExtraData(yzxAnalyticsParams);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    //sdk登出接口
    @Override
    public void sdkLogout(){
        Log.i(TAG, "客户端主动登出");
        YZXGameSDK.getInstance().logOut();
    }

    @Override
    public void showUserCenter() {
        // userCenter ignores its View argument, so null is passed.
        userCenter(null);
    }

    //账户中心接口
    public void userCenter(View v) {
        YZXGameSDK.getInstance().showUserCenter();
    }
    //实名认证接口
    public void showAuthentication(View v) {
        YZXGameSDK.getInstance().showAuthentication(mContext);
    }

    //退出接口
    @Override
    public void finish() {
        // Exits through the SDK rather than finishing the activity directly.
        YZXGameSDK.getInstance().exit();
    }

    ////////生命周期func//////////
    //点击android手机上的返回按钮
    @Override
    public void onBackPressed() {
        // The base class handles the back key before the SDK is told. Every lifecycle override
        // below follows the same order: super first, then the SDK singleton.
        super.onBackPressed();
        Log.i(TAG, "返回键调用");
        YZXGameSDK.getInstance().onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        YZXGameSDK.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YZXGameSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YZXGameSDK.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YZXGameSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YZXGameSDK.getInstance().onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YZXGameSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YZXGameSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YZXGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The SDK call takes no argument, so newBase reaches only the base class.
        YZXGameSDK.getInstance().attachBaseContext();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YZXGameSDK.getInstance().onConfigurationChanged(newConfig);
    }

}
