package com.cylatra.ad.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a packaged asset as text.
 */
public class ConfigUtils {

    /**
     * The asset's text, or null when it cannot be read.
     */
    public static String getJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e("asset " + fileName + ": " + e);
            return null;
        }
    }
}
