/*
 * Decodes one received packet whose type code sits at index 3 and hands its fields to an
 * AnalysisListener, keyed by the TYPE_ constants. Type 00 is split into small arrays taken from
 * fixed offsets. Types 01 to 05 forward the whole payload, and type 06 sets the static
 * MyApplication.VISON_GPS flag instead of calling the listener. Unknown types are ignored. A null
 * listener only suppresses the callbacks; it does not stop the GPS flag update.
 */
package melratro.vison.com.gps.thread.vs;

import com.vison.baselibrary.listeners.AnalysisListener;
import com.vison.baselibrary.utils.ObjectUtils;

import melratro.vison.com.gps.application.MyApplication;

public class VisonParse {
    /**
     * 飞机摇杆参数
     */
    public static final int TYPE_PLANE_V = 4000;
    /**
     * 手机摇杆参数
     */
    public static final int TYPE_CONTROL_V = 4001;
    /**
     * 定位信息
     */
    public static final int TYPE_LOCATION = 4002;

    /**
     * gps卫星数量
     */
    public static final int TYPE_GPS_NUMBER = 4003;
    /**
     * 云台角度
     */
    public static final int TYPE_HEAD_ANGLE = 4004;
    /**
     * 水平距离
     */
    public static final int TYPE_LEVEL_DISTANCE = 4005;
    /**
     * 竖直距离
     */
    public static final int TYPE_VERTICAL_DISTANCE = 4006;
    /**
     * 竖直速度
     */
    public static final int TYPE_VERTICAL_SPEED = 4007;

    /**
     * 水平速度
     */
    public static final int TYPE_LEVEL_SPEED = 4008;

    /**
     * 飞行信息
     */
    public static final int TYPE_FLY_INFO = 4009;

    /**
     * 图像拍照+录像开关
     */
    public static final int TYPE_PHOTO_VIDEO = 4010;

    /**
     * 设置参数一
     */
    public static final int TYPE_SETTING_DATA = 4011;

    /**
     * 飞机状态信息
     */
    public static final int TYPE_DRONE_STATUS = 4012;

    /**
     * 设置状态
     */
    public static final int TYPE_SETTING_STATUS = 4013;
    /**
     * 电机状态
     */
    public static final int TYPE_MOTOR_INFO = 4014;

    public static void parse(AnalysisListener messageListener, byte[] container) {
        // Five bytes is the least that still reaches index 4, which type 06 reads; a 5-byte packet
        // yields an empty payload.
        if (container == null || container.length < 5) {
            return;
        }
        // The payload skips the first four bytes and drops the last one, so a 10-byte packet gives
        // bytes 4 to 8, five bytes in all.
        byte[] payload = new byte[container.length - 4 - 1];
        System.arraycopy(container, 4, payload, 0, payload.length);
        // The type byte is wrapped in a one-element array because the hex helper takes a byte
        // array, and its text is matched against the two-digit case labels below.
        byte[] type = {container[3]};
        switch (ObjectUtils.bytesToHexString(type).toUpperCase()) {
            //飞机摇杆，手机摇杆，定位信息，卫星数量
            case "00":
                // Reads indices up to 26, so shorter packets of this type are dropped without
                // notice. Fields come from fixed offsets in container, not from payload.
                if (messageListener != null && container.length >= 27) {
                    // 获取飞机摇杆数据
                    messageListener.data(TYPE_PLANE_V, new byte[]{container[4], container[5]});

                    // 获取手机摇杆数据
                    messageListener.data(TYPE_CONTROL_V, new byte[]{container[6], container[7]});

                    // 获取定位信息
                    messageListener.data(TYPE_LOCATION, new byte[]{container[8],
                            container[9], container[10], container[11], container[12], container[13], container[14], container[15]});

                    // 获取卫星数量
                    messageListener.data(TYPE_GPS_NUMBER, new byte[]{container[16]});

                    // 云台角度
                    messageListener.data(TYPE_HEAD_ANGLE, new byte[]{container[17], container[18]});

                    // 水平距离
                    messageListener.data(TYPE_LEVEL_DISTANCE, new byte[]{container[19], container[20]});

                    // 竖直距离
                    messageListener.data(TYPE_VERTICAL_DISTANCE, new byte[]{container[21], container[22]});

                    // 竖直速度
                    messageListener.data(TYPE_VERTICAL_SPEED, new byte[]{container[23], container[24]});

                    // 水平速度
                    messageListener.data(TYPE_LEVEL_SPEED, new byte[]{container[25], container[26]});

                    // 飞行信息(水平距离+竖直距离+竖直速度+水平速度)
                    messageListener.data(TYPE_FLY_INFO, new byte[]{container[19],
                            container[20], container[21], container[22], container[23], container[24], container[25], container[26]});
                }
                // Before this break, TYPE_FLY_INFO has resent bytes 19 to 26, which the four
                // preceding callbacks already delivered in pairs.
                break;

            case "01":
                // 拍照 + 录像信息
                if (messageListener != null) {
                    // Types 01 to 05 pass the freshly built payload array itself, so the listener
                    // receives bytes 4 up to the last but one.
                    messageListener.data(TYPE_PHOTO_VIDEO, payload);
                }
                break;

            case "02":
                // 飞机状态信息
                if (messageListener != null)
                    messageListener.data(TYPE_DRONE_STATUS, payload);
                break;

            case "03":
                // 设置信息一
                if (messageListener != null)
                    messageListener.data(TYPE_SETTING_DATA, payload);
                break;
            case "04":
                // 电机状态信息
                if (messageListener != null)
                    messageListener.data(TYPE_MOTOR_INFO, payload);
                break;
            case "05":
                // 设置状态
                if (messageListener != null)
                    messageListener.data(TYPE_SETTING_STATUS, payload);
                break;
            // Only the first byte after the type is checked: 0x08 turns the flag on, and any other
            // value turns it off.
            case "06":
                // gps状态信息
                if (container[4] == 0x08) {
                    MyApplication.VISON_GPS = true;
                } else {
                    MyApplication.VISON_GPS = false;
                }
                break;

        }
    }
}
