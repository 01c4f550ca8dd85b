/*
 * Stand-in for the GDT ad SDK's express ad size (com.qq.e.ads.nativ.ADSize), in dp.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
