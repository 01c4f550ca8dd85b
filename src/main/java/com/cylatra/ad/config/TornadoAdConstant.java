/*
 * Maps a tracking stage number to its path, relative to the ad server. The stage must be 0 to 5,
 * since anything else throws ArrayIndexOutOfBoundsException; for example, getUrl(2) gives
 * track/display.
 */
package com.cylatra.ad.config;

/**
 * The ad server's tracking paths, one a stage: 0 request, 1 will load, 2 display, 3 click,
 * 4 close, 5 complete.
 */
public class TornadoAdConstant {
    private static final String[] TRACK_URLS = {
            "track/request",
            "track/willload",
            "track/display",
            "track/click",
            "track/close",
            "track/complete"
    };

    public static String getUrl(int stage) {
        return TRACK_URLS[stage];
    }
}
