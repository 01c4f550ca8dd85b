/*
 * Lists the supported ad platform ids as string constants and wraps one chosen id in an immutable
 * instance; PlatformConfig.setPlatformId switches on these constants.
 */
package com.cylatra.ad.config;

/**
 * @描述 AdPlatform 支持的平台
 */

public class TornadoPlatform {

    public static final String 优量汇 = "101";

    public static final String 穿山甲 = "102";

    public static final String 百度 = "103";

    public static final String 快手 = "104";

    public static final String 华为 = "105";

    public final String platform;

    public TornadoPlatform(String platform) {
        this.platform = platform;
    }
}
