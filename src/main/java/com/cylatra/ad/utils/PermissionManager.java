package com.cylatra.ad.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.cylatra.ad.callback.VerifyPermissionsCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Asks for those of the given permissions that are not granted yet and reports the outcome.
 */
public class PermissionManager {
    public static final int REQUEST_CODE = 1001;

    private final List<String> permissions;
    private VerifyPermissionsCallback callback;

    public PermissionManager(List<String> permissions) {
        this.permissions = permissions;
    }

    public void verifyPermissions(Activity activity, VerifyPermissionsCallback callback) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        for (String permission : new LinkedHashSet<>(permissions)) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) callback.onPermissionAllGranted();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Answers only this manager's own request.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionAllGranted();
        } else {
            callback.onPermissionDeny(denied.toArray(new String[0]));
        }
    }
}
