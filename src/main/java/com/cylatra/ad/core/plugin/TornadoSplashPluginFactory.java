/*
 * Builds splash plugins by reflection for only two platform keys, 穿山甲 and 优量汇, and stores them in
 * a static map that getSplash reads, so any other key yields null. getInstance creates one factory
 * on its first call, and that factory's constructor fills the map.
 */
package com.cylatra.ad.core.plugin;

import android.util.Log;

import com.cylatra.ad.config.TornadoPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据广告源ID创建对应的广告插件
 */
public class TornadoSplashPluginFactory {
    private static TornadoSplashPluginFactory instance;

    public static TornadoSplashPluginFactory getInstance() {
        if (instance == null) {
            instance = new TornadoSplashPluginFactory();
        }
        return instance;
    }

    /**
     * Shared across instances, so a new factory overwrites both entries with fresh plugin objects.
     */
    public static final Map<String, TornadoSplashPlugin> mSplashMap = new HashMap<>();

    public TornadoSplashPluginFactory(){

        addPlugin();
    }

    public void addPlugin(){
        try{
            mSplashMap.put(TornadoPlatform.穿山甲,(TornadoSplashPlugin)factoryCreated(TornadoPlatform.穿山甲));
        } catch (Exception e) {
        }
        try{
            mSplashMap.put(TornadoPlatform.优量汇,(TornadoSplashPlugin)factoryCreated(TornadoPlatform.优量汇));
        } catch (Exception e) {
        }
    }

    /**
     * Logs the chosen class name before loading it. An unmatched key leaves thisCls null, so both
     * attempts throw and null comes back.
     */
    private Object factoryCreated(String adsourceId) {
        Class thisCls = null;
        try {
            if (adsourceId.equals(TornadoPlatform.穿山甲)) {
                Log.e("YZXAdPlatform","factoryCreated:" + "PluginAdSplashTTAd");
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdSplashTTAd");
            }
            if (adsourceId.equals(TornadoPlatform.优量汇)) {
                Log.e("YZXAdPlatform","factoryCreated:" + "PluginAdSplashYLH");
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdSplashYLH");
            }
            return thisCls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Retries once; unlike the first catch, this one does not print its failure.
        try {
            return thisCls.getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            return null;
        }
    }


    public TornadoSplashPlugin getSplash(String adsourceId) {
        return mSplashMap.get(adsourceId);
    }
}
