/*
 * Stand-in for the GDT ad SDK's express ad view (com.qq.e.ads.nativ.NativeExpressADView), not the
 * SDK: a placeholder (a plain View in a solid colour). render() reports onRenderSuccess, then
 * onADExposure once the view is in a container. The user's part: userClick(), userClose() (which
 * takes the view out of its container), on the view rendered last (NativeExpressADView.last).
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;

public class NativeExpressADView extends View {
    /** The express ad view rendered last. */
    public static volatile NativeExpressADView last;

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(GDTADManager.PLACEHOLDER_COLOR);
        setMinimumWidth(size.width);
        setMinimumHeight(size.height);
    }

    public void render() {
        GDTADManager.post(() -> {
            last = this;
            listener.onRenderSuccess(this);
            // A view added to a container after render() never reports onADExposure in this stub;
            // the SDK reports exposure when the view shows.
            if (getParent() != null) listener.onADExposure(this);
        });
    }

    public void userClick() {
        listener.onADClicked(this);
    }

    public void userClose() {
        GDTADManager.remove(this);
        listener.onADClosed(this);
    }
}
