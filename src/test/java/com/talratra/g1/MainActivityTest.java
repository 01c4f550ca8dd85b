/*
 * Runs MainActivity through the Shell helper and checks the game shell's jobs end to end: the
 * start-up update, error toasts, the JS bridge calls and their replies, system events, exit and
 * cleanup. Shell.running gives a started game whose engine, activity, controller and request log
 * are inspected. s.call sends a named call as the game's JS would, and s.replies reads back what
 * was sent under a reply name. Files in the app's files folder, the shared preferences and static
 * flags outlive a single Shell, so each test starts its own Shell and restores any static flag it
 * changes.
 */
package com.talratra.g1;

import static com.talratra.g1.Shell.local;
import static com.talratra.g1.Shell.read;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;

import launcher.Host;

/** The game shell's jobs, each through MainActivity as the game's JS or the system reaches it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The sample data root is resolved once for the class. CDN is the resource path under it for
     * base version 2, matching the baseVersion asserted later.
     */
    private static final File SAMPLE = Host.sampleData();
    private static final String CDN = "game-config.example/game/2/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startDownloadsChangedResourcesAndRunsTheEntry() throws Exception {
        // A stray file put in the files folder before start shows that a start without a cached
        // version file wipes that folder.
        File stray = Shell.write(app.getFilesDir(), "stray", "x");
        Shell s = Shell.running(SAMPLE);
        assertEquals("https://game-config.example/game/main.js", s.engine.getEntry());
        assertEquals(app.getFilesDir() + "/preload/", s.engine.config.preloadPath);
        // no cached version file: the files folder starts empty
        assertFalse(stray.exists());
        // a.json changed and b.json is new; c.json is not in the remote locales and is left to preload
        assertEquals(read(new File(SAMPLE, CDN + "res/a.json")), read(local("res/a.json")));
        assertEquals(read(new File(SAMPLE, CDN + "res/b.json")), read(local("res/b.json")));
        assertFalse(local("res/c.json").exists());
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.progressBar).getVisibility());
        TextView text = s.activity.findViewById(R.id.progressText);
        // the update's total, 68 bytes, in KiB
        assertEquals("资源下载中...[0.07千字节/0.07 千字节]   100%", text.getText().toString());
        // The saved version file is polled rather than read once, since it may not yet hold base
        // version 2 and all three locales when running returns.
        assertTrue(Host.pumpUntil(() -> {
            ResVerInfo saved = JSON.parseObject(read(local("v.json")), ResVerInfo.class);
            return saved.getBaseVersion() == 2 && saved.getLocales().containsAll(asList("main.js", "res/a.json", "res/b.json"));
        }, 5000));
    }

    @Test
    public void startErrorsAreToasted() throws Exception {
        // An empty data folder has no config, so the start fails at its first step and the engine
        // stays in the created state.
        File data = tmp.newFolder();
        Shell s = Shell.launch(data);
        assertTrue(Host.pumpUntil(() -> "加载初始配置失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("created", s.engine.getState());
        // no update queue was started: the update thread has nothing to wait for
        assertTrue(Host.pumpUntil(MainActivityTest::noUpdateThread, 5000));

        // This config names version 5, but the folder has no 5/v.json. The start gets past the
        // config and fails on the version file, and the toast names that file by its URL.
        Shell.write(data, "config.example/yzxad/api/getjsconf", "{\"entry\":\"https://game-config.example/game/main.js\",\"version\":5}");
        s = Shell.launch(data);
        String toast = "请求最新版本信息文件失败：https://game-config.example/game/5/v.json";
        assertTrue(Host.pumpUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("created", s.engine.getState());
        assertTrue(Host.pumpUntil(MainActivityTest::noUpdateThread, 5000));
    }

    /**
     * Scans every live thread for a Preloader.UpdateThread. Callers poll this until it is true,
     * since a started thread may take a moment to end.
     */
    private static boolean noUpdateThread() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof Preloader.UpdateThread);
    }

    @Test
    public void withoutOpenGlEs2TheActivityToastsAndEnds() {
        // glEs2 is a static flag, so it is restored in finally. Left false, it would break every
        // later test in the JVM.
        EgretNativeAndroid.glEs2 = false;
        try {
            // Calling create alone is enough: the toast and finish happen there, before any start
            // or resume.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
            assertTrue(controller.get().isFinishing());
            controller.destroy();
        } finally {
            EgretNativeAndroid.glEs2 = true;
        }
    }

    @Test
    public void initJSDataIsSentOnce() throws Exception {
        Shell s = Shell.running(SAMPLE);
        // Called twice: the first reply carries the data and the second reply is null, so the data
        // is sent only once.
        s.call("getInitJSData", "");
        s.call("getInitJSData", "");
        // The reply joins the raw config text and the version info with three bars. The bars are
        // escaped because split takes a regular expression.
        String[] parts = s.replies("onInitJSData").get(0).split("\\|\\|\\|");
        assertEquals(read(new File(SAMPLE, "config.example/yzxad/api/getjsconf")), parts[0]);
        JSONObject info = JSON.parseObject(parts[1]);
        assertEquals(2, info.getIntValue("baseVersion"));
        // the update's locales are all local by now; only c.json is left to preload
        assertEquals(new HashSet<>(asList("main.js", "res/a.json", "res/b.json")),
                new HashSet<>(info.getJSONArray("locales").toJavaList(String.class)));
        // numUnloads is 1: versions lists four files, and only c.json is missing from locales.
        assertEquals(1, info.getIntValue("numUnloads"));
        assertEquals(JSON.parseObject("{\"main.js\":1,\"res/a.json\":2,\"res/b.json\":2,\"res/c.json\":2}"), info.getJSONObject("versions"));
        assertNull(s.replies("onInitJSData").get(1));
    }

    @Test
    public void preloadQueuesPausesAndCompletes() throws Exception {
        Shell s = Shell.running(SAMPLE);
        // The first preload fetches the named file. It is then deleted so the later on/off run has
        // exactly one file to fetch and can be paused in the middle of it.
        s.call("preload", "[\"res/c.json\"]");
        assertTrue(Host.pumpUntil(() -> local("res/c.json").exists(), 10000));
        local("res/c.json").delete();

        s.call("preload", "on");
        // pause while c.json's fetch waits for its body (each download makes a trial request, then
        // the fetch; a body comes 200 ms after its headers), so the running task is the one canceled
        assertTrue(Host.pumpUntil(() -> Shell.count(s.server.gets, "GET " + CDN + "res/c.json") == 4, 5000));
        Host.pumpUntil(() -> true, 0);
        s.call("preload", "off");
        // Waiting 1.5 s, well past the 200 ms body delay, shows that the paused download does not
        // complete on its own.
        Host.pumpUntil(() -> false, 1500);
        assertFalse(s.replies("preloadComplete").contains(""));
        s.call("preload", "on");
        assertTrue(Host.pumpUntil(() -> s.replies("preloadComplete").contains(""), 10000));
        assertEquals(read(new File(SAMPLE, CDN + "res/c.json")), read(local("res/c.json")));
        String last = null;
        // Every progress reply has the form loaded:total and is never over its total. The last one
        // must be equal, meaning a full count.
        for (String progress : s.replies("preloadProgress")) {
            String[] parts = progress.split(":");
            assertTrue(progress, Long.parseLong(parts[0]) <= Long.parseLong(parts[1]));
            last = progress;
        }
        assertEquals(last.split(":")[1], last.split(":")[0]);
        // nothing left: completes at once
        s.call("preload", "on");
        // Two completions in all: one from the resumed run and one from the empty run.
        assertEquals(2, Shell.count(s.replies("preloadComplete"), ""));
    }

    @Test
    public void fileMD5() throws Exception {
        Shell s = Shell.running(SAMPLE);
        s.call("getFileMD5", "res/a.json");
        s.call("getFileMD5", "res/none.json");
        // A missing file is answered with the string "null" rather than with no reply.
        assertEquals(asList("58f4ce60024b8a163e520a6d80a65dec", "null"), s.replies("onFileMD5"));
    }

    @Test
    public void remoteResVersion() throws Exception {
        Shell s = Shell.running(SAMPLE);
        s.call("getRemoteResVersion", "");
        // Read with await for one reply instead of replies. The sample's remote version is 3 while
        // the installed base is 2.
        assertEquals(asList("3"), s.await("onGetRemoteResVersion", 1));
    }

    @Test
    public void deviceReplies() throws Exception {
        Shell s = Shell.running(SAMPLE);
        s.call("getVersionName", "");
        s.call("getIMEI", "");
        s.call("getLoadingBgIdx", "");
        s.call("hasNotchInScreen", "");
        assertEquals(asList("1.0.19"), s.replies("onGetVersionName"));
        assertEquals(asList(Host.IMEI), s.replies("onGetIMEI"));
        // The last two calls both answer under onLoadingBgIdx, giving 1 and then 0.
        assertEquals(asList("1", "0"), s.replies("onLoadingBgIdx"));
    }

    @Test
    public void hideLoadingLeavesTheEngineView() throws Exception {
        Shell s = Shell.running(SAMPLE);
        s.call("hideLoading", "");
        ViewGroup content = s.activity.findViewById(android.R.id.content);
        // After hideLoading, only the engine's root layout is left in the content view.
        assertEquals(1, content.getChildCount());
        assertEquals(s.engine.getRootFrameLayout(), content.getChildAt(0));
    }

    @Test
    public void networkChangesReachTheGameOnceRunning() throws Exception {
        // before the update has a queue (config unreachable) a network change must not break the app
        Shell.launch(tmp.newFolder());
        assertTrue(Host.pumpUntil(() -> ShadowToast.shownToastCount() > 0, 10000));
        // Toggling the network after the failed start shows that a change arriving before any
        // update queue exists throws nothing.
        Host.network(true);
        Host.network(false);

        Shell s = Shell.running(SAMPLE);
        // getNetwork gives the first reply, and each later change adds one, for three replies in
        // all.
        s.call("getNetwork", "");
        Host.network(true);
        Host.network(false);
        assertEquals(asList("false,false", "true,true", "false,true"), s.replies("onNetworkChanged"));

        // a destroyed activity is told no more
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Destroying the activity must unregister exactly one network callback from the
        // connectivity service.
        int callbacks = shadowOf(cm).getNetworkCallbacks().size();
        s.controller.pause().stop().destroy();
        assertEquals(callbacks - 1, shadowOf(cm).getNetworkCallbacks().size());
    }

    @Test
    public void copyTextToClipboard() throws Exception {
        Shell s = Shell.running(SAMPLE);
        s.call("copyText", "gift-123");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-123", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void viewIntentsAndMissingQQ() throws Exception {
        Shell s = Shell.running(SAMPLE);
        s.call("openURL", "https://example.com/p?q=1");
        s.call("joinQQ", "12345");
        s.call("joinQQGroup", "KEY");
        // the latest first
        String group = shadowOf(app).getNextStartedActivity().getDataString();
        // The group key is percent-encoded inside the outer url parameter, so the data string ends
        // with %26k%3D followed by the key.
        assertTrue(group.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && group.endsWith("%26k%3DKEY"));
        Intent qq = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", qq.getDataString());
        Intent url = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/p?q=1", url.getDataString());

        // With checkActivities on, Robolectric no longer resolves the chat intent, so joinQQ shows
        // a toast and starts nothing.
        shadowOf(app).checkActivities(true);
        s.call("joinQQ", "12345");
        assertEquals("请检查是否安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void engineErrorsAreRelayed() throws Exception {
        Shell s = Shell.running(SAMPLE);
        s.call("@onError", "e1");
        s.call("@onJSError", "e2");
        // A state message that is not JSON is dropped without a reply or a crash, so only the two
        // errors reach onJSError.
        s.call("@onState", "not json");
        assertEquals(asList("e1", "e2"), s.replies("onJSError"));
    }

    @Test
    public void backKeyAndQuitStayExitAndCleanupFinish() throws Exception {
        Shell s = Shell.running(SAMPLE);
        // Back is consumed. Like sdkQuit, it neither finishes the activity nor sends onSdkQuit.
        assertTrue(s.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        s.call("sdkQuit", "");
        assertFalse(s.activity.isFinishing());
        assertTrue(s.replies("onSdkQuit").isEmpty());

        // exitGame finishes the activity, moves the engine to exited and replies once, but leaves
        // downloaded files in place.
        s.call("exitGame", "");
        assertTrue(s.activity.isFinishing());
        assertEquals("exited", s.engine.getState());
        assertEquals(asList(""), s.replies("onSdkQuit"));
        assertTrue(local("res/a.json").exists());

        File files = app.getFilesDir();
        File cache = app.getCacheDir();
        File prefs = new File(files.getParent(), "shared_prefs");
        assertTrue(prefs.exists());
        // cleanup removes the files, shared_prefs and cache folders and replies onSdkQuit a second
        // time.
        s.call("cleanup", "");
        // cleanup asks for the files folder again after wiping it, which makes it anew, empty
        assertEquals(0, files.list().length);
        assertFalse(prefs.exists());
        assertFalse(cache.exists());
        assertEquals(2, s.replies("onSdkQuit").size());
    }
}
