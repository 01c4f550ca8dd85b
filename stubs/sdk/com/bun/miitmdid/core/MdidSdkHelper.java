/*
 * Stand-in for the MSA device-id SDK (com.bun.miitmdid.core.MdidSdkHelper), not the SDK: the
 * device's OAID is derived from its ANDROID_ID (a name-based UUID of it), so it is stable for a
 * device. InitSdk reports it to the listener through OnSupport before returning 0; for a device
 * without an ANDROID_ID it only returns the code 1008612 (device not supported).
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    public static final int OK = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    /**
     * isLogOn is ignored here, whereas the MSA SDK uses it to switch its own logging on.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return DEVICE_NOT_SUPPORTED;
        }
        String oaid = UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        if (listener != null) listener.OnSupport(true, () -> oaid);
        return OK;
    }
}
