/*
 * On each tick sends a 9-byte TCP command carrying height, distance, backHeight and a beginner
 * flag set through the setters, with bytes 2 to 7 XORed into the last byte.
 */
package melratro.vison.com.gps.thread.vs;

import io.reactivex.functions.Consumer;

import melratro.vison.com.gps.application.MyApplication;

public class VisonSaveDataConsumer implements Consumer<Long> {
    private boolean isBeginner;
    private int height, distance, backHeight;

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] data = new byte[9];
        data[0] = -1;
        data[1] = -3;
        data[2] = 6;
        data[3] = 3;
        // Each value keeps only its low 8 bits, so a height of 300 is sent as 44.
        data[4] = (byte) height;
        data[5] = (byte) distance;
        data[6] = (byte) backHeight;
        // Beginner mode is sent as 0xFF, and 0 otherwise.
        if (isBeginner) {
            data[7] = -1;
        } else {
            data[7] = 0;
        }
        data[8] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7]);
        MyApplication.getInstance().writeTCPCmd(data);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setBackHeight(int backHeight) {
        this.backHeight = backHeight;
    }

    public void setBeginner(boolean beginner) {
        isBeginner = beginner;
    }
}
