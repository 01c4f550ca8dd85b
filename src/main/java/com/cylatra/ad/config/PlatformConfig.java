/*
 * Holds the settings for one ad placement on one ad platform as mutable fields with getters and
 * setters. Some getters fill in defaults when a field is unset: timeout, width, height, reward
 * name and user id. Two setters also derive a second field: setAdType fills adTypeName and
 * setPlatformId fills platformName, so a later setPlatformName call overrides the derived name.
 */
package com.cylatra.ad.config;

/**
 * @描述 PlatformConfig说明：广告平台的参数配置
 */
public class PlatformConfig {
    private String adSourceId, userId, ext, platformId, platformName, platformCodeId, adPosId, adTypeName, mediaExtra, rewardName;
    /**
     * Numeric fields start at 0, which getTimeOver, getWidth and getHeight treat as unset.
     */
    private int adType, timeOver, count, rewardCount, model, height, width, orientation, autoRefreshInterval;

    private String url;
    private boolean isCache, supportDeepLink, nativeAdPlayWithMute;

    public void setNativeAdPlayWithMute(boolean nativeAdPlayWithMute) {
        this.nativeAdPlayWithMute = nativeAdPlayWithMute;
    }

    public boolean isNativeAdPlayWithMute() {
        return nativeAdPlayWithMute;
    }

    public int getAutoRefreshInterval() {
        return autoRefreshInterval;
    }

    public void setAutoRefreshInterval(int autoRefreshInterval) {
        this.autoRefreshInterval = autoRefreshInterval;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }


    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    /**
     * Defaults to an empty array rather than null; the setter stores whatever array it is given,
     * including null.
     */
    public String[] RequiredPermissions = {};

    public String[] getRequiredPermissions() {
        return RequiredPermissions;
    }

    public void setRequiredPermissions(String[] RequiredPermissions) {
        this.RequiredPermissions = RequiredPermissions;
    }

    /**
     * A zero timeout is replaced by 5000 and written back into the field, so after this call the
     * stored value is no longer zero; a later setTimeOver(0) makes the next call return 5000
     * again. Negative values pass through unchanged.
     */
    public int getTimeOver() {
        if (timeOver == 0) {
            this.timeOver = 5000;
        }
        return timeOver;
    }

    public void setTimeOver(int timeOver) {
        this.timeOver = timeOver;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public void setMediaExtra(String mediaExtra) {
        this.mediaExtra = mediaExtra;
    }

    /**
     * Writes the same width and height fields as setAdSize, so whichever of the two is called last
     * wins.
     */
    public void setExpressViewAcceptedSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Zero means unset and yields 1920, but unlike getTimeOver the default is not stored; for
     * example setAdSize(720, 0) gives width 720 and height 1920.
     */
    public int getHeight() {
        return height == 0 ? 1920 : height;
    }

    public int getWidth() {
        return width == 0 ? 1080 : width;
    }

    /**
     * Null is returned as an empty string so callers can use the result without a null check;
     * getUserId does the same.
     */
    public String getRewardName() {
        return rewardName == null ? "" : rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setSupportDeepLink(boolean supportDeepLink) {
        this.supportDeepLink = supportDeepLink;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    private String getAdTypeName() {
        return adTypeName;
    }

    /**
     * Maps the numeric ad type codes 1 through 8 to fixed labels; any other code, including 0 or a
     * negative value, gets the default label.
     */
    private void setAdTypeName(int adType) {
        switch (adType) {
            case 1:
                this.adTypeName = "开屏广告";
                break;
            case 2:
                this.adTypeName = "Banner";
                break;
            case 3:
                this.adTypeName = "激励视屏";
                break;
            case 4:
                this.adTypeName = "信息流";
                break;
            case 5:
                this.adTypeName = "插屏广告";
                break;
            case 6:
                this.adTypeName = "全屏视频";
                break;
            case 7:
                this.adTypeName = "沉浸视频";
                break;
            case 8:
                this.adTypeName = "横幅广告";
                break;
            default:
                this.adTypeName = "YZXBanner";
                break;
        }
    }

    /**
     * Keeps adTypeName in step with adType, since setAdTypeName is private and only reached from
     * here.
     */
    public void setAdType(int adType) {
        this.adType = adType;
        setAdTypeName(adType);
    }

    public int getAdType() {
        return adType;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getModel() {
        return model;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getPlatformId() {
        return platformId;
    }

    /**
     * The switch on a String needs a non-null id; a null one throws NullPointerException. Only the
     * 优量汇 and 穿山甲 codes from TornadoPlatform get their own names, while 百度, 快手, 华为 and unknown ids
     * all fall to the default name.
     */
    public void setPlatformId(String platformId) {
        this.platformId = platformId;
        switch (platformId) {
            case TornadoPlatform.优量汇:
                setPlatformName("优量汇");
                break;
            case TornadoPlatform.穿山甲:
                setPlatformName("穿山甲");
                break;
            default:
                setPlatformName("叶子戏");
                break;
        }
    }

    private String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformCodeId() {
        return platformCodeId;
    }

    public void setPlatformCodeId(String platformCodeId) {
        this.platformCodeId = platformCodeId;
    }
}
