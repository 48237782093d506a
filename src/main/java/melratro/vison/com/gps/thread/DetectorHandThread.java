package melratro.vison.com.gps.thread;

import android.os.Handler;

import com.vison.melratro.sdk.JNIManage;

/**
 * Passes the latest frame to the native hand detector. When one hand is seen in HOLD_FRAMES frames
 * in a row it posts GESTURE_PHOTO (hand type 1) or GESTURE_RECORD (hand type 0) and stops
 * detecting until setAction(true).
 */
public class DetectorHandThread extends Thread {

    public static final int GESTURE_PHOTO = 180501;
    public static final int GESTURE_RECORD = 180502;
    private static final int HOLD_FRAMES = 5;

    private int yuvWidth;
    private int yuvHeight;
    private volatile byte[] nowYuvData;
    private Handler callBackHandler;

    private volatile boolean run = true;
    private volatile boolean action = true;
    private volatile boolean recording;
    /**
     * Hand types from the detector: -1 none, 0 recording gesture, 1 photo gesture.
     */
    private volatile int nowHand = -1;
    private volatile int lastHand = -1;
    private int holdCount;

    public DetectorHandThread(Handler handler) {
        this.callBackHandler = handler;
    }

    @Override
    public void run() {
        super.run();
        while (run) {
            byte[] yuv = nowYuvData;
            if (!action || yuv == null) {
                try {
                    sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            nowYuvData = null;
            nowHand = JNIManage.detectHand(yuv, yuvWidth, yuvHeight);
            holdCount = nowHand == lastHand ? holdCount + 1 : 1;
            lastHand = nowHand;
            if (holdCount < HOLD_FRAMES) {
                continue;
            }
            // The photo button is disabled while recording, so the photo gesture waits until
            // recording stops.
            if (nowHand == 1 && !recording) {
                action = false;
                callBackHandler.sendEmptyMessage(GESTURE_PHOTO);
            } else if (nowHand == 0) {
                action = false;
                callBackHandler.sendEmptyMessage(GESTURE_RECORD);
            }
        }
    }

    /**
     * Only the latest frame is kept: one not yet read is replaced by the next.
     */
    public void setYuvInfo(byte[] nowYuvData, int yuvWidth, int yuvHeight) {
        this.yuvWidth = yuvWidth;
        this.yuvHeight = yuvHeight;
        this.nowYuvData = nowYuvData;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * True re-arms detection after a gesture was handled.
     */
    public void setAction(boolean action) {
        this.action = action;
    }

    public void setNowHand(int nowHand) {
        this.nowHand = nowHand;
    }

    /**
     * -1 makes the next hand count from its first frame again.
     */
    public void setLastHand(int lastHand) {
        this.lastHand = lastHand;
    }

    /**
     * Only clears the flag; the loop ends on its next check.
     */
    public void cancel() {
        run = false;
    }
}
