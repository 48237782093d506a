/*
 * On each tick packs the latest Location into a 19-byte command and sends it over UDP. Latitude
 * and longitude go as big-endian ints in units of 1e-7 degrees, followed by accuracy, bearing and
 * a follow flag, with an XOR of bytes 2 to 17 in the last byte. setLocation only stores the
 * reference, so each packet reads whatever Location was set last.
 */
package melratro.vison.com.gps.thread.vs;

import android.location.Location;

import com.vison.baselibrary.utils.LogUtils;

import io.reactivex.functions.Consumer;

import melratro.vison.com.gps.application.MyApplication;

public class VisonFollowConsumer implements Consumer<Long> {
    private boolean isFollow;
    private Location mLocation;

    @Override
    public void accept(Long aLong) throws Exception {
        int lat, lon;
        // Coordinates are zeroed when there is no fix or its accuracy radius exceeds 10 metres.
        // Accuracy and bearing below are still sent for any non-null location.
        if (mLocation == null || mLocation.getAccuracy() > 10) {
            lat = 0;
            lon = 0;
        } else {
            lat = (int) (mLocation.getLatitude() * 1e7);
            lon = (int) (mLocation.getLongitude() * 1e7);
            LogUtils.d("lat  " + lat + "  lon" + lon);
        }

        byte[] data = new byte[19];
        data[0] = -1;
        data[1] = -3;
        data[2] = 16;
        data[3] = 0;

        // For example, latitude 22.5 becomes 225000000 = 0x0D693A40, which is sent as 0x0D, 0x69,
        // 0x3A, 0x40.
        data[4] = (byte) ((lat & 0xff000000) >> 24);
        data[5] = (byte) ((lat & 0x00ff0000) >> 16);
        data[6] = (byte) ((lat & 0x0000ff00) >> 8);
        data[7] = (byte) (lat & 0x000000ff);

        data[8] = (byte) ((lon & 0xff000000) >> 24);
        data[9] = (byte) ((lon & 0x00ff0000) >> 16);
        data[10] = (byte) ((lon & 0x0000ff00) >> 8);
        data[11] = (byte) (lon & 0x000000ff);

        if (mLocation != null) {
            // Accuracy and bearing are cast to short, which drops the fraction, and are then sent
            // high byte first.
            data[12] = (byte) (((short) mLocation.getAccuracy() & 0xff00) >> 8);
            data[13] = (byte) ((short) mLocation.getAccuracy() & 0x00ff);

            data[14] = (byte) (((short) mLocation.getBearing() & 0xff00) >> 8);
            data[15] = (byte) ((short) mLocation.getBearing() & 0x00ff);
        } else {
            data[12] = 0;
            data[13] = 0;
            data[14] = 0;
            data[15] = 0;
        }

        // When following, both flag bytes are 0xFF; otherwise both are 0.
        if (isFollow) {
            data[16] = -1;
            data[17] = -1;
        } else {
            data[16] = 0;
            data[17] = 0;
        }
        data[18] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10] ^ data[11] ^ data[12] ^ data[13] ^ data[14] ^ data[15] ^ data[16] ^ data[17]);
        MyApplication.getInstance().writeUDPCmd(data);
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setLocation(Location location) {
        this.mLocation = location;
    }
}
