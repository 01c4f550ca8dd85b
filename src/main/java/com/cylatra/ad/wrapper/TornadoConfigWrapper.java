/*
 * Reads a bundled JSON config into TornadoSDK, fetches the remote init config, then initializes
 * each listed ad platform in turn through the plugin registered for its sspid. init starts the
 * chain: loadData stores the fetched InitModule in config and calls startSortInit, which reads and
 * advances the shared index. platformAdInit runs on the UI thread and calls startSortInit again
 * for the next entry. init reads mActivity, so set it first; release makes the chain stop at its
 * next step. Permission checks run apart from this, through a PermissionManager built from a
 * static list.
 */
package com.cylatra.ad.wrapper;

import android.Manifest;
import android.app.Activity;

import com.cylatra.ad.callback.VerifyPermissionsCallback;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.TornadoAdLoader;
import com.cylatra.ad.core.TornadoManager;
import com.cylatra.ad.core.TornadoSDK;
import com.cylatra.ad.core.callback.InitCallback;
import com.cylatra.ad.core.callback.RequestCallback;
import com.cylatra.ad.core.plugin.TornadoConfigPlugin;
import com.cylatra.ad.core.plugin.TornadoConfigPluginFactory;
import com.cylatra.ad.moudle.InitModule;
import com.cylatra.ad.utils.ConfigUtils;
import com.cylatra.ad.utils.LogUtils;
import com.cylatra.ad.utils.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class TornadoConfigWrapper {
    private static TornadoConfigWrapper instance;

    protected Activity mActivity;
    protected InitModule config;
    private int index = 0;

    private PermissionManager permissionManager;
    /**
     * Static and never cleared here, so permissions from every verifyPermissions call on any
     * instance accumulate, and a later call asks again for the earlier call's permissions.
     */
    private static List<String> mRequiredPermissions = new ArrayList<>();

    public void verifyPermissions(Activity activity, List<String> permissions, VerifyPermissionsCallback callback) {
        mRequiredPermissions.addAll(permissions);
        // A new manager replaces the previous one on each call, so onRequestPermissionsResult
        // reaches only the latest.
        permissionManager = new PermissionManager(mRequiredPermissions);
        permissionManager.verifyPermissions(activity, callback);
    }

    public void verifyPermissions(Activity activity, VerifyPermissionsCallback callback) {
        // There is no duplicate check, so calling this twice lists each of these three permissions
        // twice.
        mRequiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        mRequiredPermissions.add(Manifest.permission.READ_PHONE_STATE);
        mRequiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionManager = new PermissionManager(mRequiredPermissions);
        permissionManager.verifyPermissions(activity, callback);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Needs a prior verifyPermissions call; before one, permissionManager is null.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Lazy singleton without locking, so first access should come from one thread. It is
     * TornadoManager's wrapper, whose setActivity gives init the activity it reads.
     */
    public static TornadoConfigWrapper getInstance() {
        if (instance == null) {
            instance = TornadoManager.get().getConfigWrapper();
        }
        return instance;
    }

    private void loadData() {
        // The local config goes to TornadoSDK before the remote request. onFail below does
        // nothing, so a failed request initializes no platform and tells no caller.
        String json = ConfigUtils.getJson(mActivity, "yzx_ad_config.json");
        TornadoSDK.getInstance().setLocalConfig(json);
        TornadoAdLoader.getInstance().getYzxConfig(mActivity, new RequestCallback<InitModule>() {
            @Override
            public void onResult(InitModule config) {
                TornadoConfigWrapper.this.config = config;
                // index is not reset here, so a second init on the same instance resumes after the
                // entries already tried.
                startSortInit();
            }

            @Override
            public void onFail() {
            }
        });
    }

    public void release() {
        // With the activity cleared, the next startSortInit or platformAdInit step does nothing.
        mActivity = null;
    }

    /**
     * Each call takes the entry at index and advances index first, so no entry is tried twice.
     * With no plugin for the sspid it recurses straight to the next entry. With a plugin it
     * schedules platformAdInit on the UI thread, which goes on to the next entry. Nothing happens
     * once the activity is released or the list is used up.
     */
    private void startSortInit() {
        // Example: with three entries and no plugin for the second, successive calls take entries
        // 0, 1 and 2, and the chain stops once index reaches 3.
        if (mActivity != null && config.getData() != null && index < config.getData().getSsplist().size() && config.getData().getSsplist().size() > 0) {
            InitModule.DataBean.SsplistBean ssplistBean = config.getData().getSsplist().get(index);
            LogUtils.d("开始排序初始化广告平台 索引"+index);
            LogUtils.d("开始排序初始化广告平台 ID"+ssplistBean.getSspid());
            index = index + 1;
            TornadoOnlineConfig yzxOnlineConfig = new TornadoOnlineConfig();
            yzxOnlineConfig.appKey = ssplistBean.getParam().getAppID();
            final PlatformConfig platformConfig = new PlatformConfig();
            platformConfig.setPlatformId(ssplistBean.getSspid() + "");
            yzxOnlineConfig.setPlatform(platformConfig);
            final TornadoConfigPlugin configPlugin = TornadoConfigPluginFactory.getInstance().getConfig(ssplistBean.getSspid() + "");
            LogUtils.d("获取广告平台实现的插件" + configPlugin);
            if (configPlugin != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        platformAdInit(yzxOnlineConfig, configPlugin);
                    }
                });
            } else {
                startSortInit();
            }

        }
    }

    public void init() {
        loadData();

    }

    private void platformAdInit(TornadoOnlineConfig yzxOnlineConfig, TornadoConfigPlugin plugin) {
        if (mActivity == null) {
            return;
        }
        plugin.initPlatform(mActivity, yzxOnlineConfig, new InitCallback() {
            @Override
            public void onSuccess(TornadoOnlineConfig yzxOnlineConfig) {
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
        // The next entry starts as soon as initPlatform returns, without waiting for onSuccess or
        // onFail, whose results are ignored.
        startSortInit();
    }
}
