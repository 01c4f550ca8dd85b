/*
 * Native-slot plugin for YLH. initAd stores the activity, container and online config and
 * initializes YLHManagerHolder. loadNativeAd reads the configured ad type and dispatches to the
 * matching YLHManagerHolder loader with the caller's listener. initAd has to come first, because
 * loadNativeAd dereferences the stored config. cacheNativeAd and release are empty.
 */
package com.cylatra.ad.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.cylatra.ad.callback.OnNativeListener;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.plugin.TornadoNativePlugin;

/**
 * PluginAdNativeYLH
 */
public class PluginAdNativeYLH implements TornadoNativePlugin {

    private Activity mActivity;
    private ViewGroup mViewGroup;
    private TornadoOnlineConfig mOnlineConfig;
    @Override
    public void initAd(Activity mActivity, ViewGroup mViewGroup, TornadoOnlineConfig mOnlineConfig) {
        this.mActivity = mActivity;
        this.mViewGroup = mViewGroup;
        this.mOnlineConfig = mOnlineConfig;
        YLHManagerHolder.getInstance().init(mActivity, mOnlineConfig);
    }

    @Override
    public void loadNativeAd(OnNativeListener callback) {
        PlatformConfig platformConfig = mOnlineConfig.getPlatform();
        // Type 0 marks the ad as disabled. onAdDisable is sent if a listener exists, and nothing
        // loads.
        if (platformConfig.getAdType() == 0) {
            //当前广告被禁用，回调
            if (callback != null) {
                callback.onAdDisable();
            }
            return;
        }
        // Types 4 and 8 share the feed loader, while 3, 5 and 6 load without the container. Any
        // other value, such as 1 or 7, falls to default and is reported as disabled, the same as
        // type 0.
        switch (mOnlineConfig.getPlatform().getAdType()) {
            case 2: {//banner
                YLHManagerHolder.getInstance().loadBannerExpressAd(mActivity, mViewGroup, mOnlineConfig, callback);
                break;
            }
            case 3: {//激励视频
                YLHManagerHolder.getInstance().loadRewardVideoAd(mActivity, mOnlineConfig, callback);
                break;
            }
            case 4:
            case 8: {//信息流
                YLHManagerHolder.getInstance().loadExpressDrawFeedAd(mActivity, mViewGroup, mOnlineConfig, callback);
                break;
            }
            case 5: {//插屏
                YLHManagerHolder.getInstance().loadInteractionExpressAd(mActivity, mOnlineConfig, callback);
                break;
            }
            case 6: {//全屏
                YLHManagerHolder.getInstance().loadFullScreenAD(mActivity, mOnlineConfig, callback);
                break;
            }
            default: {
                //不支持的广告类型
                if (callback != null) {
                    callback.onAdDisable();
                }
                break;
            }
        }
    }

    @Override
    public void cacheNativeAd(OnNativeListener callback) {

    }

    @Override
    public void release() {

    }
}
