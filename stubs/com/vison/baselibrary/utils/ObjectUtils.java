package com.vison.baselibrary.utils;

import java.util.Collection;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): byte, hex and emptiness helpers.
 */
public class ObjectUtils {

    /** "5a60" -> {0x5a, 0x60}; two hex digits a byte, either case. */
    public static byte[] hexStringToByte(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    /** Two lower-case hex digits a byte, no separator. */
    public static String bytesToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }

    /** The first two bytes as a signed value, high byte first. */
    public static short byte2ToShort(byte[] b) {
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    /** The first two bytes as a signed value, low byte first. */
    public static short byte2ToShort2(byte[] b) {
        return (short) (((b[1] & 0xFF) << 8) | (b[0] & 0xFF));
    }

    /** True for null and for an empty collection. */
    public static boolean isEmpty(Object o) {
        return o == null || (o instanceof Collection && ((Collection<?>) o).isEmpty());
    }

    /** True when Integer.valueOf(s) will succeed. */
    public static boolean isInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
