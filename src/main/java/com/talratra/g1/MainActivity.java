/*
 * Hosts a game engine inside one activity and runs a resource update before starting it. onCreate
 * checks GL support, configures the engine, registers the JavaScript-callable interfaces, shows
 * the update layout and starts the Preloader. The Preloader reports back through messages that
 * InnerHandler handles on the main looper. UPDATE_COMPLETE leads to runGame, which initializes the
 * engine and places its view under the loading layout, which "hideLoading" later removes.
 * Lifecycle and system callbacks go to SDKManager, and pause and resume also go to the engine.
 * isEgretReady gates which events are pushed into JavaScript.
 */
package com.talratra.g1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.lang.ref.WeakReference;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private final String TAG = "MainActivity";
    private Preloader preloader;
    private NetworkManager netMgr;
    private SDKManager sdkMgr = null;
    private EgretNativeAndroid nativeAndroid = null;
    private Boolean isEgretReady = false;
    private FrameLayout rootLayout = null;
    /**
     * Not changed anywhere in this class; "getLoadingBgIdx" reports its value to JavaScript.
     */
    private int loadingBgIdx = 1;
    public AlertDialog mDialog;
    public ProgressBar progressBar;
    public TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0x00000000 is an ARGB value with zero alpha, so the navigation bar is fully transparent.
        DeviceInfo.setNavigationBarColor(this, 0x00000000);
        DeviceInfo.setNavigationBarVisible(this, true);

        // The engine object has to exist before the GL check, because checkGlEsVersion is an
        // instance method.
        nativeAndroid = new EgretNativeAndroid(this);

        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            // Nothing below is set up, so the activity ends here; super.finish() skips this
            // class's finish(), which tears down the SDK and the engine.
            super.finish();
            return;
        }
        // These settings are read when initialize runs in runGame, so they must all be set before
        // the update completes.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = false;

        netMgr = new NetworkManager(this);
        // Registered before the engine starts, so every interface already exists the first time
        // JavaScript calls it.
        setExternalInterfaces(this);
        setContentView(R.layout.activity_update);
        // This content frame holds the activity_update layout. runGame later inserts the engine
        // view at index 0, which pushes the loading layout to index 1, the index that
        // hideLoadingView removes.
        rootLayout = findViewById(android.R.id.content);
        showLoadingView();
        sdkMgr = new SDKManager(this, nativeAndroid);

        // Preloader messages are handled on the main looper, so the UI calls in InnerHandler run
        // on the UI thread whatever thread sends them.
        Handler hd = new InnerHandler(getMainLooper(), this);
        preloader = new Preloader(this, hd);
        // Starts the update; success arrives later as UPDATE_COMPLETE, which triggers runGame.
        preloader.update();
    }

    public void onUpdateProgress(long downloaded, long total) {
        // The product is computed in long, so large downloads cannot overflow before the cast.
        // Example: 3 MiB of 12 MiB gives 25. total must be positive, because a zero total throws
        // ArithmeticException here.
        int nt = (int)(downloaded * 100 / total);
        // Drops any report that would move the bar backwards, so the bar only ever grows.
        if (nt < progressBar.getProgress()) return;
        progressBar.setProgress(nt);
        String unit = "兆字节";
        float d1, d2;
        // Totals above 1 MiB are shown in megabytes and smaller totals in kilobytes. Example:
        // downloaded 524288 with total 2097152 shows 0.50 and 2.00 at 25%.
        if (total > 1024 * 1024) {
            d1 = (float)downloaded / (1024 * 1024);
            d2 = (float)total / (1024 * 1024);
        } else {
            d1 = (float)downloaded / 1024;
            d2 = (float)total / 1024;
            unit = "千字节";
        }
        String text = String.format("资源下载中...[%1.2f%2s/%3.2f%4s] %5d%%", d1, unit, d2, unit, nt);
        progressText.setText(text);
    }

    public void onPreloadProgress(long loaded, long total)
    {
        // Sends loaded and total separated by a colon, for example "5:20".
        String meg = String.format("%1d:%2d", loaded, total);
        nativeAndroid.callExternalInterface("preloadProgress", meg);
    }

    public void onPreloadComplete(String local_path)
    {
        // null becomes an empty string, so JavaScript always receives a string.
        local_path = local_path == null?"":local_path;
        nativeAndroid.callExternalInterface("preloadComplete", local_path);
    }

    /**
     * Called from NetworkManager's callbacks and from the "getNetwork" interface.
     */
    public void onNetworkStatusChanged(boolean availabel, boolean wifi) {
        if (isEgretReady) {
            // Sends two booleans as text, for example "true,false" when the network is up but not
            // Wi-Fi.
            String meg = String.format("%s,%s", availabel, wifi);
            nativeAndroid.callExternalInterface("onNetworkChanged", meg);
        }
        // The pause or resume happens whether or not the engine is running, so an update in
        // progress stops while the network is down.
        if (preloader != null) {
            if (!availabel) {
                preloader.pauseUpdate();

            } else {
                preloader.resumeUpdate();
            }
        }
    }
    /**
     * Must run only after the update, because it reads the preload path and entry that the
     * preloader produced.
     */
    private void runGame() {
        // 最核心代码，调用该函数，引擎才会启动。
        {
            nativeAndroid.config.preloadPath = preloader.getPreloadPath();
            String entry = preloader.getAppVars().getEntry();
            // On failure only a toast is shown; the loading layout stays on screen and the engine
            // view is never added.
            if (!nativeAndroid.initialize(entry)) {
                Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Index 0 places the engine view beneath the loading layout, so the loading layout keeps
        // covering the game until hideLoadingView runs.
        rootLayout.addView(nativeAndroid.getRootFrameLayout(), 0);
        DeviceInfo.init(this);
        // Keeps the display on for as long as the game window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showLoadingView() {
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.progressText);
    }

    /**
     * Clears the bitmap before removing the view at index 1, which is the loading layout once
     * runGame has added the engine view.
     */
    private void hideLoadingView() {
        ImageView loadingBg = findViewById(R.id.loadingBg);
        loadingBg.setImageBitmap(null);
        rootLayout.removeViewAt(1);
    }

    @Override
    public void finish() {
        sdkMgr.finish();
        nativeAndroid.callExternalInterface("onSdkQuit", "");
        nativeAndroid.exitGame();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and handed to the SDK; the "sdkQuit" interface takes the
        // same path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sdkMgr.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkMgr.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdkMgr.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdkMgr.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdkMgr.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        sdkMgr.onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        sdkMgr.onResume();
        // The engine pauses and resumes together with the activity, so it does not render while
        // the activity is in the background.
        nativeAndroid.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        sdkMgr.onPause();
        nativeAndroid.pause();
        super.onPause();
    }
    @Override
    protected void onStop() {
        sdkMgr.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        sdkMgr.onRestart();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Both exist only once the OpenGL check in onCreate has passed.
        if (null != sdkMgr) {
            sdkMgr.onDestroy();
            netMgr.release();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdkMgr.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            DeviceInfo.setNavigationBarVisible(this, true);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        if (null != sdkMgr) {
            sdkMgr.attachBaseContext(newBase);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a destroyed activity alive;
     * messages that arrive after it has been collected are ignored.
     */
    private static class InnerHandler extends Handler {
        WeakReference<MainActivity> mActivity;

        public InnerHandler(Looper loop, MainActivity act) {
            super(loop);
            mActivity = new WeakReference<MainActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity act = mActivity.get();
            if (act == null) return;
            switch (msg.what) {
                case Preloader.LOCAL_VERSION_FILE_NOT_FOUND: {
                    Toast.makeText(act, "本地版本文件丢失！", Toast.LENGTH_LONG).show();
                } break;
                case Preloader.UPDATE_LOCAL_VERSION_FILE_FAILED: {
                    Toast.makeText(act, "更新本地版本信息文件失败！", Toast.LENGTH_LONG).show();
                } break;
                case Preloader.LOAD_INIT_CONFIG_FAILED: {
                    Toast.makeText(act, "加载初始配置失败！", Toast.LENGTH_LONG).show();
                } break;
                case Preloader.READ_LOCAL_VERSION_FILE_FAILED: {
                    Toast.makeText(act, "读取本地版本文件失败！", Toast.LENGTH_LONG).show();
                } break;
                case Preloader.LOAD_REMOTE_VERSION_FILE_FAILED: {
                    // msg.obj is appended to the toast text as the failure detail.
                    Toast.makeText(act, "请求最新版本信息文件失败：" + msg.obj, Toast.LENGTH_LONG).show();
                } break;
                case Preloader.LOAD_FAILED: {
                    // Load errors reach JavaScript only once the engine is running; earlier ones
                    // are dropped.
                    String err = (String)msg.obj;
                    if (act.isEgretReady) {
                        act.nativeAndroid.callExternalInterface("onJSError", err);
                    }
                } break;
                case Preloader.UPDATE_COMPLETE: {
                    act.runGame();
                } break;
                case Preloader.SHOW_PROGRESS_BAR: {
                    // The progress views stay hidden until the preloader asks for them.
                    act.progressBar.setVisibility(View.VISIBLE);
                    act.progressText.setVisibility(View.VISIBLE);
                } break;
            }
        }
    }

    /**
     * Each name maps a JavaScript call to a Java callback. Results go back by calling a JavaScript
     * interface whose name starts with "on", for example "getFileMD5" answers through "onFileMD5".
     * The callbacks use preloader and sdkMgr, which onCreate assigns after this method runs but
     * before the engine starts.
     */
    private void setExternalInterfaces(MainActivity act) {
        nativeAndroid.setExternalInterface("cleanup", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The preloader is cleaned up before finish tears down the SDK and the engine.
                preloader.cleanup();
                act.finish();
            }
        });

        nativeAndroid.setExternalInterface("openURL", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Any failure, such as no app being able to open the URI, is printed and nothing
                // is reported back to JavaScript.
                try {
                    Uri uri = Uri.parse(message);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("joinQQ", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // message is appended unencoded as the uin parameter; if no app can open the
                    // link, the user sees a toast.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + message;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(act, "请检查是否安装QQ", Toast.LENGTH_LONG).show();
                }
            }
        });

        nativeAndroid.setExternalInterface("joinQQGroup", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Intent intent = new Intent();
                // message is appended unencoded to the end of an already encoded URL.
                intent.setData(Uri
                        .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + message));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // 未安装手Q或安装的版本不支持
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("getFileMD5", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The preloader maps the JavaScript path to a local file; a missing file is
                // answered with the literal text "null".
                String path = preloader.getLocalPath(message);
                File f = new File(path);
                String md5 = "null";
                if (f.exists()) {
                    md5 = utils.getFileMD5(f);
                }
                nativeAndroid.callExternalInterface("onFileMD5", md5);
            }
        });

        nativeAndroid.setExternalInterface("initSDK", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.initSDK();
            }
        });

        nativeAndroid.setExternalInterface("showAD", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.showAD(message);
            }
        });

        nativeAndroid.setExternalInterface("getInitJSData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("onInitJSData", preloader.getInitJSData());
            }
        });

        nativeAndroid.setExternalInterface("getIMEI", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("onGetIMEI", DeviceInfo.getIMEI());
            }
        });

        nativeAndroid.setExternalInterface("adjustEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.adjustEvent(message);
            }
        });

        nativeAndroid.setExternalInterface("showUserCenter", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.showUserCenter();
            }
        });

        nativeAndroid.setExternalInterface("showCustomerService", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.showCustomerService();
            }
        });

        nativeAndroid.setExternalInterface("exitGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                act.finish();
            }
        });

        nativeAndroid.setExternalInterface("copyText", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                DeviceInfo.copyText(message);
            }
        });

        nativeAndroid.setExternalInterface("getRemoteResVersion", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The request runs on a new thread so the callback does not block while waiting
                // for the network. The answer is sent from that thread and is the parsed version,
                // or "0" when parsing yields no object.
                Runnable rInfo = new Runnable() {
                    @Override
                    public void run() {
                        String url = "https://game-config.example/api/getjsconf";
                        String json = utils.requestURL(url);
                        AppVars vars = JSON.parseObject(json, AppVars.class);
                        int r = 0;
                        if (vars != null)
                            r = vars.getVersion();
                        nativeAndroid.callExternalInterface("onGetRemoteResVersion", "" + r);
                    }
                };
                Thread th = new Thread(rInfo);
                th.start();
            }
        });

        nativeAndroid.setExternalInterface("getVersionName", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // Reads the versionName from this package's PackageInfo; if the package cannot
                    // be found, nothing is sent back.
                    String vn = act.getApplicationContext().getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
                    nativeAndroid.callExternalInterface("onGetVersionName", vn);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("getLoadingBgIdx", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("onLoadingBgIdx", "" + loadingBgIdx);
            }
        });

        nativeAndroid.setExternalInterface("hideLoading", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                hideLoadingView();
            }
        });

        nativeAndroid.setExternalInterface("getNetwork", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                onNetworkStatusChanged(netMgr.isAvailable(), netMgr.isWifi());
            }
        });

        nativeAndroid.setExternalInterface("preload", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // A message that starts with "[" goes to load; any other message starts the
                // preloader, with true only when the message is exactly "on".
                if (message.indexOf("[") == 0)
                    preloader.load(message);
                else
                    preloader.start(message.equals("on"));
            }
        });

        nativeAndroid.setExternalInterface("hasNotchInScreen", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String hnt;
                // Answers "1" when DeviceInfo reports a notch and "0" otherwise.
                if (DeviceInfo.hasNotchInScreen(act))
                    hnt = "1";
                else
                    hnt = "0";
                nativeAndroid.callExternalInterface("onLoadingBgIdx", hnt);
            }
        });

        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String state) {
                try {
                    // The state arrives as JSON with a "state" field. Only "running" changes
                    // anything here, by setting isEgretReady; JSON that cannot be parsed is
                    // logged, and the raw message is logged in every case.
                    String message = new JSONObject(state).getString("state");
                    switch(message) {
                        case "starting":
                            Log.e(TAG, "Engine starting");
                            break;
                        case "running":
                            isEgretReady = true;
                            Log.e(TAG, "Engine is rendering");
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + state);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
                // Engine errors are passed to JavaScript under the same "onJSError" name that
                // "@onJSError" and LOAD_FAILED use.
                nativeAndroid.callExternalInterface("onJSError", message);
            }
        });

        nativeAndroid.setExternalInterface("sdkShare", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.sdkShare();
            }
        });

        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("onJSError", message);
            }
        });

        nativeAndroid.setExternalInterface("sdkLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.sdkLogin();
            }
        });

        nativeAndroid.setExternalInterface("sdkLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.sdkLogout();
            }
        });

        nativeAndroid.setExternalInterface("sdkPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.sdkPay(message);
            }
        });

        nativeAndroid.setExternalInterface("submitGiftCode", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.submitGiftCode(message);
            }
        });

        nativeAndroid.setExternalInterface("subUserInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.subUserInfo(message);
            }
        });

        nativeAndroid.setExternalInterface("sdkQuit", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Follows the same path as the back key.
                sdkMgr.onBackPressed();
            }
        });

        nativeAndroid.setExternalInterface("egretTest", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.test();
            }
        });
    }

}
