package melratro.vison.com.gps.utils;

/**
 * PID state is static, so all callers share one controller per axis. Outputs are clamped to 0..127
 * with 64 as neutral.
 */
public class FollowUtils {
    /**
     * The centre 640x360 implies target coordinates in a 1280x720 frame.
     */
    private static final int CENTER_WIDTH = 640;
    private static final int CENTER_HEIGHT = 360;
    private static final int CENTER_ROTATE = 640;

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
    public static int getPidWidth(int intCenter_x) {
        float pid_roll, pidP, pidD;
        // Dead zone is 548..731. Outside it the error shrinks by 91, so x=800 gives -160+91 = -69.
        // Inside it the error is 0 and the integral is reset.
        float errW = CENTER_WIDTH - intCenter_x;

        // 中心死区之外才计算偏差
        if (intCenter_x < 548 || intCenter_x > 731) {
            if (errW > 0) {
                errW = errW - 91;
            } else {
                errW = errW + 91;
            }
        } else {
            errW = 0;
            widthPidI = 0;
        }

        pidP = WIDTH_PID_KP * errW;
        widthPidI += WIDTH_PID_KI * errW;
        if (widthPidI > 20) {
            widthPidI = 20;
        } else if (widthPidI < -20) {
            widthPidI = -20;
        }
        pidD = WIDTH_PID_KD * (errW - widthPidLastErr);
        // Inverted: a target left of centre yields roll above 64.
        pid_roll = 64 - (int) (pidP + widthPidI + pidD);

        widthPidLastErr = errW;
        if (pid_roll < 0) {
            pid_roll = 0;
        } else if (pid_roll > 127) {
            pid_roll = 127;
        }
        return (int) pid_roll;
    }

    /**
     * 获取油门
     */
    public static int getPidHeight(int returnVy) {
        float pid_roll, pidP, pidD;
        float errH = CENTER_HEIGHT - returnVy;

        // Dead zone is 288..432, about 72 either side of 360.
        if (returnVy < 288 || returnVy > 432) {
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
        // Not inverted like roll: a target above centre (smaller y) yields a value above 64.
        pid_roll = (int) (pidP + heightPidI + pidD) + 64;

        heightPidLastErr = errH;
        if (pid_roll < 0) {
            pid_roll = 0;
        } else if (pid_roll > 127) {
            pid_roll = 127;
        }

        return (int) pid_roll;
    }

    /**
     * 旋转
     */
    public static int getPidRotate(int intCenter_x) {
        // This overwrites the gain on every call, so the initial 0.1 never reaches the output.
        ROTATE_PID_KP = 0.11f;

        float pid_roll, pidP;
        float errW = CENTER_ROTATE - intCenter_x;

        // Dead zone is 569..711, 71 either side of 640.
        if (intCenter_x < 569 || intCenter_x > 711) {
            if (errW > 0) {
                errW = errW - 71;
            } else {
                errW = errW + 71;
            }
        } else {
            errW = 0;
            rotatePidI = 0;
        }

        pidP = ROTATE_PID_KP * errW;
        // The integral is accumulated and clamped to +-35 but not added to the output.
        rotatePidI += ROTATE_PID_KI * errW;
        if (rotatePidI > 35) {
            rotatePidI = 35;
        } else if (rotatePidI < -35) {
            rotatePidI = -35;
        }
        // 只使用比例项
        pid_roll = 64 - (int) (pidP);

        rotatePidLastErr = errW;
        if (pid_roll < 0) {
            pid_roll = 0;
        } else if (pid_roll > 127) {
            pid_roll = 127;
        }
        return (int) pid_roll;
    }

    /**
     * No dead zone here. First call with target 100 and face 80: err 20, P 6, I 0.02, D 24, so int
     * 30 + 64 = 94.
     */
    public static int getPidDistance(int targetSize, int faceSize) {
        float pid_roll, pidP, pidD, errW;

        errW = targetSize - faceSize;
        pidP = DISTANCE_PID_KP * errW;
        distancePidI += DISTANCE_PID_KI * errW;
        if (distancePidI > 35) {
            distancePidI = 35;
        } else if (distancePidI < -35) {
            distancePidI = -35;
        }
        pidD = DISTANCE_PID_KD * (errW - distancePidLastErr);
        pid_roll = (int) (pidP + distancePidI + pidD) + 64;


        distancePidLastErr = errW;
        if (pid_roll < 0) {
            pid_roll = 0;
        } else if (pid_roll > 127) {
            pid_roll = 127;
        }
        return (int) pid_roll;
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
