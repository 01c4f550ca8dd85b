/*
 * Native-slot plugin for TT. initAd keeps the activity, container and online config and
 * initializes TTAdManagerHolder. loadNativeAd later reads the configured ad type from that config
 * to pick which TTAdManagerHolder loader runs, and passes the caller's listener through. initAd
 * must run before loadNativeAd, because the stored config is dereferenced there. cacheNativeAd and
 * release do nothing.
 */
package com.cylatra.ad.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.cylatra.ad.callback.OnNativeListener;
import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.config.TornadoOnlineConfig;
import com.cylatra.ad.core.plugin.TornadoNativePlugin;

/**
 * PluginAdNativeTTAd
 */
public class PluginAdNativeTTAd implements TornadoNativePlugin {

    private Activity mActivity;
    private ViewGroup mViewGroup;
    private TornadoOnlineConfig mOnlineConfig;

    @Override
    public void initAd(Activity mActivity, ViewGroup mViewGroup, TornadoOnlineConfig mOnlineConfig) {
        this.mActivity = mActivity;
        this.mViewGroup = mViewGroup;
        this.mOnlineConfig = mOnlineConfig;

        TTAdManagerHolder.getInstance().init(mActivity,mOnlineConfig);
    }

    @Override
    public void loadNativeAd(OnNativeListener callback) {
        PlatformConfig platformConfig = mOnlineConfig.getPlatform();
        // Type 0 means the ad is disabled. The listener gets onAdDisable and nothing is loaded;
        // with a null listener the call simply ends.
        if (platformConfig.getAdType() == 0) {
            //当前广告被禁用，回调
            if (callback != null) {
                callback.onAdDisable();
            }
            return;
        }
        // Types 2 and 8 both load a banner express ad, and 5 and 6 share the full-screen video
        // loader. Any other value, such as 1 or 9, matches no case, so nothing loads and the
        // listener gets no call.
        switch (mOnlineConfig.getPlatform().getAdType()) {
            case 2: {
                TTAdManagerHolder.getInstance().loadBannerExpressAd(mActivity, mViewGroup, mOnlineConfig, callback);
                break;
            }
            case 3: {
                TTAdManagerHolder.getInstance().loadRewardVideoAd(mActivity, mOnlineConfig, callback);
                break;
            }
            case 4: {
                TTAdManagerHolder.getInstance().loadNativeExpressAd(mActivity, mViewGroup, mOnlineConfig, callback);
                break;
            }
            case 5:
            case 6: {
                TTAdManagerHolder.getInstance().loadFullScreenVideoAd(mActivity, mOnlineConfig, callback);
                break;
            }
            case 7: {
                TTAdManagerHolder.getInstance().loadExpressDrawFeedAd(mActivity, mViewGroup, mOnlineConfig, callback);
                break;
            }
            case 8: {
                TTAdManagerHolder.getInstance().loadBannerExpressAd(mActivity, mViewGroup, mOnlineConfig, callback);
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
