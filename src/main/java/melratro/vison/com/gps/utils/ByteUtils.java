package melratro.vison.com.gps.utils;

public class ByteUtils {

    /**
     * Two bytes, high byte first, as a signed short: {0x03, 0x48} gives 840.
     */
    public static short byte2Short(byte[] b) {
        return (short) ((b[0] << 8) | (b[1] & 0xFF));
    }

    /**
     * One byte as an unsigned value 0..255.
     */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }
}
