// Stand-in for the ad SDK's ad sizes; g is the banner size.
package com.google.android.gms.ads;

public class d {
    public static final d g = new d(320, 50);

    public final int width;
    public final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
