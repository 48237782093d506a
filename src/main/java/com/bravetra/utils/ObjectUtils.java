package com.bravetra.utils;

public class ObjectUtils {

    /** true for null and for "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
