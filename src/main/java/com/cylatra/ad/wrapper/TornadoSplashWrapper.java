/*
 * Runs a splash ad for one ad position: it asks TornadoAdLoader for the position's config, then
 * tries that config's entries in order until a plugin loads one. loadAd goes to loadData, and
 * loadData keeps the response in config. loadSortAd takes the entry at index, fills a
 * PlatformConfig and TornadoOnlineConfig from it, and looks up a plugin by the entry's sspid. Set
 * mActivity, mViewGroup and mAdPosId before loadAd. When the entries run out, the caller gets
 * onAdDisable and then startJump.
 */
package com.cylatra.ad.wrapper;

import android.app.Activity;
import android.view.ViewGroup;

import com.cylatra.ad.callback.OnSplashListener;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.config.TornadoAdConstant;
import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.TornadoAdLoader;
import com.cylatra.ad.core.callback.RequestCallback;
import com.cylatra.ad.core.plugin.TornadoSplashPlugin;
import com.cylatra.ad.core.plugin.TornadoSplashPluginFactory;
import com.cylatra.ad.moudle.PosMoudle;
import com.cylatra.ad.utils.LogUtils;
import com.cylatra.ad.utils.TornadoTrackManager;

import java.util.HashMap;
import java.util.Map;

public class TornadoSplashWrapper {
    private static TornadoSplashWrapper instance;
    /**
     * Cleared by release(). loadSortAd and splashAdLoad both stop with onAdDisable when it is
     * null.
     */
    protected Activity mActivity;
    protected String mAdPosId;
    protected ViewGroup mViewGroup;

    public static TornadoSplashWrapper getInstance() {
        if (instance == null) {
            instance = new TornadoSplashWrapper();
        }
        return instance;
    }

    /**
     * Set from the response in loadData and read by every later loadSortAd call of the same load.
     */
    protected PosMoudle config;

