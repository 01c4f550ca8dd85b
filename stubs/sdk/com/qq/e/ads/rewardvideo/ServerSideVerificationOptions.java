/*
 * Stand-in for the GDT ad SDK's server-side reward check options
 * (com.qq.e.ads.rewardvideo.ServerSideVerificationOptions): the custom data handed back with the
 * reward.
 */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    final String customData;

    private ServerSideVerificationOptions(String customData) {
        this.customData = customData;
    }

    public static class Builder {
        private String customData;

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(customData);
        }
    }
}
