package com.vison.baselibrary.model;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): output sizes of photos and
 * recordings. All are 16:9, like the stream (P_2K_2048 is 2048 wide).
 */
public enum MediaPixel {
    P_1080(1920, 1080),
    P_2K(2560, 1440),
    P_2K_2048(2048, 1152),
    P_4K(3840, 2160);

    public final int width;
    public final int height;

    MediaPixel(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
