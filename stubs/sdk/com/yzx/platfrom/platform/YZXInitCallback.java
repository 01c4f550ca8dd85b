/*
 * Stand-in for the YZX login/pay platform SDK's callback interface (com.yzx.platfrom.platform):
 * the results the platform hands back to the game.
 */
package com.yzx.platfrom.platform;

import com.yzx.platfrom.verify.NTProductQueryResult;
import com.yzx.platfrom.verify.NTToken;

import java.util.List;

public interface YZXInitCallback {
    void onInitResult(int result, String msg);

    void onLoginResult(int result, NTToken token);

    void onSwitchAccount(NTToken token);

    void onLogout();

    void onPayResult(int result, String msg);

    void onSubmitExtraDataResult(int result);

    void onProductQueryResult(List<NTProductQueryResult> list);

    void onAuthentication(int result, boolean isAdult);

    void onAdRewardVerify();

    void onExit();
}
