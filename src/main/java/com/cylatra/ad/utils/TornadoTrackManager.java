package com.cylatra.ad.utils;

import com.cylatra.ad.config.PlatformConfig;
import com.cylatra.ad.core.TornadoAdLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an ad stage to the ad server: posts the platform's ids to the stage's path.
 */
public class TornadoTrackManager {
    private static final TornadoTrackManager instance = new TornadoTrackManager();

    public static TornadoTrackManager getInstance() {
        return instance;
    }

    public void tracking(PlatformConfig platformConfig, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("sspid", platformConfig.getPlatformId());
        params.put("adposid", platformConfig.getAdPosId());
        params.put("adsourceid", platformConfig.getAdSourceId());
        params.put("codeid", platformConfig.getPlatformCodeId());
        params.put("adtypeid", platformConfig.getAdType());
        // The shared parameters were built by the position request that came before any stage.
        TornadoAdLoader.getInstance().submit(null, params, null);
    }
}
