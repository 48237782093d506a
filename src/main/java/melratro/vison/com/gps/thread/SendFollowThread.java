/*
 * Streams the phone's own position to the drone. LocationUtils delivers fixes to
 * onLocationChanged, which stores latitude, longitude, accuracy and bearing and starts the thread
 * on the first fix. The loop then packs these every 200 ms into a 19-byte frame with command 1, a
 * follow flag pair and an XOR checksum, and writes it over UDP. Since the thread starts only from
 * the listener, startLocation must be called before any frame is sent. cancel detaches the
 * listener and ends the loop.
 */
package melratro.vison.com.gps.thread;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ws.maplibrary.location.LocationUtils;

import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.utils.DroneTypeEnum;

public class SendFollowThread extends Thread implements LocationListener {


    private LocationUtils locationUtils;
    private double latitude;
    private double longitude;
    private Location myLocation;
    /**
     * Returned by getAccuracy until the first fix; the loop only starts after a fix has replaced
     * it.
     */
    private float accuracy = 100;
    private float bearing = 0;
    private boolean follow;
    private boolean started = false;
    private boolean isRun = true;

    public SendFollowThread(Context context) {
        this.locationUtils = new LocationUtils(context);
    }

    @Override
    public void run() {
        while (isRun) {
            // Degrees times 10^7, truncated to int. For example, 22.5431234 gives 225431234; ±180
            // × 10^7 still fits in an int.
            int latE7 = (int) (latitude * 10000000);//纬度
            int lonE7 = (int) (longitude * 10000000);//经度

            byte[] sendBuf = new byte[19];
            // SP_510 frames use header 0x5A 0x55, and every other type uses 0x5A 0x56.
            if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                sendBuf[0] = 0x5A;
                sendBuf[1] = 0x55;
            } else {
                sendBuf[0] = 0x5A;
                sendBuf[1] = 0x56;
            }
            sendBuf[2] = 15;
            sendBuf[3] = 1;
            // Big-endian, most significant byte first: 225431234 = 0x0D6FCEC2 is sent as 0D 6F CE
            // C2. Negative coordinates keep their two's-complement bytes.
            sendBuf[4] = (byte) ((latE7 & 0xff000000) >> 24);
            sendBuf[5] = (byte) ((latE7 & 0x00ff0000) >> 16);
            sendBuf[6] = (byte) ((latE7 & 0x0000ff00) >> 8);
            sendBuf[7] = (byte) ((latE7 & 0x000000ff));

            sendBuf[8] = (byte) ((lonE7 & 0xff000000) >> 24);
            sendBuf[9] = (byte) ((lonE7 & 0x00ff0000) >> 16);
            sendBuf[10] = (byte) ((lonE7 & 0x0000ff00) >> 8);
            sendBuf[11] = (byte) ((lonE7 & 0x000000ff));

            // Accuracy in metres is truncated to a short and sent high byte first; 100.0 becomes
            // 0x00 0x64.
            sendBuf[12] = (byte) (((short) accuracy & 0xff00) >> 8);
            sendBuf[13] = (byte) ((short) accuracy & 0xff);


            // Bearing in degrees is packed the same way; 270.0 becomes 0x01 0x0E.
            sendBuf[14] = (byte) (((short) bearing & 0xff00) >> 8);
            sendBuf[15] = (byte) ((short) bearing & 0xff);

            // Follow on is sent as two 0xFF bytes and follow off as two zero bytes.
            if (follow) {
                sendBuf[16] = (byte) 0xFF;
                sendBuf[17] = (byte) 0xFF;
            } else {
                sendBuf[16] = 0;
                sendBuf[17] = 0;
            }
            // XOR of indexes 2 through 17; the header bytes are left out.
            sendBuf[18] = (byte) (sendBuf[2] ^ sendBuf[3] ^ sendBuf[4] ^ sendBuf[5] ^ sendBuf[6] ^ sendBuf[7] ^ sendBuf[8] ^ sendBuf[9] ^ sendBuf[10] ^ sendBuf[11] ^ sendBuf[12] ^ sendBuf[13] ^ sendBuf[14] ^ sendBuf[15] ^ sendBuf[16] ^ sendBuf[17]);

            MyApplication.getInstance().writeUDPCmd(sendBuf);
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void startLocation() {
        // Registers this object for fixes, and the first fix is what starts the thread.
        locationUtils.setLocationListener(this);
    }

    public void cancel() {
        // Detaches the listener before stopping, so no further fix updates the fields or reaches
        // start().
        locationUtils.removeLocationListener(this);
        isRun = false;
        interrupt();
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        bearing = location.getBearing();
        // A Thread may be started only once, so started keeps later fixes from calling start()
        // again.
        if (!started) {
            start();
            started = true;
        }

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }


}
