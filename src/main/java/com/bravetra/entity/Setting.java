package com.bravetra.entity;

import java.util.Locale;

/**
 * Album library settings, shared by the media screens and their fragments.
 */
public class Setting {
    /** Folder the fragments list; each media screen sets it from its MEDIA_PATH extra. */
    public static String savePath;
    /** Language of the media screens; null keeps the app's language. */
    public static Locale locale;
    /** FileProvider authority for shared files; null means "<package>.album.fileprovider". */
    public static String authority;
    /** true shows videos as a grid (VideoGridFragment), false as a list (VideoFragment). */
    public static boolean gridVideo;
    /** true lets LogUtils write to logcat. */
    public static boolean debug;

    public static void init(String savePath, Locale locale, String authority, boolean gridVideo, boolean debug) {
        Setting.savePath = savePath;
        Setting.locale = locale;
        Setting.authority = authority;
        Setting.gridVideo = gridVideo;
        Setting.debug = debug;
    }
}
