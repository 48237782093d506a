package melratro.vison.com.gps.enums;

/**
 * Voice commands for moving the craft; each constant's own comment names its motion.
 */
public enum VoiceEnum {
    /**
     * 前进
     */
    FOR_WARD,

    /**
     * 后退
     */
    BACK_WARD,

    /**
     * 向左旋转
     */
    LEFT,

    /**
     * 向右旋转
     */
    RIGHT,

    /**
     * 升高
     */
    FLY,

    /**
     * 降低
     */
    DOWN,

    /**
     * 停止
     */
    STOP
}
