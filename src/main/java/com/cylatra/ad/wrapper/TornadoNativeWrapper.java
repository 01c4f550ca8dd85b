/*
 * Loads a native ad for one ad position by fetching its ordered list of platform entries and
 * trying them one at a time until one loads or all are used up. loadAd resets the shared index and
 * requests the position config for mAdPosId. loadSortAd takes the next entry and fills a
 * PlatformConfig from it; if a plugin is registered for the entry's sspid, it runs nativeAdLoad on
 * the UI thread. nativeAdLoad wraps the caller's listener, adds tracking calls, and returns to
 * loadSortAd for the next entry on onAdDisable or onAdFailed.
 */
package com.cylatra.ad.wrapper;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.cylatra.ad.callback.OnNativeListener;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.config.TornadoAdConstant;
import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.TornadoAdLoader;
import com.cylatra.ad.core.callback.RequestCallback;
import com.cylatra.ad.core.plugin.TornadoNativePlugin;
import com.cylatra.ad.core.plugin.TornadoNativePluginFactory;
import com.cylatra.ad.moudle.PosMoudle;
import com.cylatra.ad.net.request.HttpStatus;
import com.cylatra.ad.utils.LogUtils;
import com.cylatra.ad.utils.TornadoTrackManager;

import java.util.HashMap;
import java.util.Map;

public class TornadoNativeWrapper {
    private static TornadoNativeWrapper instance;
    public static final String TAG = "YZXNativeWrapper";

    /**
     * Created lazily under the class lock on the first call.
     */
    public static TornadoNativeWrapper getInstance() {
        if (instance == null) {
            synchronized (TornadoNativeWrapper.class) {
                if (instance == null) {
                    instance = new TornadoNativeWrapper();
                }
            }
        }
        return instance;
    }

    protected PosMoudle config;
    protected Activity mActivity;
    protected String mAdPosId;
    protected ViewGroup mViewGroup;


    private int index = 0;
    boolean isLoad = false;


    public void loadAd(OnNativeListener callback) {
        loadAd(null, callback);
    }

    public void loadAd() {
        loadAd(null, null);
    }


