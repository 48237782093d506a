/*
 * Sends a waypoint list to the drone up to eight times, two seconds apart, in a 133-byte frame
 * with command 7. Each point takes 8 bytes from index 4 on: longitude, then latitude, each times
 * 10^7 as a big-endian int. Unused bytes stay zero, and the last byte is the XOR of indexes 2
 * through 131. When the tries run out, it clears Control500GpsActivity.sendPointThread if that
 * still refers to this thread; cancel stops it earlier.
 */
package melratro.vison.com.gps.thread;

import com.vison.baselibrary.utils.LogUtils;
import com.ws.maplibrary.model.LngLat;

import java.util.List;

import melratro.vison.com.gps.activity.Control500GpsActivity;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.utils.DroneTypeEnum;

public class SendPointThread extends Thread {

    /**
     * Indexes 4 to 131 leave room for at most 16 points of 8 bytes each.
     */
    private List<LngLat> lngLats;
    /**
     * Set by cancel from another thread and checked at the start of each pass.
     */
    private boolean cancelled = false;

    public SendPointThread(List<LngLat> lngLats) {
        this.lngLats = lngLats;
    }

    @Override
    public void run() {
        super.run();
        int count = 0;
        // count takes the values 0 to 7 before the increment, so the frame goes out at most 8
        // times.
        while (count++ < 8) {
            if (cancelled) return;
            LogUtils.print("--发送航点--");

            byte[] sendBuf = new byte[133];
            if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                sendBuf[0] = 0x5A;
                sendBuf[1] = 0x55;
            } else {
                sendBuf[0] = 0x5A;
                sendBuf[1] = 0x56;
            }

            sendBuf[2] = (byte) 0x81;
            sendBuf[3] = 7;
            // Pre-incremented before each write, so the first point byte lands at index 4, right
            // after the command.
            int i = 3;
            for (LngLat lngLat : lngLats) {
                int lonInt = (int) (lngLat.getLongitude() * 10000000);
                int latInt = (int) (lngLat.getLatitude() * 10000000);

                sendBuf[++i] = (byte) ((lonInt & 0xff000000) >> 24);
                sendBuf[++i] = (byte) ((lonInt & 0x00ff0000) >> 16);
                sendBuf[++i] = (byte) ((lonInt & 0x0000ff00) >> 8);
                sendBuf[++i] = (byte) ((lonInt & 0x000000ff));

                sendBuf[++i] = (byte) ((latInt & 0xff000000) >> 24);
                sendBuf[++i] = (byte) ((latInt & 0x00ff0000) >> 16);
                sendBuf[++i] = (byte) ((latInt & 0x0000ff00) >> 8);
                sendBuf[++i] = (byte) ((latInt & 0x000000ff));
            }
            byte bcc = 0x00;
            // Runs over indexes 2 to 131, including the zero padding, and skips the header.
            for (int j = 2; j < sendBuf.length - 1; j++) {
                bcc ^= sendBuf[j];
            }
            sendBuf[132] = bcc;

            MyApplication.getInstance().writeUDPCmd(sendBuf);

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                LogUtils.e(e);
            }
        }

        // Given up without feedback: SendControlThread holds stick frames back only while a send runs.
        if (Control500GpsActivity.sendPointThread == this) Control500GpsActivity.sendPointThread = null;
    }

    /**
     * Ends the retries: the interrupt cuts the sleep short, and the next pass returns on
     * cancelled.
     */
    public void cancel() {
        cancelled = true;
        interrupt();
    }

}
