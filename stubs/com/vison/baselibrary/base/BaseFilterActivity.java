package com.vison.baselibrary.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): the base of the video screens.
 * The window content is mLayout, a FrameLayout whose child 0 is the video view; setContentView
 * puts the screen's layout on top as contentView, and snapshotView is the white photo flash.
 * The video decoder hands each decoded frame to onVideoFrame: it is shown (side by side in VR
 * mode), the first one raises onCbData 2 (stream size text) and 5, and while setOutputVideo(true)
 * each frame also reaches onUpdateFrame as NV21.
 */
public class BaseFilterActivity extends BaseActivity {

    private static BaseFilterActivity current;

    protected FrameLayout mLayout;
    protected View contentView;
    protected View snapshotView;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageView videoView;
    private boolean showPhotoAnimation;
    private View mjProgressBar;
    private View mjImage;
    private volatile boolean outputVideo;
    private volatile boolean vrMode;
    private volatile Bitmap videoFrame;
    private volatile boolean firstFrame = true;

    /** The video screen now open, or null. */
    public static BaseFilterActivity getCurrent() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        mLayout = new FrameLayout(this);
        mLayout.setBackgroundColor(Color.BLACK);
        videoView = new ImageView(this);
        videoView.setScaleType(ImageView.ScaleType.FIT_XY);
        mLayout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        snapshotView = new View(this);
        snapshotView.setBackgroundColor(Color.WHITE);
        snapshotView.setVisibility(View.INVISIBLE);
        mLayout.addView(snapshotView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(mLayout);
        current = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }

    /** Inflates the screen's layout as contentView, on top of what mLayout already holds. */
    @Override
    public void setContentView(int layoutResID) {
        contentView = getLayoutInflater().inflate(layoutResID, mLayout, false);
        mLayout.addView(contentView);
    }

    /** Whether FunctionHelper.photograph flashes snapshotView; may be called before onCreate. */
    protected void setShowPhotoAnimation(boolean show) {
        showPhotoAnimation = show;
    }

    /** The start-up views: shown until the first frame, then the bar hides and the image fades out. */
    protected void setMJHideView(ProgressBar progressBar, ImageView imageView) {
        mjProgressBar = progressBar;
        mjImage = imageView;
        if (videoFrame != null) {
            hideMJViews();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /** While true, every frame reaches onUpdateFrame. */
    protected void setOutputVideo(boolean output) {
        outputVideo = output;
    }

    /** A decoded frame as NV21 (width x height, both even); called on the video thread. */
    public void onUpdateFrame(byte[] data, int width, int height) {
    }

    /** Player events: 5 on the first frame, 2 with the stream size as text ("1280x720"). */
    public void onCbData(int type, byte[] data, int length) {
    }

    /** Called by the video decoder for each frame, on its own thread. */
    public void onVideoFrame(Bitmap frame) {
        videoFrame = frame;
        int width = frame.getWidth() & ~1;
        int height = frame.getHeight() & ~1;
        if (firstFrame) {
            firstFrame = false;
            byte[] info = (frame.getWidth() + "x" + frame.getHeight()).getBytes();
            onCbData(2, info, info.length);
            onCbData(5, new byte[0], 0);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideMJViews();
                }
            });
        }
        if (outputVideo) {
            onUpdateFrame(toNv21(frame, width, height), width, height);
        }
        show(frame);
    }

    /** The latest frame from the camera, or null before the first. */
    public Bitmap getVideoFrame() {
        return videoFrame;
    }

    public boolean isVRMode() {
        return vrMode;
    }

    /** Shows the picture twice side by side (VR) or once. */
    public void setVRMode(boolean vr) {
        vrMode = vr;
        Bitmap frame = videoFrame;
        if (frame != null) {
            show(frame);
        }
    }

    /** The photo flash, when setShowPhotoAnimation(true) was called. Main thread. */
    public void showSnapshot() {
        if (!showPhotoAnimation) {
            return;
        }
        snapshotView.animate().cancel();
        snapshotView.setAlpha(1f);
        snapshotView.setVisibility(View.VISIBLE);
        snapshotView.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                snapshotView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void show(Bitmap frame) {
        final Bitmap shown;
        if (vrMode) {
            int w = frame.getWidth();
            int h = frame.getHeight();
            shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shown);
            canvas.drawBitmap(frame, null, new Rect(0, 0, w / 2, h), null);
            canvas.drawBitmap(frame, null, new Rect(w / 2, 0, w, h), null);
        } else {
            shown = frame;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                videoView.setImageBitmap(shown);
            }
        });
    }

    private void hideMJViews() {
        if (mjProgressBar != null) {
            mjProgressBar.setVisibility(View.GONE);
        }
        if (mjImage != null) {
            final View image = mjImage;
            image.animate().alpha(0f).setDuration(1000).withEndAction(new Runnable() {
                @Override
                public void run() {
                    image.setVisibility(View.GONE);
                }
            });
        }
    }

    /** Full-range YUV (as in JPEG), Y plane then interleaved V and U at half resolution. */
    private static byte[] toNv21(Bitmap frame, int width, int height) {
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                nv21[j * width + i] = (byte) ((77 * r + 150 * g + 29 * b) >> 8);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    nv21[uv++] = (byte) clamp(((128 * r - 107 * g - 21 * b) >> 8) + 128);
                    nv21[uv++] = (byte) clamp(((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
