package melratro.vison.com.gps.utils;

public class ConvertUtils {

    /**
     * Two bytes, high byte first, as a signed short: {0xFF, 0xF6} gives -10.
     */
    public static short byte2Short(byte[] b) {
        return (short) ((b[0] << 8) | (b[1] & 0xFF));
    }
}
