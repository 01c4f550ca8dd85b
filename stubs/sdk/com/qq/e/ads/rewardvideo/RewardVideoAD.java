/*
 * Stand-in for the GDT ad SDK's reward video (com.qq.e.ads.rewardvideo.RewardVideoAD), not the
 * SDK. loadAD reports onADLoad and onVideoCached, or onError when GDTADManager cannot load the
 * code id; a loaded ad expires 30 minutes later (elapsedRealtime). showAD puts a placeholder over
 * the activity (onADExpose, onADShow), once. The user's part: userClick(), userPlayToEnd()
 * (onVideoComplete, then onReward with the server-side custom data), userClose() (onADClose), on
 * the ad shown last (RewardVideoAD.last).
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    public static final long LIFETIME = 30 * 60 * 1000;
    /** The reward video shown last. */
    public static volatile RewardVideoAD last;

    private final String codeId;
    private final RewardVideoADListener listener;
    private String ext;
    private ServerSideVerificationOptions options;
    private long expireTimestamp;
    private boolean shown;
    private View view;

    public RewardVideoAD(Activity activity, String codeId, RewardVideoADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        AdError error = GDTADManager.getInstance().loadError(codeId);
        GDTADManager.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + LIFETIME;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD(Activity activity) {
        if (shown || expireTimestamp == 0) return;
        shown = true;
        view = GDTADManager.showOver(activity);
        last = this;
        listener.onADExpose();
        listener.onADShow();
    }

    public void userClick() {
        listener.onADClick();
    }

    public void userPlayToEnd() {
        listener.onVideoComplete();
        Map<String, Object> reward = new HashMap<>();
        reward.put("customData", options == null ? ext : options.customData);
        listener.onReward(reward);
    }

    public void userClose() {
        GDTADManager.remove(view);
        listener.onADClose();
    }
}
