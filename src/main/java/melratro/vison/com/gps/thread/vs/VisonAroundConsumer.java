/*
 * On each tick builds an 8-byte command holding a 16-bit radius and a flag byte, XORs bytes 2 to 6
 * into the last byte and writes it over TCP.
 */
package melratro.vison.com.gps.thread.vs;

import com.vison.baselibrary.utils.LogUtils;

import io.reactivex.functions.Consumer;

import melratro.vison.com.gps.application.MyApplication;

public class VisonAroundConsumer implements Consumer<Long> {
    private int radius;

    @Override
    public void accept(Long tick) throws Exception {
        byte[] data = new byte[8];
        data[0] = -1;
        data[1] = -3;
        data[2] = 5;
        data[3] = 7;
        // The radius goes high byte first: 300 (0x012C) gives 1, then 44.
        data[4] = (byte) ((radius & 0xff00) >> 8);
        data[5] = (byte) (radius & 0xff);
        // The flag is 0xFF on ticks 0 to 4 and 0 afterwards.
        data[6] = tick >= 5 ? (byte) 0 : (byte) -1;
        LogUtils.d("tick = " + tick, "radius = " + radius);
        data[7] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6]);
        MyApplication.getInstance().writeTCPCmd(data);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
