/*
 * Converts between two-byte arrays and 16-bit values, in big-endian order (byte2Short) or
 * little-endian order (byte2Short2 and shortToByte).
 */
package melratro.vison.com.gps.utils;

public class TransformationUtils {

    public static short byte2Short(byte[] b) {
        return (short) (((b[0] & 0xff) << 8) | b[1] & 0xff);
    }

    public static short byte2Short2(byte[] b) {
        return (short) (((b[1] & 0xff) << 8) | b[0] & 0xff);
    }

    /**
     * Reads the bytes little-endian, scales by one tenth and drops the sign, e.g. {0x83, 0xFF} is
     * -125 and gives 12.5.
     */
    public static float byte2ToFloat(byte[] b) {
        return Math.abs(byte2Short2(b)/10f);
    }


    public static byte[] shortToByte(short number) {
        int temp = number;
        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (temp & 0xff);// 将最低位保存在最低位
            temp = temp >> 8;// 向右移8位
        }
        return b;
    }

}
