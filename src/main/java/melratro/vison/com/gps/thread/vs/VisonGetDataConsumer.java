/*
 * On each tick sends a fixed 7-byte command over TCP in which nothing varies, with bytes 2 to 5
 * XORed into the last byte.
 */
package melratro.vison.com.gps.thread.vs;

import io.reactivex.functions.Consumer;

import melratro.vison.com.gps.application.MyApplication;

public class VisonGetDataConsumer implements Consumer<Long> {

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] data = new byte[7];
        data[0] = -1;
        data[1] = -3;
        data[2] = 4;
        data[3] = 4;
        data[4] = -1;
        data[5] = -1;
        data[6] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5]);
        MyApplication.getInstance().writeTCPCmd(data);
    }
}
