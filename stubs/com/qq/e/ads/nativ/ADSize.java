// Stand-in for the ad network's SDK (not rebuilt): the size asked of an ad; the placeholder ad
// fills what its container gives it.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
