package com.vison.baselibrary.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.fh.lib.PlayInfo;
import com.vison.baselibrary.base.BaseApplication;
import com.vison.baselibrary.base.BaseFilterActivity;
import com.vison.baselibrary.listeners.OnPhotographListener;
import com.vison.baselibrary.listeners.OnRecordListener;
import com.vison.baselibrary.listeners.OnRevListener;
import com.vison.baselibrary.listeners.OnSwitchVRModeListener;
import com.vison.baselibrary.model.MediaPixel;
import com.vison.baselibrary.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): the camera functions of the video
 * screens. Photos and recordings are made from the screen's latest video frame and saved in
 * BaseApplication.SAVE_PATH (the album folder): photos as JPEG, recordings as Motion-JPEG AVI
 * (no sound: the stand-in records no audio). Called on the main thread; every listener is called
 * on the main thread.
 */
public class FunctionHelper {

    private static final int DEFAULT_FPS = 20;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ScheduledExecutorService photoWorker = Executors.newSingleThreadScheduledExecutor(daemon());
    /** The recording in progress, or null. Main thread. */
    private static Recorder recorder;

    public static void photograph(BaseFilterActivity activity, OnPhotographListener listener) {
        photograph(activity, null, listener);
    }

    /** Saves the latest frame as a JPEG (scaled to size unless null); nothing without video. */
    public static void photograph(BaseFilterActivity activity, final MediaPixel size, final OnPhotographListener listener) {
        final Bitmap frame = activity.getVideoFrame();
        if (frame == null) {
            LogUtils.e("photograph: no video frame yet");
            return;
        }
        activity.showSnapshot();
        final File file = newFile("IMG_", ".jpg");
        photoWorker.execute(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    scaled(frame, size).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    LogUtils.e("photograph", e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
            }
        });
    }

    public static void recordByGL(BaseFilterActivity activity, boolean start, boolean withAudio, OnRecordListener listener) {
        recordByGL(activity, start, withAudio, null, 0, listener);
    }

    public static void recordByGL(BaseFilterActivity activity, boolean start, boolean withAudio, MediaPixel size,
                                  OnRecordListener listener) {
        recordByGL(activity, start, withAudio, size, 0, listener);
    }

    /**
     * start: records the screen's frames (at size, or the stream's size when null; at fps, or 20
     * when 0) into a new AVI until a stop; ignored while recording. Stop ends the recording with
     * onStop and does nothing when nothing records.
     */
    public static void recordByGL(BaseFilterActivity activity, boolean start, boolean withAudio, MediaPixel size,
                                  int fps, final OnRecordListener listener) {
        if (!start) {
            if (recorder != null) {
                recorder.stop(listener);
                recorder = null;
            }
            return;
        }
        if (recorder != null) {
            return;
        }
        if (activity.getVideoFrame() == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new IllegalStateException("no video to record"));
                }
            });
            return;
        }
        recorder = new Recorder(activity, size, fps > 0 ? fps : DEFAULT_FPS);
        recorder.start(listener);
    }

    /** Toggles the side-by-side VR picture of the screen. */
    public static void switchVRMode(BaseFilterActivity activity, OnSwitchVRModeListener listener) {
        boolean vr = !activity.isVRMode();
        activity.setVRMode(vr);
        if (vr) {
            listener.onOpen();
        } else {
            listener.onClose();
        }
    }

    /** Toggles VR on the video screen now open. */
    public static void switchVRMode(OnSwitchVRModeListener listener) {
        BaseFilterActivity activity = BaseFilterActivity.getCurrent();
        if (activity != null) {
            switchVRMode(activity, listener);
        }
    }

    /**
     * Flips the camera picture: toggles PlayInfo.mirror and sends the camera's one-byte UDP
     * command for the new state (0x01 mirrored, 0x02 normal).
     */
    public static void switchRev(final OnRevListener listener) {
        listener.onStart();
        PlayInfo.mirror = !PlayInfo.mirror;
        BaseApplication.getInstance().writeUDPCmd(new byte[]{(byte) (PlayInfo.mirror ? 0x01 : 0x02)});
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEnd();
            }
        });
    }

    /** A new file name in the album folder (created if missing). */
    private static File newFile(String prefix, String suffix) {
        BaseApplication.getInstance().initMainSaveFilePath();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(BaseApplication.SAVE_PATH, prefix + time + suffix);
    }

    private static Bitmap scaled(Bitmap frame, MediaPixel size) {
        if (size == null || (frame.getWidth() == size.width && frame.getHeight() == size.height)) {
            return frame;
        }
        return Bitmap.createScaledBitmap(frame, size.width, size.height, true);
    }

    private static ThreadFactory daemon() {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "function-helper");
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** Writes the screen's latest frame fps times a second; a new frame is encoded once. */
    private static class Recorder {
        private final BaseFilterActivity activity;
        private final MediaPixel size;
        private final int fps;
        private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(daemon());
        private AviWriter writer;
        private ScheduledFuture<?> ticks;
        private Bitmap lastFrame;
        private byte[] lastJpeg;

        Recorder(BaseFilterActivity activity, MediaPixel size, int fps) {
            this.activity = activity;
            this.size = size;
            this.fps = fps;
        }

        void start(final OnRecordListener listener) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap frame = activity.getVideoFrame();
                    int width = size != null ? size.width : frame.getWidth();
                    int height = size != null ? size.height : frame.getHeight();
                    try {
                        writer = new AviWriter(newFile("VID_", ".avi"), width, height, fps);
                    } catch (IOException e) {
                        fail(listener, e);
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart();
                        }
                    });
                    ticks = worker.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            writeFrame(listener);
                        }
                    }, 0, 1000 / fps, TimeUnit.MILLISECONDS);
                }
            });
        }

        void stop(final OnRecordListener listener) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    worker.shutdown();
                    if (writer == null) {
                        return; // failed before: onError has been called instead
                    }
                    try {
                        writer.close();
                    } catch (IOException e) {
                        LogUtils.e("record close", e);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStop();
                        }
                    });
                }
            });
        }

        private void writeFrame(OnRecordListener listener) {
            Bitmap frame = activity.getVideoFrame();
            if (frame != lastFrame) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                scaled(frame, size).compress(Bitmap.CompressFormat.JPEG, 80, out);
                lastFrame = frame;
                lastJpeg = out.toByteArray();
            }
            try {
                writer.addFrame(lastJpeg);
            } catch (IOException e) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
                writer = null;
                fail(listener, e);
            }
        }

        /** Ends this recording with onError. Recorder thread. */
        private void fail(final OnRecordListener listener, final Throwable e) {
            if (ticks != null) {
                ticks.cancel(false);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Unless stop() came first (its task then ends the worker), end it here.
                    if (recorder == Recorder.this) {
                        recorder = null;
                        worker.shutdown();
                    }
                    listener.onError(e);
                }
            });
        }
    }
}
