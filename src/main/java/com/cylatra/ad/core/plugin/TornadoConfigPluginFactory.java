package com.cylatra.ad.core.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps ad source id strings to config plugins built by reflection, so an id whose class cannot be
 * loaded has no usable plugin.
 */
public class TornadoConfigPluginFactory {

    private static TornadoConfigPluginFactory instance;

    public static TornadoConfigPluginFactory getInstance() {
        if (instance == null) {
            instance = new TornadoConfigPluginFactory();
        }
        return instance;
    }

    /**
     * Static, so every instance shares this map; each new factory runs addPlugin again over the
     * same keys.
     */
    public static final Map<String, TornadoConfigPlugin> configPluginMap = new HashMap<>();

    public TornadoConfigPluginFactory() {
        addPlugin();
    }

    /**
     * Each id has its own try so one failure does not stop the rest. A class not implementing
     * TornadoConfigPlugin throws ClassCastException before put, so its id is left out.
     */
    public void addPlugin(){
        try{
            configPluginMap.put("102", (TornadoConfigPlugin) factoryCreated("102"));
        } catch (Exception e){

        }
        try{
            configPluginMap.put("101", (TornadoConfigPlugin) factoryCreated("101"));
        } catch (Exception e){

        }
        try{
            configPluginMap.put("103", (TornadoConfigPlugin) factoryCreated("103"));
        } catch (Exception e){

        }
        try{
            configPluginMap.put("104",(TornadoConfigPlugin)factoryCreated("104"));
        }
        catch (Exception e)
        {

        }
        try{
            configPluginMap.put("105",(TornadoConfigPlugin)factoryCreated("105"));
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Needs a public no-argument constructor. Only 102, 101 and 105 map to a class; for 103, 104
     * or other ids thisCls stays null and this returns null, which addPlugin still stores.
     */
    private Object factoryCreated(String adsourceId) {
        Class thisCls = null;
        try {
            if (adsourceId.equals("102")) {
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdConfigTTAd");
            }
            if (adsourceId.equals("101")) {
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdConfigYLH");
            }
            if (adsourceId.equals("105")) {
                thisCls = Class.forName("com.cylatra.ad.plugin.PluginAdConfigHWAd");
            }
            return thisCls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any failure, but builds an object only when the class was found and the
        // first construction failed.
        try {
            return thisCls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null both for unknown ids and for ids whose plugin could not be created.
     */
    public TornadoConfigPlugin getConfig(String adsourceId) {
        return configPluginMap.get(adsourceId);
    }
}
