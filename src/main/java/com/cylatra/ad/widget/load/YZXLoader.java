package com.cylatra.ad.widget.load;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Shows full-screen, non-cancelable loading dialogs; every dialog created is kept in one static
 * list until stopLoading.
 */
public class YZXLoader {

    private static ArrayList<Dialog> LOADERS = new ArrayList<Dialog>();

    /**
     * Each call builds and shows a new dialog, so two calls stack two dialogs. Content is 200x200
     * px plus 80 px padding per side, giving 360x360 px.
     */
    public static void showLoading(Context context) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        RotateLoading view = new RotateLoading(context);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 200);
        view.setLayoutParams(lp);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(80, 80, 80, 80);
        linearLayout.addView(view);
        dialog.addContentView(linearLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(false);
        LOADERS.add(dialog);
        try {
            if (!dialog.isShowing()) {
                view.start();
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Dismisses each showing dialog that still has a window, then empties the list. An exception
     * ends the loop and keeps the list for the remaining dialogs.
     */
    public static void stopLoading() {
        try {
            for (Dialog dialog : LOADERS) {
                if (dialog != null && dialog.isShowing()) {
                    if (dialog.getWindow() == null) {
                        continue;
                    }
                    dialog.dismiss();
                }
            }
            LOADERS.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
