package com.vison.melratro.sdk;

import java.util.Arrays;

/**
 * Plain stand-in for the device's native vision SDK (object tracker and hand detector), in Java
 * and with simple rules instead of the native models:
 *
 * Tracker (setYUVData): the selected box's luma, sampled on a 16x16 grid, is the target. In each
 * later frame the box is searched for within 48 px of where it was (4 px steps, then 1 px around
 * the best); the place with the smallest mean luma difference is the box's new position. When even that difference is over
 * 40 (of 255), or the box leaves the frame, the target counts as lost.
 *
 * Hand detector (detectHand): pixels whose chroma is skin-coloured (Cr 133-173, Cb 77-127) are
 * counted on a 4-pixel grid. Under 3% of the frame means no hand (-1). Otherwise the skin area's
 * bounding box decides the hand type: taller than wide is type 1, otherwise type 0.
 */
public class JNIManage {

    /** The tracker and the callers work in a 1280x720 frame. */
    private static final float REF_WIDTH = 1280f;
    private static final float REF_HEIGHT = 720f;
    private static final int GRID = 16;
    private static final int SEARCH = 48;
    private static final int STEP = 4;
    private static final int LOSS_DIFF = 40;

    private static String handFilePath;

    private static int[] selection;
    private static int[] box; // x, y, w, h in frame pixels
    private static int[] template;

    /** Folder of the hand detector's model files; the stand-in needs none and only keeps it. */
    public static void initHandFilePath(String dirPath) {
        handFilePath = dirPath;
    }

    /**
     * Tracks the target in one NV21/YUV420 frame. follow with a new followData {x, y, w, h}
     * (1280x720 frame) selects the target. Writes the box {x, y, w, h} (1280x720 frame) into
     * resultRect and returns true when the target is lost. Without a target it returns false and
     * leaves resultRect alone.
     */
    public static synchronized boolean setYUVData(byte[] yuv, int width, int height, int[] resultRect,
                                                  boolean follow, int[] followData) {
        float sx = width / REF_WIDTH;
        float sy = height / REF_HEIGHT;
        if (follow && !Arrays.equals(followData, selection)) {
            selection = followData.clone();
            box = new int[]{(int) (followData[0] * sx), (int) (followData[1] * sy),
                    (int) (followData[2] * sx), (int) (followData[3] * sy)};
            if (!inside(box[0], box[1], width, height) || box[2] < GRID || box[3] < GRID) {
                box = null;
                selection = null;
                return true;
            }
            template = new int[GRID * GRID];
            for (int j = 0; j < GRID; j++) {
                for (int i = 0; i < GRID; i++) {
                    template[j * GRID + i] = luma(yuv, width, box[0], box[1], i, j);
                }
            }
        } else if (box == null) {
            return false;
        } else {
            // Coarse search in STEP px steps, then every pixel around the best place.
            long[] best = {Long.MAX_VALUE, 0, 0};
            search(yuv, width, height, box[0], box[1], SEARCH, STEP, best);
            if (best[0] != Long.MAX_VALUE) {
                search(yuv, width, height, (int) best[1], (int) best[2], STEP - 1, 1, best);
            }
            if (best[0] == Long.MAX_VALUE || best[0] / (GRID * GRID) > LOSS_DIFF) {
                box = null;
                selection = null;
                return true;
            }
            box[0] = (int) best[1];
            box[1] = (int) best[2];
        }
        resultRect[0] = Math.round(box[0] / sx);
        resultRect[1] = Math.round(box[1] / sy);
        resultRect[2] = Math.round(box[2] / sx);
        resultRect[3] = Math.round(box[3] / sy);
        return false;
    }

    /** -1 when the frame shows no hand, else the hand type 0 or 1 (rule above). */
    public static int detectHand(byte[] nv21, int width, int height) {
        int samples = 0;
        int skin = 0;
        int left = width;
        int right = -1;
        int top = height;
        int bottom = -1;
        int frame = width * height;
        for (int y = 0; y < height; y += 4) {
            for (int x = 0; x < width; x += 4) {
                samples++;
                int c = frame + (y / 2) * width + (x / 2) * 2;
                int cr = nv21[c] & 0xFF;
                int cb = nv21[c + 1] & 0xFF;
                if (cr >= 133 && cr <= 173 && cb >= 77 && cb <= 127) {
                    skin++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (skin * 100 < samples * 3) {
            return -1;
        }
        return bottom - top > right - left ? 1 : 0;
    }

    /** Tries the box at cx, cy +- range in steps; keeps {difference, x, y} of the best in best. */
    private static void search(byte[] yuv, int width, int height, int cx, int cy, int range, int step, long[] best) {
        for (int dy = -range; dy <= range; dy += step) {
            for (int dx = -range; dx <= range; dx += step) {
                int x = cx + dx;
                int y = cy + dy;
                if (inside(x, y, width, height)) {
                    long diff = difference(yuv, width, x, y);
                    if (diff < best[0]) {
                        best[0] = diff;
                        best[1] = x;
                        best[2] = y;
                    }
                }
            }
        }
    }

    private static boolean inside(int x, int y, int width, int height) {
        return x >= 0 && y >= 0 && x + box[2] <= width && y + box[3] <= height;
    }

    /** Luma at grid point i, j of the box placed at x, y. */
    private static int luma(byte[] yuv, int width, int x, int y, int i, int j) {
        return yuv[(y + j * box[3] / GRID) * width + x + i * box[2] / GRID] & 0xFF;
    }

    /** Sum of luma differences between the target and the box placed at x, y. */
    private static long difference(byte[] yuv, int width, int x, int y) {
        long sum = 0;
        for (int j = 0; j < GRID; j++) {
            for (int i = 0; i < GRID; i++) {
                sum += Math.abs(luma(yuv, width, x, y, i, j) - template[j * GRID + i]);
            }
        }
        return sum;
    }
}
