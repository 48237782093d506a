/*
 * On each tick samples two RockerView sticks and the flag fields that the setters update, packs
 * them into a 15-byte command with an XOR of bytes 2 to 13 in the last byte, and sends it over
 * UDP. The setters only store values, so a change takes effect in the next packet. The left stick
 * feeds bytes 5 and 6, and the right stick feeds bytes 7 and 8.
 */
package melratro.vison.com.gps.thread.vs;

import com.vison.baselibrary.widgets.RockerView;

import io.reactivex.functions.Consumer;

import melratro.vison.com.gps.application.MyApplication;

public class VisonControlConsumer implements Consumer<Long> {
    private int stopValue = 0, toFlyValue = 0, toLandValue = 0, goHome = 0, unLockValue = 0, speedValue = 0, noHeadValue = 0, levelCalibrateValue = 0, gCalibrateValue = 0;
    private RockerView powerRocker, directionRocker;
    /**
     * This default of 64 replaces the left stick's X value in byte 6 while image follow is on.
     */
    private int rotate = 128 / 2;
    private boolean isImageFollow = false;
    private boolean isRightHand = false;

    public VisonControlConsumer(RockerView leftRocker, RockerView rightRocker) {
        this.powerRocker = leftRocker;
        this.directionRocker = rightRocker;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] data = new byte[15];
        data[0] = -1;
        data[1] = -3;
        data[2] = 12;
        data[3] = 1;
        data[4] = 4;
        data[5] = (byte) (powerRocker.getYV() * 2);
        if (isImageFollow) {
            data[6] = (byte) rotate;
        } else {
            data[6] = (byte) powerRocker.getXV();
        }
        data[7] = (byte) directionRocker.getYV();
        data[8] = (byte) directionRocker.getXV();
        data[9] = 16;
        data[10] = 16;
        data[11] = 16;
        // data[12] starts at zero, so these ORs build one bit field: speed in the low three bits,
        // goHome in bit 3, noHead in 4, stop in 5, toFly in 6 and toLand in 7. Each flag must be 0
        // or 1, or it spills into its neighbour. Speed 2 with goHome and toFly set gives 0x4A.
        data[12] |= speedValue;

        data[12] |= goHome << 3;
        data[12] |= noHeadValue << 4;
        data[12] |= stopValue << 5;
        data[12] |= toFlyValue << 6;
        data[12] |= toLandValue << 7;

        // Byte 13 holds gCalibrate in bit 0, levelCalibrate in bit 1 and unlock in bit 2.
        data[13] |= gCalibrateValue;
        data[13] |= levelCalibrateValue << 1;
        data[13] |= unLockValue << 2;


        data[14] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10] ^ data[11] ^ data[12] ^ data[13]);
        MyApplication.getInstance().writeUDPCmd(data);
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

    public void setUnLockValue(int unLockValue) {
        this.unLockValue = unLockValue;
    }

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public void setNoHeadValue(int noHeadValue) {
        this.noHeadValue = noHeadValue;
    }

    public void setLevelCalibrateValue(int levelCalibrateValue) {
        this.levelCalibrateValue = levelCalibrateValue;
    }

    public void setGCalibrateValue(int gCalibrateValue) {
        this.gCalibrateValue = gCalibrateValue;
    }


    public void setRightHand(boolean rightHand) {
        isRightHand = rightHand;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setImageFollow(boolean imageFollow) {
        isImageFollow = imageFollow;
    }
}
