/*
 * On each tick writes the waypoint count into byte 4 and the waypoint list into a fixed 255-byte
 * command, eight bytes per point, with a start-flag byte at index 253 and an XOR checksum in the
 * last byte, and sends it over TCP. setLngLats must be called before the first tick, because
 * accept reads the list without a null check.
 */
package melratro.vison.com.gps.thread.vs;

import com.vison.baselibrary.utils.LogUtils;
import com.ws.maplibrary.model.LngLat;

import io.reactivex.functions.Consumer;

import java.util.List;

import melratro.vison.com.gps.application.MyApplication;

public class VisonPointFlyConsumer implements Consumer<Long> {
    private List<LngLat> lngLats;

    @Override
    public void accept(Long tick) throws Exception {
        byte[] data = new byte[255];
        data[0] = -1;
        data[1] = -3;
        data[2] = -4;
        data[3] = 6;
        data[4] = (byte) getLngLatSize();
        int lat, lon;
        // Point i starts at 5 + 8i, latitude then longitude, each a big-endian int of degrees
        // times 1e7. Thirty-one points reach index 252, the last byte before the flag.
        for (int i = 0; i < lngLats.size(); i++) {
            lat = (int) (lngLats.get(i).getLatitude() * 1e7);
            lon = (int) (lngLats.get(i).getLongitude() * 1e7);
            int index = 5 + i * 8;
            data[index] = (byte) ((lat & 0xff000000) >> 24);
            data[index + 1] = (byte) ((lat & 0x00ff0000) >> 16);
            data[index + 2] = (byte) ((lat & 0x0000ff00) >> 8);
            data[index + 3] = (byte) (lat & 0x000000ff);

            data[index + 4] = (byte) ((lon & 0xff000000) >> 24);
            data[index + 5] = (byte) ((lon & 0x00ff0000) >> 16);
            data[index + 6] = (byte) ((lon & 0x0000ff00) >> 8);
            data[index + 7] = (byte) (lon & 0x000000ff);
        }

        // The flag byte is 0xFF for ticks below 5 and 0 afterwards.
        if (tick < 5) {
            data[253] = -1;
        }else {
            data[253] = 0;
        }

        // The XOR runs over indexes 2 to 253; the unused zero bytes leave it unchanged.
        byte checkSum = 0;
        for (int i = 2; i < data.length; i++) {
            checkSum = (byte) (data[i] ^ checkSum);
        }
        data[254] = checkSum;
        LogUtils.d("航点 = "+tick);
        MyApplication.getInstance().writeTCPCmd(data);
    }

    public void setLngLats(List<LngLat> lngLats) {
        this.lngLats = lngLats;
    }

    private int getLngLatSize() {
        return lngLats.size();
    }
}
