/*
 * Stand-in for the GDT ad SDK's second video options (com.qq.e.ads.nativ.express2.VideoOption2):
 * only its auto-play policies, as the int values of VideoOption.AutoPlayPolicy.
 */
package com.qq.e.ads.nativ.express2;

import com.qq.e.ads.cfg.VideoOption;

public class VideoOption2 {
    public enum AutoPlayPolicy {
        WIFI(VideoOption.AutoPlayPolicy.WIFI),
        ALWAYS(VideoOption.AutoPlayPolicy.ALWAYS);

        private final int policy;

        AutoPlayPolicy(int policy) {
            this.policy = policy;
        }

        public int getPolicy() {
            return policy;
        }
    }
}
