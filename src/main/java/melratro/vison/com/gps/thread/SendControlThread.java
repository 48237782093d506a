/*
 * Builds a control frame every 50 ms from two joystick views and the flag fields set by the other
 * setters, and writes it over UDP through MyApplication. For SP_500 drones it sends a 14-byte
 * frame with live stick axes, but only while isSp500Run is set. It also skips the write while
 * SettingPopupWindow.sendSetThread or Control500GpsActivity.sendPointThread is non-null. Other
 * drone types get a 12-byte frame with fixed stick bytes. Each frame starts with 0x5A and a type
 * byte and ends with the XOR of every byte from index 2 up to the checksum. cancel() ends the
 * loop.
 */
package melratro.vison.com.gps.thread;

import com.vison.baselibrary.utils.LogUtils;
import com.vison.baselibrary.widgets.RockerView;

import melratro.vison.com.gps.activity.Control500GpsActivity;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.utils.DroneTypeEnum;
import melratro.vison.com.gps.view.SettingPopupWindow;

public class SendControlThread extends Thread {
    /**
     * Both sticks are read on every pass; isRightHand decides which one supplies throttle and
     * rudder and which supplies pitch and roll.
     */
    private RockerView leftRv;
    private RockerView rightRv;
    private int stopValue = 0;
    private int toFlyValue = 0;
    private int toLandValue = 0;
    private int goHome = 0;
    /**
     * Doubled into the rudder byte whenever the rudder stick's X reads exactly 127. The default
     * 0x40 gives 0x80, which is (byte) -128.
     */
    private int rotate = 0x40;
    private int surroundRadius = 0x0f;
    private int surroundValue = 0;
    private int unLockValue = 0;
    private int followValue = 0;
    private int controlValue = 0;
    private boolean isRightHand = false;
    /**
     * Written from other threads and read by the loop each pass, so both are volatile.
     */
    private volatile boolean isSp500Run = false;
    private volatile boolean isRun = true;

    public SendControlThread(RockerView leftRv, RockerView rightRv) {
        this.leftRv = leftRv;
        this.rightRv = rightRv;
    }

