package com.fh.lib;

/**
 * Plain stand-in for the device video SDK's static play information. The real SDK fills these
 * when a camera connects; here they keep their defaults unless the app sets them.
 */
public class PlayInfo {

    public enum DeviceType {
        UDP_1080, UDP_2K, UDP_2K_30, UDP_2_7K, UDP_4K, HZ_5G_1080_1, HZ_5G_1080_2, FH8856_8812cu_4000_1280
    }

    /** Stream type of the connected camera; null while unknown. */
    public static DeviceType deviceType;
    public static int deviceId;
    /** Decoder choice set by the app before playback. */
    public static int decodeType;
    public static String firmwareVer;
    public static String firVersion;
    /** Current mirror state of the camera picture. */
    public static boolean mirror;
}
