package com.qq.e.ads.banner;

/** Stand-in for Tencent GDT's banner ADSize (dp). */
public final class ADSize {
    public static final ADSize BANNER = new ADSize(320, 50);

    public final int width;
    public final int height;

    private ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