    @Override
    public void run() {
        super.run();
        while (isRun) {
            byte[] sendBuf;
            if (MyApplication.droneType == DroneTypeEnum.SP_500) {
                // While SP_500 is selected but isSp500Run is false, the pass goes straight to the
                // next check without building a frame or sleeping.
                if (!isSp500Run) continue;
                sendBuf = new byte[14];
                sendBuf[0] = 0x5A;
                sendBuf[1] = 0x56;
                sendBuf[2] = 0x10;    //数据长度为0x10
                sendBuf[3] = 0x02;    //命令为2

                // Each flag is OR'd into its own bit, so the fields must hold 0 or 1. For example,
                // goHome = 2 would shift to 0x08 and set a different bit.
                sendBuf[4] |= toFlyValue;              //起飞的标志位对应值为0x01,默认0
                sendBuf[4] |= (toLandValue << 1);    //降落的标志位对应值为0x02,默认0
                sendBuf[4] |= (goHome << 2);        //GOHOME的标志位对应值为0x04,默认0
                sendBuf[4] |= (stopValue << 7);        //控制状态的标志位对应值为0x80,默认0

                if (!isRightHand) {
                    //油门
                    sendBuf[5] = (byte) leftRv.getYV();
                    //升降
                    sendBuf[6] = (byte) rightRv.getYV();
                    //副翼
                    sendBuf[7] = (byte) rightRv.getXV();
                    //方向舵
                    if (leftRv.getXV() == 127) {
                        // When the stick's X is exactly 127 the stored rotate value is sent; with
                        // rotate 0x40 that gives 0x80.
                        sendBuf[8] = (byte) (rotate * 2);
                    } else {
                        sendBuf[8] = (byte) leftRv.getXV();
                    }
                } else {
                    //油门
                    sendBuf[5] = (byte) rightRv.getYV();
                    //升降
                    sendBuf[6] = (byte) leftRv.getYV();
                    //副翼
                    sendBuf[7] = (byte) leftRv.getXV();
                    //方向舵
                    if (rightRv.getXV() == 127) {
                        sendBuf[8] = (byte) (rotate * 2);
                    } else {
                        sendBuf[8] = (byte) rightRv.getXV();
                    }
                }
                sendBuf[9] = 0x20;    //摄影机转向
                sendBuf[10] = 0x20;    //摄影机俯仰

                sendBuf[11] = (byte) surroundRadius;
                sendBuf[12] |= controlValue;            //控制标志位
                sendBuf[12] |= (surroundValue << 1);    //环绕标志位
                sendBuf[12] |= (unLockValue << 7);      //解锁标志位
                // The checksum covers indexes 2 through 12 (length, command, flags, sticks,
                // camera, radius and flag byte) but not the two header bytes.
                sendBuf[13] = (byte) (sendBuf[2] ^ sendBuf[3] ^ sendBuf[4] ^ sendBuf[5] ^ sendBuf[6] ^ sendBuf[7] ^ sendBuf[8] ^ sendBuf[9] ^ sendBuf[10] ^ sendBuf[11] ^ sendBuf[12]);

                // While either thread is non-null the frame is built but not written; the log call
                // below still runs.
                if (SettingPopupWindow.sendSetThread == null &&
                        Control500GpsActivity.sendPointThread == null
                        ) {
                    //两个设置线程都为空
                    MyApplication.getInstance().writeUDPCmd(sendBuf);
                }

                LogUtils.d("飞控数据", isSp500Run, controlValue, surroundValue);

            } else {
                // Frame for every drone type other than SP_500: it has no radius or second flag
                // byte, so the checksum moves to index 11.
                sendBuf = new byte[12];
                sendBuf[0] = 0x5A;
                sendBuf[1] = 0x55;
                sendBuf[2] = 8;    //数据长度为8
                sendBuf[3] = 0x02;    //命令为2

                sendBuf[4] |= toFlyValue;              //起飞的标志位对应值为0x01,默认0
                sendBuf[4] |= (toLandValue << 1);    //降落的标志位对应值为0x02,默认0
                sendBuf[4] |= (goHome << 2);        //GOHOME的标志位对应值为0x04,默认0
                sendBuf[4] |= (stopValue << 7);        //控制状态的标志位对应值为0x80,默认0


                //油门
                sendBuf[5] = 127;
                //升降
                sendBuf[6] = 127;
                //副翼
                sendBuf[7] = -128;
                //方向舵
                sendBuf[8] = (byte) (rotate * 2);
                sendBuf[9] = 0x20;    //摄影机转向
                sendBuf[10] = 0x20;    //摄影机俯仰

                // XOR of indexes 2 through 10, the same rule as the 14-byte frame with two fewer
                // bytes.
                sendBuf[11] = (byte) (sendBuf[2] ^ sendBuf[3] ^ sendBuf[4] ^ sendBuf[5] ^ sendBuf[6] ^ sendBuf[7] ^ sendBuf[8] ^ sendBuf[9] ^ sendBuf[10]);


                MyApplication.getInstance().writeUDPCmd(sendBuf);
            }


            try {
                // Sets the send rate at about 20 frames a second; an interrupt from cancel() lands
                // here and the loop then rechecks isRun.
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Clears isRun first, then interrupts, so a loop that is sleeping wakes and exits at its next
     * check.
     */
    public void cancel() {
        isRun = false;
        interrupt();
    }

    public void setRightHand(boolean rightHand) {
        isRightHand = rightHand;
    }

    public boolean getRun() {
        return isRun;
    }

    public void setStopValue(int stopValue) {

        this.stopValue = stopValue;
    }

    public void setToFlyValue(int toFlyValue) {
        this.toFlyValue = toFlyValue;

    }

    public void setToLandValue(int toLandValue) {
        this.toLandValue = toLandValue;
    }

    public void setGoHome(int goHome) {
        this.goHome = goHome;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setSurroundRadius(int surroundRadius) {
        this.surroundRadius = surroundRadius;
    }

    public void setSurroundValue(int surroundValue) {
        this.surroundValue = surroundValue;
    }

    public void setUnLockValue(int unLockValue) {
        this.unLockValue = unLockValue;
    }

    public void setFollowValue(int followValue) {
        this.followValue = followValue;
    }

    public int getSurroundValue() {
        return surroundValue;
    }

    public void setControlValue(int controlValue) {
        this.controlValue = controlValue;
    }

    public int getControlValue() {
        return controlValue;
    }

    /**
     * Gate for SP_500 frames; while it is false no SP_500 frame is built or sent.
     */
    public void setSp500Run(boolean sp500Run) {
        isSp500Run = sp500Run;
    }
}
