/*
 * Pairs an app key with one PlatformConfig, exposed both as public fields and through getters and
 * setters; toString prints both quoted, with the platform rendered by its own toString.
 */
package com.cylatra.ad.config;

public class TornadoOnlineConfig {
    public String appKey;

    public PlatformConfig platform;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public PlatformConfig getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformConfig platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        return "TornadoOnlineConfig{" +
                "appKey='" + appKey + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }
}
