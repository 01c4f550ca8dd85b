/*
 * Builds one TornadoNativePlugin per platform key by reflection from class names, and stores it in
 * a static map that getNative reads. The constructor fills the map through addPlugin, and
 * getInstance creates a single factory on its first call. Every platform listed has a matching
 * branch, but any platform whose class cannot be loaded gets a null value.
 */
package com.cylatra.ad.core.plugin;

import com.cylatra.ad.config.TornadoPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据广告源ID创建对应的广告插件
 */
public class TornadoNativePluginFactory {

    private static TornadoNativePluginFactory instance;

    public static TornadoNativePluginFactory getInstance() {
        if (instance == null) {
            instance = new TornadoNativePluginFactory();
        }
        return instance;
    }

    /**
     * The map is static and shared, so every caller asking for the same key gets the same plugin
     * object, and constructing the factory again replaces those objects.
     */
    public static final Map<String, TornadoNativePlugin> mNativeMap = new HashMap<>();

    public TornadoNativePluginFactory(){

        addPlugin();
    }

    /**
     * A ClassCastException for one platform lands in that platform's own empty catch, so only that
     * key is left out of the map.
     */
    public void addPlugin(){
        try{
            mNativeMap.put(TornadoPlatform.穿山甲, (TornadoNativePlugin) factoryCreated(TornadoPlatform.穿山甲));
        } catch (Exception e){

        }
        try{
            mNativeMap.put(TornadoPlatform.优量汇, (TornadoNativePlugin) factoryCreated(TornadoPlatform.优量汇));
        } catch (Exception e){

        }
        try{
            mNativeMap.put(TornadoPlatform.百度, (TornadoNativePlugin) factoryCreated(TornadoPlatform.百度));
        } catch (Exception e){

        }
        try{
            mNativeMap.put(TornadoPlatform.快手, (TornadoNativePlugin) factoryCreated(TornadoPlatform.快手));
        } catch (Exception e){

        }
        try{
            mNativeMap.put(TornadoPlatform.华为, (TornadoNativePlugin) factoryCreated(TornadoPlatform.华为));
        } catch (Exception e){

        }
    }

    /**
     * The checks are independent ifs. An unknown key leaves thisCls null, so both attempts throw
     * and null is returned. A constructor that throws is tried once more by the second block.
     */
    private Object factoryCreated(String adsourceId) {
        Class thisCls = null;
        try {
            if (adsourceId.equals(TornadoPlatform.穿山甲)) {
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdNativeTTAd");
            }
            if (adsourceId.equals(TornadoPlatform.优量汇)) {
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdNativeYLH");
            }
            if (adsourceId.equals(TornadoPlatform.百度)) {
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdNativeBDAd");
            }
            if (adsourceId.equals(TornadoPlatform.快手)) {
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdNativeKSAd");
            }
            if (adsourceId.equals(TornadoPlatform.华为)) {
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdNativeHWAd");
            }
            return thisCls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return thisCls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null both for keys that were never added and for platforms whose class failed to
     * load.
     */
    public TornadoNativePlugin getNative(String adsourceId) {
        return mNativeMap.get(adsourceId);
    }

}
