/*
 * Stand-in for the GDT ad SDK's banner (com.qq.e.ads.banner2.UnifiedBannerView), not the SDK: the
 * view is a placeholder (a plain View in a solid colour) that the app puts in its container.
 * loadAD reports onADReceive, then onADExposure while the view is in a container, or onNoAD when
 * GDTADManager cannot load the code id. With a refresh interval (seconds, > 0) it loads again
 * after each interval while it is in a container. The user's part: userClick(), userClose()
 * (takes it out of its container), on the banner loaded last (UnifiedBannerView.last).
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends View {
    /** The banner loaded last. */
    public static volatile UnifiedBannerView last;

    private final String codeId;
    private final UnifiedBannerADListener listener;
    private int refreshSeconds;

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener) {
        super(activity);
        this.codeId = codeId;
        this.listener = listener;
        setBackgroundColor(GDTADManager.PLACEHOLDER_COLOR);
    }

    public void setRefresh(int seconds) {
        this.refreshSeconds = seconds;
    }

    public void loadAD() {
        AdError error = GDTADManager.getInstance().loadError(codeId);
        GDTADManager.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            last = this;
            listener.onADReceive();
            if (getParent() != null) {
                listener.onADExposure();
                if (refreshSeconds > 0) postDelayed(this::refresh, refreshSeconds * 1000L);
            }
        });
    }

    private void refresh() {
        if (getParent() != null) loadAD();
    }

    public void userClick() {
        listener.onADClicked();
    }

    public void userClose() {
        GDTADManager.remove(this);
        listener.onADClosed();
    }
}
