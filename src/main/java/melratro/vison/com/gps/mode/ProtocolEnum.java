package melratro.vison.com.gps.mode;

/**
 * The drone's wire protocol, recognised by MyApplication from the first TCP data.
 */
public enum ProtocolEnum {
    /**
     * TCP data starting fffe, parsed by VisonParse
     */
    Vison,

    /**
     * Frames marked 5a60 (DataUtils.lhrc): SP 500 / 500 Plus
     */
    LI_HUANG,

    /**
     * Frames marked 5a5f (DataUtils.sjrc): SP 510
     */
    SIJI
}