    public void loadAd(final PlatformConfig platformConfig, final OnNativeListener callback) {
        // Resetting index makes each loadAd start again from the first entry. A loadAd made while
        // an earlier chain is still running shares the same index and config.
        index = 0;
        Map<String, Object> map = new HashMap<>();
        map.put("adposid", mAdPosId);
        LogUtils.e("platformConfig showLoading");
        LogUtils.e("platformConfig getPosConfig");
        TornadoAdLoader.getInstance().getPosConfig(mActivity, map, new RequestCallback<PosMoudle>() {
            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onAdDisable();
                }
            }

            @Override
            public void onResult(PosMoudle config) {
                // A response that arrives with a non-OK code is treated like a failed request: the
                // caller gets onAdDisable and no entry is tried.
                if (config.getCode() == HttpStatus.SUCCESS_OK) {
                    TornadoNativeWrapper.this.config = config;
                    loadSortAd(platformConfig, callback);
                } else if (callback != null) {
                    callback.onAdDisable();
                }
            }
        });
    }


    public void release() {
        mActivity = null;
    }


    /**
     * Each call uses up one entry. When the list is missing or exhausted the caller gets
     * onAdDisable. If the activity has been released, this returns with no callback.
     */
    private void loadSortAd(PlatformConfig platformConfig, final OnNativeListener callback) {
        // Example: with two entries and no plugin for either, calls take entry 0, then entry 1,
        // and the third call finds index 2 equal to the size and sends onAdDisable.
        if (config.getData() != null && index < config.getData().size()) {
            if (mActivity != null && config.getData() != null && config.getData().size() > 0) {
                PosMoudle.DataBean dataBean = config.getData().get(index);
                index = index + 1;
                TornadoOnlineConfig yzxOnlineConfig = new TornadoOnlineConfig();
                yzxOnlineConfig.appKey = dataBean.getParam().getAppID();

                // A PlatformConfig passed by the caller is filled in place. That same object is
                // passed on for every later entry, so each entry overwrites the previous entry's
                // fields.
                if (platformConfig == null) {
                    platformConfig = new PlatformConfig();
                }
                platformConfig.setPlatformCodeId(dataBean.getParam().getCodeID());
                platformConfig.setPlatformId(dataBean.getSspid() + "");
                platformConfig.setAdPosId(dataBean.getAdposid() + "");
                platformConfig.setCount(dataBean.getCount());
                platformConfig.setModel(dataBean.getShowmodel());
                platformConfig.setAdType(dataBean.getAdtypeid());
                platformConfig.setAdSourceId(dataBean.getAdsourceid() + "");
                yzxOnlineConfig.setPlatform(platformConfig);
                final TornadoNativePlugin nativePlugin = TornadoNativePluginFactory.getInstance().getNative(dataBean.getSspid() + "");
                if (nativePlugin != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeAdLoad(yzxOnlineConfig, nativePlugin, callback);
                        }
                    });
                } else {
                    // Entries without a registered plugin are skipped at once, on the current
                    // thread.
                    loadSortAd(platformConfig, callback);
                }
            }
        } else if (callback != null) {
            callback.onAdDisable();
        }
    }


    private void nativeAdLoad(final TornadoOnlineConfig yzxOnlineConfig, final TornadoNativePlugin nativePlugin, final OnNativeListener callback) {
        if (mActivity == null) {
            // If the activity was released before this ran, the caller gets onAdDisable and the
            // chain stops.
            Log.d(TAG, "宿主Activity不存在,暂停加载");
            if (callback != null) {
                callback.onAdDisable();
            }
            return;
        }
        nativePlugin.initAd(mActivity, mViewGroup, yzxOnlineConfig);
        // initAd runs before loadNativeAd. getUrl(0) is reported here and again when the plugin
        // reports onAdRequest.
        TornadoTrackManager.getInstance().tracking(yzxOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(0));
        nativePlugin.loadNativeAd(new OnNativeListener() {
            @Override
            public void onAdRequest(PlatformConfig platformConfig) {
                TornadoTrackManager.getInstance().tracking(yzxOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(0));
            }

            @Override
            public void onAdDisable() {
              // The caller hears onAdDisable for each disabled entry, and once more if the list
              // then runs out, so it can receive it several times.
              if(callback!=null){
                  callback.onAdDisable();
              }
                // Moves on to the next entry, passing the same PlatformConfig object.
                loadSortAd(yzxOnlineConfig.getPlatform(), callback);
            }

            @Override
            public void onAdWillLoad(PlatformConfig platformConfig) {
                if (callback != null) {
                    // Tracking for this event, and for display, click, close and complete, is sent
                    // only when a caller listener exists.
                    TornadoTrackManager.getInstance().tracking(yzxOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(1));
                    callback.onAdWillLoad(platformConfig);
                }
            }

            @Override
            public void onAdSkipped(PlatformConfig platformConfig) {
                if (callback != null) {
                    callback.onAdSkipped(platformConfig);
                }
            }

            @Override
            public void onAdComplete(PlatformConfig platformConfig) {
                if (callback != null) {
                    TornadoTrackManager.getInstance().tracking(yzxOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(5));
                    callback.onAdComplete(platformConfig);
                }
            }

            @Override
            public void onAdDisplay(PlatformConfig platformConfig) {
                if (callback != null) {
                    TornadoTrackManager.getInstance().tracking(yzxOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(2));
                    callback.onAdDisplay(platformConfig);
                }
            }

            @Override
            public void onAdClicked(PlatformConfig platformConfig) {
                if (callback != null) {
                    TornadoTrackManager.getInstance().tracking(yzxOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(3));
                    callback.onAdClicked(platformConfig);
                }
            }

            @Override
            public void onAdClosed(PlatformConfig platformConfig) {
                if (callback != null) {
                    TornadoTrackManager.getInstance().tracking(yzxOnlineConfig.getPlatform(), TornadoAdConstant.getUrl(4));
                    callback.onAdClosed(platformConfig);
                }
                // The plugin is released after the close event is forwarded, and no further entry
                // is tried.
                nativePlugin.release();
            }

            @Override
            public void onAdShouldLaunch() {
                if (callback != null) {
                    callback.onAdShouldLaunch();
                }
            }

            @Override
            public void onAdRewardVerify(PlatformConfig platformConfig, boolean isRewardValid, int rewardAmount, String name, int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onAdRewardVerify(platformConfig, isRewardValid, rewardAmount, name, errorCode, errorMsg);
                }
            }

            @Override
            public void onAdFailed(PlatformConfig platformConfig, int code, String errMsg) {
                if (callback != null) {
                    callback.onAdFailed(platformConfig, code, errMsg);
                }
                // The failure is forwarded first and then the next entry is tried, so a later
                // success can follow an onAdFailed.
                loadSortAd(yzxOnlineConfig.getPlatform(), callback);
            }
        });
    }


}
