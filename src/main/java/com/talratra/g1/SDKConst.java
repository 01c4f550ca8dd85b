package com.talratra.g1;

//游戏事件常量
public class SDKConst {
    /**
     * Event codes passed to onSdkEvent; SDKManager maps each to a game-side callback.
     */
    public static final int EVENT_INIT = -1;//sdk初始化
    public static final int EVENT_LOGIN = 0;//登录
    public static final int EVENT_PAY = 1;//支付
    public static final int EVENT_SUBUSERINFO = 2;//通知游戏
    public static final int EVENT_LOGOUT = 3;//退出登录
    public static final int EVENT_SWITCH = 4;//切换账号
    public static final int EVENT_SHARE = 5;//分享
    public static final int EVENT_SHOW_AD = 6;//广告
}
