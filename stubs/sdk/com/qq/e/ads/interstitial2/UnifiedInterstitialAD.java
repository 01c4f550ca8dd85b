/*
 * Stand-in for the GDT ad SDK's interstitial and full-screen ad
 * (com.qq.e.ads.interstitial2.UnifiedInterstitialAD), not the SDK. loadAD (popup) reports
 * onADReceive then onRenderSuccess; loadFullScreenAD (a video) onADReceive, onVideoCached, then
 * onRenderSuccess; either onNoAD when GDTADManager cannot load the code id. A loaded ad is valid
 * until destroyed. Showing it puts a placeholder over the activity (onADOpened, onADExposure and,
 * for a video, onVideoStart). The user's part: userClick(), userPlayToEnd() (onVideoComplete),
 * userClose() (onADClosed), on the ad shown last (UnifiedInterstitialAD.last).
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    /** The interstitial shown last. */
    public static volatile UnifiedInterstitialAD last;

    private final String codeId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private int maxVideoDuration;
    private boolean loaded;
    private boolean video;
    private boolean destroyed;
    private View view;

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    /**
     * Only kept here; the GDT SDK uses it to cap how long the ad's video plays.
     */
    public void setMaxVideoDuration(int seconds) {
        this.maxVideoDuration = seconds;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean video) {
        this.video = video;
        AdError error = GDTADManager.getInstance().loadError(codeId);
        GDTADManager.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            if (video) listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    public void showAsPopupWindow(Activity activity) {
        show(activity);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    private void show(Activity activity) {
        if (!isValid() || view != null) return;
        view = GDTADManager.showOver(activity);
        last = this;
        listener.onADOpened();
        listener.onADExposure();
        if (video && mediaListener != null) mediaListener.onVideoStart();
    }

    /** Takes the ad off the screen. */
    public void close() {
        GDTADManager.remove(view);
    }

    public void destroy() {
        close();
        destroyed = true;
    }

    public void userClick() {
        listener.onADClicked();
    }

    public void userPlayToEnd() {
        if (mediaListener != null) mediaListener.onVideoComplete();
    }

    public void userClose() {
        listener.onADClosed();
    }
}