    /**
     * Asks for the config of mAdPosId and starts at its first entry. A failed request reports
     * only onAdDisable, without startJump.
     */
    private void loadData(final PlatformConfig onlineConfig, final OnSplashListener callback) {
        index = 0;
        Map<String, Object> map = new HashMap<>();
        map.put("adposid", mAdPosId);
        TornadoAdLoader.getInstance().getPosConfig(mActivity, map, new RequestCallback<PosMoudle>() {
            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onAdDisable();
                }
            }

            @Override
            public void onResult(PosMoudle config) {
                TornadoSplashWrapper.this.config = config;
                loadSortAd(onlineConfig, callback);
            }
        });
    }

    /**
     * Drops only the activity, so a load still in progress ends at the next null check in
     * loadSortAd or splashAdLoad.
     */
    public void release(){
        mActivity=null;
    }

    /**
     * Next entry of config.getData() to try; each load starts again at 0.
     */
    private int index = 0;

    /**
     * Advances index before anything else, so every path that calls back here moves on to the next
     * entry: a missing plugin does, and so does a plugin's onAdFailed. Example: with three
     * entries, if the first has no plugin and the second fails, the third is tried; if it fails
     * too, index is 3 and the caller gets onAdDisable and startJump.
     */
    private void loadSortAd(final PlatformConfig onlineConfig, final OnSplashListener callback) {

        // An empty or missing list, or one whose entries are used up, ends the chain. This is the
        // only place where the wrapper sends startJump on its own.
        if (mActivity == null || config.getData() == null || index >= config.getData().size() ||config.getData().size()<=0) {
            if (callback != null) {
                callback.onAdDisable();
                callback.startJump();
            }
            return;
        }

        PosMoudle.DataBean data = config.getData().get(index);
        index += 1;

        // A caller's PlatformConfig is used as is and overwritten for each entry. The same object
        // is passed to later attempts, so after a run it holds the last entry tried.
        final PlatformConfig platformConfig = onlineConfig == null ? new PlatformConfig() : onlineConfig;
        platformConfig.setPlatformCodeId(data.getParam().getCodeID());
        platformConfig.setPlatformId(data.getSspid() + "");
        platformConfig.setAdPosId(data.getAdposid() + "");
        platformConfig.setCount(data.getCount());
        platformConfig.setModel(data.getShowmodel());
        platformConfig.setAdType(data.getAdtypeid());
        platformConfig.setAdSourceId(data.getAdsourceid() + "");
        final TornadoOnlineConfig adOnlineConfig = new TornadoOnlineConfig();
        adOnlineConfig.setPlatform(platformConfig);
        adOnlineConfig.setAppKey(data.getParam().getAppID());

        // A null result means no plugin matches this sspid string, and the else branch skips
        // straight to the next entry.
        TornadoSplashPlugin splashPlugin = TornadoSplashPluginFactory.getInstance().getSplash(data.getSspid() + "");
        System.out.println(splashPlugin + "splashPlugin");
        if (splashPlugin != null) {
            // splashAdLoad hands mViewGroup to the plugin, so it is posted to the UI thread, where
            // Android views must be touched.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    splashAdLoad(adOnlineConfig, splashPlugin, callback);
                }
            });
        } else {
            loadSortAd(platformConfig, callback);
        }

    }

    public void loadAd(OnSplashListener callback) {
        loadData(null, callback);
    }


    public void loadAd(PlatformConfig onlineConfig, final OnSplashListener callback) {
        loadData(onlineConfig, callback);
    }


    /**
     * Sets up the plugin, sends the first tracking call and then passes each plugin event on to
     * callback. Only onAdFailed does more than that.
     */
    private void splashAdLoad(TornadoOnlineConfig adOnlineConfig, TornadoSplashPlugin target, final OnSplashListener callback) {
        // release() may run between posting this task and running it. Both early returns send
        // onAdDisable, but they send no startJump and try no further entry.
        if (mActivity == null) {
            if (callback != null) {
                callback.onAdDisable();
            }
            return;
        }
        if (mViewGroup == null) {
            if (callback != null) {
                callback.onAdDisable();
            }
            return;
        }
        target.initAd(mActivity, mViewGroup, adOnlineConfig);
        target.requestPermissionIfNecessary();

        //加载成功,准备开始加载广告
        TornadoTrackManager.getInstance().tracking(adOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(0));
        target.loadSplashAd(new OnSplashListener() {
            @Override
            public void onAdDisable() {
                if (callback != null) {
                    callback.onAdDisable();
                }
            }

            @Override
            public void onAdWillLoad(PlatformConfig platformConfig) {
                LogUtils.d(platformConfig.getPlatformId() + ":onAdWillLoad");
                if (callback != null) {
                    // Tracking for these events is sent only when a callback exists, unlike the
                    // unconditional tracking call before loadSplashAd.
                    TornadoTrackManager.getInstance().tracking(adOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(1));
                    callback.onAdWillLoad(platformConfig);
                }
            }

            @Override
            public void onAdDisplay(PlatformConfig platformConfig) {
                LogUtils.d(platformConfig.getPlatformId() + ":onAdDisplay");
                if (callback != null) {
                    TornadoTrackManager.getInstance().tracking(adOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(2));
                    callback.onAdDisplay(platformConfig);
                }
            }

            @Override
            public void onAdClicked(PlatformConfig platformConfig) {
                LogUtils.d(platformConfig.getPlatformId() + ":onAdClicked");
                if (callback != null) {
                    TornadoTrackManager.getInstance().tracking(adOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(3));
                    callback.onAdClicked(platformConfig);
                }
            }

            @Override
            public void onAdClosed(PlatformConfig platformConfig) {
                if (callback != null) {
                    TornadoTrackManager.getInstance().tracking(adOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(4));
                    callback.onAdClosed(platformConfig);
                }
            }

            @Override
            public void startJump() {
                if (callback != null) {
                    callback.startJump();
                }
            }

            @Override
            public void onAdFailed(PlatformConfig platformConfig, int errorCode, String msg) {
                if (callback != null) {
                    callback.onAdFailed(platformConfig, errorCode, msg);
                }
                // The caller hears about the failure first, then the next entry is tried with the
                // same PlatformConfig object. A caller can therefore get several onAdFailed calls
                // before a display, or before the final onAdDisable and startJump.
                loadSortAd(adOnlineConfig.getPlatform(), callback);
            }

            @Override
            public void onAdTimeTick(long millisUntilFinished) {
                LogUtils.d(adOnlineConfig.getPlatform().getPlatformId() + ":onAdTimeTick" + millisUntilFinished);
                if (callback != null) {
                    callback.onAdTimeTick(millisUntilFinished);
                }
            }
        });
    }
}
