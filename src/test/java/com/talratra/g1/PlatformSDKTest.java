/*
 * Checks PlatformSDK's link to the YZXGameSDK platform. Each test starts a running game through
 * Shell, sends a JS call, and compares both the platform's recorded calls and the replies sent
 * back to the game. The platform is a single instance for the whole JVM, so start clears its call
 * log after init, and a test that changes its paid flag restores it. The ad tests also play user
 * actions on RewardVideoAD.last and read the tracking posts the server received.
 */
package com.talratra.g1;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.yzx.platfrom.platform.YZXGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import launcher.Host;

/** The platform jobs, each through MainActivity as the game's JS or the system reaches PlatformSDK. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
    /**
     * A complete pay request. The bad-request test drops its tradecode to make it invalid.
     */
    private static final String PAY = "{\"productName\":\"gem\",\"openid\":\"o1\",\"price\":600,\"buyNum\":2,"
            + "\"extension1\":\"e\",\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"n\","
            + "\"roleLevel\":3,\"tradecode\":\"t1\",\"props\":\"p\",\"signature\":\"sig\"}";
    /**
     * Left without its closing brace so each test appends its own role fields or just the brace.
     */
    private static final String USER = "{\"type\":\"enter\",\"openid\":\"o1\",\"serverid\":\"1\",\"servername\":\"s1\","
            + "\"props\":\"p\",\"signature\":\"sig\"";
    /**
     * The position id is filled in by String.format, so one template serves both the served
     * position and the unknown one.
     */
    private static final String AD = "{\"rewardName\":\"gem\",\"count\":1,\"adPosId\":\"%s\",\"clientParams\":\"x\"}";

    // one platform for the whole JVM: it answers the PlatformSDK that called init last
    private final YZXGameSDK platform = YZXGameSDK.getInstance();

    /** A running game whose PlatformSDK has initialised the platform; the platform's calls cleared. */
    private Shell start() throws Exception {
        Shell s = Shell.running(Host.sampleData());
        s.call("initSDK", "");
        platform.calls.clear();
        return s;
    }

    /**
     * Pulls one key from each JSON reply, in order. A reply without that key gives null in its
     * slot.
     */
    private static List<String> field(List<String> replies, String key) {
        List<String> list = new ArrayList<>();
        for (String r : replies) list.add(JSON.parseObject(r).getString(key));
        return list;
    }

    @Test
    public void initAnswersOk() throws Exception {
        Shell s = Shell.running(Host.sampleData());
        // Cleared before init here, unlike start, so the init call itself is recorded.
        platform.calls.clear();
        s.call("initSDK", "");
        assertEquals(asList("init"), platform.calls);
        assertEquals(asList("1"), s.replies("onSDKInitBack"));
    }

    @Test
    public void loginSendsTheTokenAndLogoutsReachTheGame() throws Exception {
        Shell s = start();
        s.call("sdkLogin", "");
        JSONObject token = JSON.parseObject(s.replies("onSdkLoginBack").get(0));
        // The login token must carry exactly these six keys and no others.
        assertEquals(new HashSet<>(asList("openid", "timeStamp", "sign", "channelid", "antiAddictionStatus", "supportAuth")),
                token.keySet());
        assertTrue(token.getString("openid").startsWith("yzx_"));
        assertFalse(token.getString("sign").isEmpty());
        assertEquals("0", token.getString("channelid"));

        s.call("sdkLogout", "");
        assertEquals(asList(""), s.replies("onSdkLogout"));
        // the platform's own logout (its user centre), which the game did not ask for
        platform.logOut();
        // A logout started by the platform also reaches the game, as a second empty onSdkLogout.
        assertEquals(asList("", ""), s.replies("onSdkLogout"));
    }

    @Test
    public void payIsUnpaidUnlessThePlatformCharges() throws Exception {
        Shell s = start();
        s.call("sdkPay", PAY);
        // The first pay goes to a platform that does not charge and is answered not ok. setPaid is
        // reset in finally because the shared platform outlives this test.
        platform.setPaid(true);
        try {
            s.call("sdkPay", PAY);
        } finally {
            platform.setPaid(false);
        }
        assertEquals(asList("{\"isOk\":false}", "{\"isOk\":true}"), s.replies("onPay"));
        // The recorded pay call ends with the product, buy count, price and trade code taken from
        // PAY.
        assertTrue(platform.calls.get(0), platform.calls.get(0).endsWith("gem x2 for 600 (t1)"));
    }

    @Test
    public void userInfoIsNoticedAsThePlatformTakesIt() throws Exception {
        Shell s = start();
        s.call("subUserInfo", USER + ",\"roleID\":\"r1\",\"roleName\":\"n\",\"roleLevel\":\"3\"}");
        // the platform refuses an empty role name
        s.call("subUserInfo", USER + ",\"roleID\":\"r1\",\"roleName\":\"\",\"roleLevel\":\"3\"}");
        // Both submits reach the platform; only the platform's answer differs.
        assertEquals(asList("submitExtraData", "submitExtraData"), platform.calls);
        assertEquals(asList("{\"isOk\":true}", "{\"isOk\":false}"), s.replies("noticeSubUserInfo"));
    }

    @Test
    public void userCenterReachesThePlatform() throws Exception {
        Shell s = start();
        s.call("showUserCenter", "");
        assertEquals(asList("showUserCenter"), platform.calls);
    }

    @Test
    public void lifecycleResultsBackAndExitReachThePlatform() throws Exception {
        Shell s = start();
        // Pause and resume also move the engine's state. Every lifecycle step is forwarded to the
        // platform in the order checked at the end.
        s.controller.pause();
        assertEquals("paused", s.engine.getState());
        s.controller.resume();
        assertEquals("running", s.engine.getState());
        s.activity.onActivityResult(7, Activity.RESULT_OK, new Intent());
        s.activity.onNewIntent(new Intent());
        s.activity.onConfigurationChanged(new Configuration(s.activity.getResources().getConfiguration()));

        assertTrue(s.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        s.call("sdkQuit", "");
        // Back and sdkQuit show two toasts in all, the latest being the platform's exit text, and
        // neither sends onSdkQuit.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("退出的实现方法", ShadowToast.getTextOfLatestToast());
        assertTrue(s.replies("onSdkQuit").isEmpty());

        s.call("exitGame", "");
        assertEquals(asList(""), s.replies("onSdkQuit"));
        s.controller.pause().stop().destroy();
        // onActivityResult is logged with request code 7 and RESULT_OK, whose value is -1.
        assertEquals(asList("onPause", "onResume", "onActivityResult 7 -1", "onNewIntent", "onConfigurationChanged",
                "onBackPressed", "onBackPressed", "exit", "onPause", "onStop", "onDestroy"), platform.calls);
    }

    @Test
    public void rewardVideoStagesReachTheGameAndAreTracked() throws Exception {
        Shell s = start();
        s.call("showAD", String.format(AD, "1002"));
        // Waits for the first two replies before playing the user actions.
        s.await("onShowAD", 2);
        RewardVideoAD.last.userClick();
        RewardVideoAD.last.userPlayToEnd();
        RewardVideoAD.last.userClose();
        List<String> replies = s.replies("onShowAD");
        // The six content codes must come in this order. The second reply is compared whole, with
        // clientParams returned as ext.
        assertEquals(asList("4", "2", "1", "5", "7", "3"), field(replies, "content"));
        assertEquals(JSON.parseObject("{\"type\":3,\"adPostId\":\"1002\",\"content\":\"2\",\"ext\":\"x\",\"errCode\":\"0\"}"),
                JSON.parseObject(replies.get(1)));
        String[] stages = {"request", "willload", "display", "click", "complete", "close"};
        // Tracking posts are polled for rather than read once. Each of the six stage endpoints
        // must hold exactly one post naming position 1002 and sspid 101.
        assertTrue(Host.pumpUntil(() -> {
            for (String stage : stages) {
                List<String> posts = s.server.postsTo("track/" + stage);
                if (posts.size() != 1 || !posts.get(0).contains("\"adposid\":\"1002\"")
                        || !posts.get(0).contains("\"sspid\":\"101\"")) return false;
            }
            return true;
        }, 10000));
    }

    @Test
    public void badPayAndAdRequestsAreNotServed() throws Exception {
        Shell s = start();
        // Without a tradecode, the pay is neither passed to the platform nor answered.
        s.call("sdkPay", PAY.replace("\"tradecode\":\"t1\",", ""));
        assertTrue(platform.calls.isEmpty());
        assertTrue(s.replies("onPay").isEmpty());

        // Truncated JSON is answered with errCode -99 and content 9.
        s.call("showAD", "{\"rewardName\":");
        assertEquals(JSON.parseObject("{\"type\":0,\"adPostId\":0,\"content\":9,\"ext\":\"\",\"errCode\":-99}"),
                JSON.parseObject(s.replies("onShowAD").get(0)));
        // An unknown position gets two replies, content 9 and then 0, with an empty adPostId. The
        // extra wait shows that no third reply follows.
        s.call("showAD", String.format(AD, "9999"));
        s.await("onShowAD", 2);
        Host.pumpUntil(() -> false, 300);
        List<String> replies = s.replies("onShowAD");
        assertEquals(asList("9", "0"), field(replies, "content"));
        assertEquals("", JSON.parseObject(replies.get(1)).getString("adPostId"));
    }

    @Test
    public void userInfoWithoutRoleFieldsTakesTheDefaults() throws Exception {
        Shell s = start();
        // Only the base fields are sent, closed by a brace, and the submit still reaches the
        // platform and succeeds.
        s.call("subUserInfo", USER + "}");
        assertEquals(asList("submitExtraData"), platform.calls);
        assertEquals(asList("{\"isOk\":true}"), s.replies("noticeSubUserInfo"));
    }
}
