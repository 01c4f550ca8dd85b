/*
 * Stand-in for the YZX platform SDK's login token (com.yzx.platfrom.verify.NTToken): what a
 * login hands to the game. An empty token has empty fields.
 */
package com.yzx.platfrom.verify;

public class NTToken {
    private String openid = "";
    private String timeStamp = "";
    private String sign = "";
    private String channelid = "";
    private int antiAddictionStatus;
    private boolean supportAuth;

    public NTToken() {
    }

    public NTToken(String openid, String timeStamp, String sign, String channelid) {
        this.openid = openid;
        this.timeStamp = timeStamp;
        this.sign = sign;
        this.channelid = channelid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public String getChannelid() {
        return channelid;
    }

    public int getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    public boolean isSupportAuth() {
        return supportAuth;
    }
}
