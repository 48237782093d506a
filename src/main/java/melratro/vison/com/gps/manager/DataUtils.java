/*
 * Takes raw byte frames, splits each into a type byte and a payload, and forwards the pieces to an
 * AnalysisListener under numeric notify codes. A frame is read as four header bytes, then the
 * payload, then one trailing byte, and bytes[3] selects the case. lhrc and sjrc handle the same
 * type codes but differ in how they check and split type 00 and 01 payloads. check verifies the
 * trailing byte as an XOR of the bytes from index 2 onward. Neither dispatcher calls check, so a
 * caller that wants only verified frames must run check first.
 */
package melratro.vison.com.gps.manager;

import com.vison.baselibrary.listeners.AnalysisListener;
import com.vison.baselibrary.utils.ObjectUtils;

public class DataUtils {
    private DataUtils() {
    }

    /**
     * Holder idiom: the instance is built when SingleHolder is first initialised, which happens on
     * the first call here. Every method shown is static, so the instance carries no state.
     */
    public static DataUtils getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        private static DataUtils instance = new DataUtils();
    }

    /**
     * These codes are passed as the first argument to AnalysisListener.data, so receivers must
     * match on these exact values.
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_ALERT = 4027;
    public static final int NOTIFY_TYPE_CLOSE_FLY_ALERT = 4028;
    public static final int NOTIFY_TYPE_UPDATE_POINT = 4029;
    public static final int NOTIFY_TYPE_UPDATE_SETTING = 4030;
    public static final int NOTIFY_TYPE_DRONE_STATUS = 4031;
    public static final int NOTIFY_TYPE_FUNCTION_STATUS = 4032;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_GPS = 4033;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_GPS_STATUS = 4034;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_ANGLE = 4035;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HORIZONTAL_ANGLE = 4036;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE = 4037;
    public static final int NOTIFY_TYPE_GET_DRONE_INFO = 190429;

    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW = 194;

    /**
     * 接收指令并且分发
     */
    public static void lhrc(AnalysisListener listener, byte[] bytes) {
        // A frame shorter than five bytes has no room for the header and the trailing byte, so it
        // is ignored.
        if (bytes == null || bytes.length < 4 + 1) {
            return;
        }
        // The payload is bytes[4] through bytes[length-2]; for example, a 10-byte frame yields a
        // 5-byte payload from indices 4 to 8, leaving index 9 out.
        byte[] payload = new byte[bytes.length - 4 - 1];
        System.arraycopy(bytes, 4, payload, 0, payload.length);
        String type = ObjectUtils.bytesToHexString(new byte[]{bytes[3]});
        // Lowercasing lets an upper-case "0B" or "0C" still match. There is no default branch, so
        // unlisted types such as 0a are dropped with no callback.
        switch (type.toLowerCase()) {
            case "00":
                // Type 00 sends each of the first three payload bytes alone under its own code; a
                // shorter payload sends nothing at all.
                if (payload.length >= 3) {
                    listener.data(215, new byte[]{payload[0]});
                    listener.data(216, new byte[]{payload[1]});
                    listener.data(NOTIFY_TYPE_FUNCTION_STATUS, new byte[]{payload[2]});
                }
                break;
            case "01":
                // Type 01 needs 13 bytes: bytes 0 to 7 go out as GPS, byte 8 as GPS status, bytes
                // 9 and 10 as angle, and bytes 11 and 12 as horizontal angle. A payload of 12
                // bytes or fewer sends none of them.
                if (payload.length >= 13) {
                    listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_GPS, new byte[]{payload[0], payload[1], payload[2], payload[3], payload[4], payload[5], payload[6], payload[7]});
                    listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_GPS_STATUS, new byte[]{payload[8]});
                    listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_ANGLE, new byte[]{payload[9], payload[10]});
                    listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_HORIZONTAL_ANGLE, new byte[]{payload[11], payload[12]});
                }
                break;
            case "02":
                // This case and the other whole-payload cases do no length check, so the array is
                // empty when the frame is exactly five bytes long.
                listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE, payload);
                break;
            case "03":
                listener.data(2008, payload);
                break;
            case "04":
                listener.data(2009, payload);
                break;
            case "05":
                listener.data(NOTIFY_TYPE_UPDATE_FLY_ALERT, payload);
                break;
            case "06":
                // Type 06 carries no data and the listener receives null, so its handler must not
                // read the array.
                listener.data(NOTIFY_TYPE_CLOSE_FLY_ALERT, null);
                break;
            case "07":
                listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW, payload);
                break;
            case "08":
                listener.data(NOTIFY_TYPE_UPDATE_POINT, payload);
                break;
            case "09":
                listener.data(NOTIFY_TYPE_GET_DRONE_INFO, payload);
                break;
            case "0b":
                listener.data(NOTIFY_TYPE_UPDATE_SETTING, payload);
                break;
            case "0c":
                listener.data(NOTIFY_TYPE_DRONE_STATUS, payload);
                break;
        }

    }

    /**
     * 接收指令并且分发
     */
    public static void sjrc(AnalysisListener listener, byte[] bytes) {
        if (bytes == null || bytes.length < 4 + 1) {
            return;
        }
        byte[] payload = new byte[bytes.length - 4 - 1];
        System.arraycopy(bytes, 4, payload, 0, payload.length);
        String type = ObjectUtils.bytesToHexString(new byte[]{bytes[3]});
        switch (type) {
            case "00":
                // Here type 00 uses only two bytes and sends no function-status callback.
                if (payload.length >= 2) {
                    listener.data(215, new byte[]{payload[0]});
                    listener.data(216, new byte[]{payload[1]});
                }

                break;
            case "02":
                listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE, payload);
                break;
            case "01":
                // The first three parts need 11 bytes, while the horizontal angle is sent only
                // when the payload has at least 13. A 12-byte payload therefore sends GPS, status
                // and angle but no horizontal angle.
                if (payload.length >= 11) {
                    listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_GPS, new byte[]{payload[0], payload[1], payload[2], payload[3], payload[4], payload[5], payload[6], payload[7]});
                    listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_GPS_STATUS, new byte[]{payload[8]});
                    listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_ANGLE, new byte[]{payload[9], payload[10]});
                }
                if (payload.length > 12) {
                    listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_HORIZONTAL_ANGLE, new byte[]{payload[11], payload[12]});
                }
                break;
            case "03":
                listener.data(2008, payload);
                break;
            case "04":
                listener.data(2009, payload);
                break;
            case "05":
                listener.data(NOTIFY_TYPE_UPDATE_FLY_ALERT, payload);
                break;
            case "06":
                listener.data(NOTIFY_TYPE_CLOSE_FLY_ALERT, null);
                break;
            case "07":
                listener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW, payload);
                break;
            case "08":
                listener.data(NOTIFY_TYPE_UPDATE_POINT, payload);
                break;
            case "09":
                listener.data(NOTIFY_TYPE_GET_DRONE_INFO, payload);
                break;
            case "0b":
                listener.data(NOTIFY_TYPE_UPDATE_SETTING, payload);
                break;
            case "0c":
                listener.data(NOTIFY_TYPE_DRONE_STATUS, payload);
                break;
        }
    }

    /**
     * 当前数据是否可用
     */
    public static boolean check(byte[] bytes) {
        // A null or empty array never passes.
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        byte checksum = 0;
        // The XOR skips indices 0 and 1 and the last byte. For example, bytes 2 to 4 holding 0x01,
        // 0x02 and 0x04 give 0x07, so a frame ending in 0x07 passes. Arrays of one or two bytes
        // run no iterations and pass only when their last byte is 0.
        for (int i = 2; i < bytes.length - 1; i++) {
            checksum ^= bytes[i];
        }

        return checksum == bytes[bytes.length - 1];
    }
}
