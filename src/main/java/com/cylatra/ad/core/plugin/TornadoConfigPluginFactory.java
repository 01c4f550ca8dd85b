/*
 * Builds one TornadoConfigPlugin per platform key by reflection from class names, and stores it in
 * a static map that getConfig reads. The constructor fills the map through addPlugin, and
 * getInstance creates a single factory on its first call. A platform whose class cannot be loaded
 * gets a null value, and getConfig returns null for it.
 */
package com.cylatra.ad.core.plugin;

import com.cylatra.ad.config.TornadoPlatform;

import java.util.HashMap;
import java.util.Map;

public class TornadoConfigPluginFactory {

    private static TornadoConfigPluginFactory instance;

    public static TornadoConfigPluginFactory getInstance() {
        if (instance == null) {
            instance = new TornadoConfigPluginFactory();
        }
        return instance;
    }

    /**
     * The map is static, so all factory instances share it; building a second factory puts the
     * same keys again and overwrites the earlier plugins.
     */
    public static final Map<String, TornadoConfigPlugin> configPluginMap = new HashMap<>();

    public TornadoConfigPluginFactory() {
        addPlugin();
    }

    /**
     * Each platform has its own try block, so one failure, such as a ClassCastException when the
     * loaded class is not a TornadoConfigPlugin, leaves out only that key.
     */
    public void addPlugin(){
        try{
            configPluginMap.put(TornadoPlatform.穿山甲, (TornadoConfigPlugin) factoryCreated(TornadoPlatform.穿山甲));
        } catch (Exception e){

        }
        try{
            configPluginMap.put(TornadoPlatform.优量汇, (TornadoConfigPlugin) factoryCreated(TornadoPlatform.优量汇));
        } catch (Exception e){

        }
        try{
            configPluginMap.put(TornadoPlatform.百度, (TornadoConfigPlugin) factoryCreated(TornadoPlatform.百度));
        } catch (Exception e){

        }
        try{
            configPluginMap.put(TornadoPlatform.快手,(TornadoConfigPlugin)factoryCreated(TornadoPlatform.快手));
        }
        catch (Exception e)
        {

        }
        try{
            configPluginMap.put(TornadoPlatform.华为,(TornadoConfigPlugin)factoryCreated(TornadoPlatform.华为));
        }
        catch (Exception e)
        {

        }
    }

    /**
     * No branch matches 百度 or 快手, so thisCls stays null, both attempts throw, and null is
     * returned. Any other failure gets one retry before the method gives up with null.
     */
    private Object factoryCreated(String adsourceId) {
        Class thisCls = null;
        try {
            if (adsourceId.equals(TornadoPlatform.穿山甲)) {
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdConfigTTAd");
            }
            if (adsourceId.equals(TornadoPlatform.优量汇)) {
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdConfigYLH");
            }
            if (adsourceId.equals(TornadoPlatform.华为)) {
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdConfigHWAd");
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

    public TornadoConfigPlugin getConfig(String adsourceId) {
        return configPluginMap.get(adsourceId);
    }
}
