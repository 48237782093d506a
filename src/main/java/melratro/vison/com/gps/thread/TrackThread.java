/*
 * Runs a native tracker on the latest YUV frame passed in by setYuvInfo and reports back through a
 * Handler. Each pass that finds a frame calls JNIManage.setYUVData, which fills resultRect. A true
 * result clears follow and posts TRACK_LOSE. The pass then posts a copy of the rectangle as
 * TRACK_RESULT and the call's duration as TRACK_TIME, and empties the frame slot. setFollowData
 * supplies a target and sets follow for the next call.
 */
package melratro.vison.com.gps.thread;

import android.os.Handler;
import android.os.Message;

import com.vison.melratro.sdk.JNIManage;

public class TrackThread extends Thread {

    private int yuvWidth;
    private int yuvHeight;
    private volatile byte[] nowYuvData;
    private int[] resultRect = new int[4];
    private Handler callBackHandler;
    private int[] followData = new int[4];

    private volatile boolean follow;
    private volatile boolean run = true;

    /**
     * Message.what codes that the callback Handler switches on.
     */
    public static final int TRACK_LOSE = 180600;
    public static final int TRACK_RESULT = 180601;
    public static final int TRACK_TIME = 180602;

    public TrackThread(Handler handler) {
        this.callBackHandler = handler;
    }

    @Override
    public void run() {
        super.run();
        while (run) {
            if (nowYuvData != null) {
                long l = System.currentTimeMillis();
                if (JNIManage.setYUVData(nowYuvData, yuvWidth, yuvHeight, resultRect, follow, followData)) {
                    // A true result means the target was lost, so follow is cleared before the
                    // handler hears of it.
                    follow = false;
                    callBackHandler.sendEmptyMessage(TRACK_LOSE);
                }
                Message message = new Message();
                // A copy of resultRect is sent, so later frames do not overwrite what an earlier
                // message points to.
                message.obj = resultRect.clone();
                message.what = TRACK_RESULT;
                callBackHandler.sendMessage(message);

                l = System.currentTimeMillis() - l;
                Message timeMessage = new Message();
                // The elapsed time in milliseconds, covering the native call and the result posts,
                // boxed as a Long.
                timeMessage.obj = l;
                timeMessage.what = TRACK_TIME;
                callBackHandler.sendMessage(timeMessage);

                nowYuvData = null;
            }
        }
    }

    public void setYuvInfo(byte[] nowYuvData, int yuvWidth, int yuvHeight) {
        this.yuvWidth = yuvWidth;
        this.yuvHeight = yuvHeight;
        // Set last: the tracking loop takes a frame as soon as it sees one, with the size above.
        this.nowYuvData = nowYuvData;
    }

    /**
     * followData is written before the volatile follow flag, so a loop that sees follow true also
     * sees the new target.
     */
    public void setFollowData(int[] followData) {
        this.followData = followData;
        follow = true;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    /**
     * Only clears run; the loop finishes its current pass and then stops.
     */
    public void cancel() {
        run = false;
    }
}
