/*
 * Turns a tracked target's position and size in the frame into four stick values from 0 to 127,
 * with 64 as neutral. Each getPid method measures an error against a fixed centre or a target size
 * and combines proportional, integral and derivative terms. The rotate method uses only the
 * proportional term. Integral and last-error values are kept in static fields between calls, so
 * each result depends on earlier calls until cancelPid zeroes that state.
 */
package melratro.vison.com.gps.utils;

public class FollowUtils {
    private static final int CENTER_WIDTH = 640;
    private static final int CENTER_HEIGHT = 360;
    private static final int CENTER_ROTATE = 640;

    /**
     * Per-axis state shared across calls: the last error feeds the derivative term, and the
     * integral is accumulated and then clamped inside each getPid method.
     */
    private static float widthPidLastErr = 0;
    private static float widthPidI = 0;
    private static final float WIDTH_PID_KP = 0.08f;
    private static final float WIDTH_PID_KI = 0.002f;
    private static final float WIDTH_PID_KD = 1.2f;

    private static float heightPidLastErr = 0;
    private static float heightPidI = 0;
    private static final float HEIGHT_PID_KP = 0.17f;
    private static final float HEIGHT_PID_KI = 0.002f;
    private static final float HEIGHT_PID_KD = 1.2f;

    private static float rotatePidLastErr = 0;
    private static float rotatePidI = 0;
    private static float ROTATE_PID_KP = 0.1f;
    private static final float ROTATE_PID_KI = 0.002f;
    private static final float ROTATE_PID_KD = 1.2f;

    private static float distancePidLastErr = 0;
    private static float distancePidI = 0;
    private static final float DISTANCE_PID_KP = 0.3f;
    private static final float DISTANCE_PID_KI = 0.001f;
    private static final float DISTANCE_PID_KD = 1.2f;

    /**
     * 获取横滚的值
     */
    public static int getPidWidth(int centerX) {
        float output, pidP, pidD;
        // Dead zone is 548..731. Outside it the error shrinks by 91, so x=800 gives -160+91 = -69.
        // Inside it the error is 0 and the integral is reset.
        float err = CENTER_WIDTH - centerX;

        // 中心死区之外才计算偏差
        if (centerX < 548 || centerX > 731) {
            if (err > 0) {
                err = err - 91;
            } else {
                err = err + 91;
            }
        } else {
            err = 0;
            widthPidI = 0;
        }

        // Worked case from zero state with x=800: err -69, P -5.52, integral -0.138, and D = 1.2 ×
        // -69 = -82.8. The sum -88.458 truncates to -88, and 64 + 88 = 152 is clamped to 127.
        pidP = WIDTH_PID_KP * err;
        widthPidI += WIDTH_PID_KI * err;
        if (widthPidI > 20) {
            widthPidI = 20;
        } else if (widthPidI < -20) {
            widthPidI = -20;
        }
        pidD = WIDTH_PID_KD * (err - widthPidLastErr);
        // Subtracting from 64 maps a target right of centre (negative error) to a value above 64,
        // and a target left of centre to one below.
        output = 64 - (int) (pidP + widthPidI + pidD);

        widthPidLastErr = err;
        if (output < 0) {
            output = 0;
        } else if (output > 127) {
            output = 127;
        }
        return (int) output;
    }

    /**
     * 获取油门
     */
    public static int getPidHeight(int centerY) {
        float output, pidP, pidD;
        float errH = CENTER_HEIGHT - centerY;

        // The dead zone is 288..432. Outside it the error shrinks by 72; inside it the error and
        // integral are reset, as for the width axis.
        if (centerY < 288 || centerY > 432) {
            if (errH > 0) {
                errH = errH - 72;
            } else {
                errH = errH + 72;
            }
        } else {
            errH = 0;
            heightPidI = 0;
        }

        pidP = HEIGHT_PID_KP * errH;
        heightPidI += HEIGHT_PID_KI * errH;
        if (heightPidI > 30) {
            heightPidI = 30;
        } else if (heightPidI < -30) {
            heightPidI = -30;
        }
        pidD = HEIGHT_PID_KD * (errH - heightPidLastErr);
        // Adding to 64 maps a target above centre (smaller y, positive error) to a value above 64.
        // From zero state, y=200 gives err 88, P 14.96, integral 0.176 and D 105.6, so 64 + 120 =
        // 184, clamped to 127.
        output = (int) (pidP + heightPidI + pidD) + 64;

        heightPidLastErr = errH;
        if (output < 0) {
            output = 0;
        } else if (output > 127) {
            output = 127;
        }

        return (int) output;
    }

    /**
     * 旋转
     */
    public static int getPidRotate(int centerX) {
        // Set on each call, so this method always uses 0.11 whatever the field held before.
        ROTATE_PID_KP = 0.11f;

        float output, pidP;
        float err = CENTER_ROTATE - centerX;

        // The dead zone is 569..711 with a shrink of 71. For x=800, err is -89 and P is -9.79,
        // which truncates to -9, so the output is 73.
        if (centerX < 569 || centerX > 711) {
            if (err > 0) {
                err = err - 71;
            } else {
                err = err + 71;
            }
        } else {
            err = 0;
            rotatePidI = 0;
        }

        pidP = ROTATE_PID_KP * err;
        rotatePidI += ROTATE_PID_KI * err;
        if (rotatePidI > 35) {
            rotatePidI = 35;
        } else if (rotatePidI < -35) {
            rotatePidI = -35;
        }
        // 只使用比例项
        output = 64 - (int) (pidP);

        rotatePidLastErr = err;
        if (output < 0) {
            output = 0;
        } else if (output > 127) {
            output = 127;
        }
        return (int) output;
    }

    /**
     * No dead zone: a face larger than the target gives a negative error and a value below 64.
     * From zero state, target 100 and face 120 give P -6, integral -0.02 and D -24, so (int)-30.02
     * + 64 = 34.
     */
    public static int getPidDistance(int targetSize, int faceSize) {
        float output, pidP, pidD, err;

        err = targetSize - faceSize;
        pidP = DISTANCE_PID_KP * err;
        distancePidI += DISTANCE_PID_KI * err;
        if (distancePidI > 35) {
            distancePidI = 35;
        } else if (distancePidI < -35) {
            distancePidI = -35;
        }
        pidD = DISTANCE_PID_KD * (err - distancePidLastErr);
        output = (int) (pidP + distancePidI + pidD) + 64;


        distancePidLastErr = err;
        if (output < 0) {
            output = 0;
        } else if (output > 127) {
            output = 127;
        }
        return (int) output;
    }

    /**
     * 重置所有PID状态
     */
    public static void cancelPid() {
        widthPidLastErr = 0;
        widthPidI = 0;
        heightPidLastErr = 0;
        heightPidI = 0;
        rotatePidLastErr = 0;
        rotatePidI = 0;
        distancePidLastErr = 0;
        distancePidI = 0;
    }
}
