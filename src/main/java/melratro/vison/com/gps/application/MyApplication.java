/*
 * Application singleton that works out the drone's wire protocol from incoming TCP packets and
 * sends their frames to a parser. Each packet is turned into hex text, and its prefix or an
 * embedded marker picks one of three paths. Packets starting with fffe go to VisonParse. Packets
 * containing 5a60 or 5a5f are cut into frames, checked with DataUtils.check and handed to
 * DataUtils along with analysisListener. The static protocol field keeps the last match. While it
 * names Vison, a background thread sends alternating query commands over UDP until droneType is
 * non-null.
 */
package melratro.vison.com.gps.application;

import android.content.res.Configuration;

import com.bravetra.entity.Setting;
import com.bravetra.utils.LanguageUtils;
import com.vison.baselibrary.base.BaseApplication;
import com.vison.baselibrary.utils.LogRecordUtils;
import com.vison.baselibrary.utils.LogUtils;
import com.vison.baselibrary.utils.ObjectUtils;
import com.ws.maplibrary.CustomMapView;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.manager.DataUtils;
import melratro.vison.com.gps.mode.ProtocolEnum;
import melratro.vison.com.gps.thread.vs.VisonParse;
import melratro.vison.com.gps.utils.AssetsUtils;
import melratro.vison.com.gps.utils.DataTransformUtils;
import melratro.vison.com.gps.utils.DroneTypeEnum;
import melratro.vison.com.gps.utils.HandRecUtils;
import melratro.vison.com.gps.utils.MusicUtils;

public class MyApplication extends BaseApplication {

    public boolean reverseChanged = false;
    public static MyApplication instance;
    public static ProtocolEnum protocol;
    public static DroneTypeEnum droneType;
    public static boolean VISON_GPS;
    private DroneTypeThread droneTypeThread;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageUtils.setLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogRecordUtils.addLog(String.format("APP:%s APP version:%s", getString(R.string.app_name), "1.8.6"));
        // getInstance returns null until this line runs, and DroneTypeThread sends its commands
        // through this instance.
        instance = this;
        AssetsUtils.initVoiceFile(this);
        HandRecUtils.initHandFile(this);
        MusicUtils.initMusicFile(this);
        initAlbum();
    }

    public static MyApplication getInstance(){
        return instance;
    }

    @Override
    public void onTcpReceiveData(byte[] b) {
        super.onTcpReceiveData(b);
        // The packet becomes hex text so that markers can be found with string search. The
        // branches below are exclusive, so a packet holding both 5a60 and 5a5f takes the 5a60
        // path.
        String hex = DataTransformUtils.BytesToHexString(b , b.length);
        if (hex.startsWith("fffe")){
            protocol = ProtocolEnum.Vison;
            VisonParse.parse(analysisListener,b);
        }else if (analysisListener != null && hex.contains("5a60")){
            isLIH = true;
            // Anything before the first marker is dropped. Splitting on the marker strips it from
            // each piece, so each piece gets it back below. For example, 5a6003...5a6001... yields
            // two candidate frames.
            int index = hex.indexOf("5a60");
            String[] split = hex.substring(index + 4).split("5a60");
            // An exception in any frame abandons the remaining frames of this packet, while frames
            // already handed on stay handled.
            try{
                for (int i = 0 ; i<split.length ;i++){
                    String frameHex = "5a60" + split[i];
                    int payloadLength = frameHex.length() >= 6 ? Integer.parseInt(frameHex.substring(4, 6), 16) : 0;
                    // The third byte is the payload length, and a frame is 4 bytes plus the
                    // payload. For example, length 0x0A needs 28 hex characters, or 14 bytes.
                    // Shorter pieces, and those too short to hold the length, are logged and
                    // dropped.
                    if (frameHex.length() >= (4 * 2 + payloadLength * 2)){
                        byte[] frame = ObjectUtils.hexStringToByte(frameHex.substring(0, (4 * 2 + payloadLength * 2)));
                        // Frames that fail the check are skipped without logging and leave
                        // protocol unchanged.
                        if (DataUtils.check(frame)){
                            //数据正常
                            protocol = ProtocolEnum.LI_HUANG;
                            DataUtils.lhrc(analysisListener, frame);
                        }
                    }else {
                        LogUtils.i("数据不正常 不解析 " + frameHex + "\n 完整："+ hex);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (analysisListener != null && hex.contains("5a5f") && !isLIH){
            int index = hex.indexOf("5a5f");
            String[] split = hex.substring(index + 4).split("5a5f");
            try{
                for (int i = 0 ; i<split.length ;i++){
                    String frameHex = "5a5f" + split[i];
                    int payloadLength = frameHex.length() >= 6 ? Integer.parseInt(frameHex.substring(4, 6), 16) : 0;
                    if (frameHex.length() >= (4 * 2 + payloadLength * 2)){
                        byte[] frame = ObjectUtils.hexStringToByte(frameHex.substring(0, (4 * 2 + payloadLength * 2)));
                        if (DataUtils.check(frame)){
                            //数据正常
                            DataUtils.sjrc(analysisListener, frame);
                            protocol = ProtocolEnum.SIJI;
                        }
                    }else {
                        LogUtils.i("数据不正常 不解析 " + frameHex + "\n 完整："+ hex);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // protocol is static and keeps its last value, so this check also passes for later packets
        // that matched no branch. The thread starts at most once, because its reference is never
        // cleared.
        if (protocol == ProtocolEnum.Vison){
            if (droneType == null && droneTypeThread == null){
                droneTypeThread = new DroneTypeThread();
                droneTypeThread.start();
            }
        }
        // droneType is not assigned in this class. Once it becomes non-null, the next TCP packet
        // clears the loop flag, and the thread ends after its current sleep.
        if (protocol == ProtocolEnum.Vison && droneType != null && droneTypeThread != null){
            droneTypeThread.isRun = false;
        }
    }

    @Override
    public void onUdpReceiveData(byte[] b) {
        super.onUdpReceiveData(b);
        // This method only sets the map flag and does not clear it when the device is
        // disconnected.
        if (isDeviceConnected()){
            CustomMapView.showCircle = true;
        }
    }

    private void initAlbum(){
        Setting.init(null,null,null,false,false);
    }

    private boolean isLIH = false;

    private class DroneTypeThread extends Thread{
        /**
         * The flag is cleared from the TCP receive path and read by this thread's loop, and
         * volatile makes that write visible to the loop.
         */
        private volatile boolean isRun = true;
        private byte count;
        private byte command = 0x04;
        @Override
        public void run() {
            super.run();
            // Only isRun ends the loop. An interrupt during sleep is printed and the loop carries
            // on.
            while (isRun){
                byte[] cmd = new byte[7];
                cmd[0] = (byte)0xFF;
                cmd[1] = (byte)0xFD;
                cmd[2] = (byte)0x04;
                cmd[3] = command;
                cmd[4] = (byte)0xFF;
                cmd[5] = (byte)0xFF;
                // XOR of bytes 2 to 5. With command 0x04 this gives 0x00, and with 0x08 it gives
                // 0x0C.
                cmd[6] = (byte)(cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5]);
                MyApplication.getInstance().writeUDPCmd(cmd);
                // The first send uses 0x04, count 1 switches to 0x08, and count 2 switches back.
                // When the byte wraps from 127 to -128, -128 % 2 is 0 and -127 % 2 is -1, so the
                // alternation continues unbroken.
                count++;
                if (count % 2 == 0){
                    command = 0x04;
                }else {
                    command = 0x08;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
