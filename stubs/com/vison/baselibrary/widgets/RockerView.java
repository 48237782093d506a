package com.vison.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary) widget RockerView: a touch stick.
 * A base circle (or the drawable given to setBackgroundId) with a knob that follows the finger
 * within the circle. XV grows to the right and YV upwards, each from 0 to its max, and both rest
 * at the centre max / 2 (63 of 127, 127 of 255), where the knob springs back on release.
 * The sending threads read the values, so they are volatile.
 */
public class RockerView extends View {
    protected volatile int maxX = 127;
    protected volatile int maxY = 127;
    protected volatile int xv = 63;
    protected volatile int yv = 63;
    /** Back to the centre when the finger lifts. */
    protected boolean centre = true;
    private Drawable background;
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(0x55FFFFFF);
        knobPaint.setColor(0xCCFFA000);
    }

    /** Also re-centres X, so the resting value is the new centre. */
    public void setMaxX(int max) {
        maxX = max;
        xv = max / 2;
        invalidate();
    }

    public void setMaxY(int max) {
        maxY = max;
        yv = max / 2;
        invalidate();
    }

    /** Draws this drawable as the stick's base instead of the plain circle. */
    public void setBackgroundId(int resId) {
        background = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public int getXV() {
        return xv;
    }

    public int getYV() {
        return yv;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (centre) {
                    xv = maxX / 2;
                    yv = maxY / 2;
                    invalidate();
                }
                break;
        }
        return true;
    }

    /** Sets the values from a finger at (x, y), held within the knob's travel. */
    private void moveTo(float x, float y) {
        float travel = travel();
        if (travel <= 0) {
            return;
        }
        float dx = x - getWidth() / 2f;
        float dy = getHeight() / 2f - y;
        float distance = (float) Math.hypot(dx, dy);
        if (distance > travel) {
            dx = dx * travel / distance;
            dy = dy * travel / distance;
        }
        xv = toValue(dx / travel, maxX);
        yv = toValue(dy / travel, maxY);
        invalidate();
    }

    /**
     * A deflection from -1 (left / down) to 1 (right / up) as a value 0..max, 0 giving the centre
     * max / 2 exactly.
     */
    static int toValue(float deflection, int max) {
        int c = max / 2;
        float side = deflection >= 0 ? max - c : c;
        return Math.max(0, Math.min(max, c + Math.round(deflection * side)));
    }

    /** The inverse of toValue, times the travel in pixels. */
    private static float toOffset(int value, int max, float travel) {
        int c = max / 2;
        int side = value >= c ? max - c : c;
        return side == 0 ? 0 : (value - c) * travel / side;
    }

    /** Half the stick's size, less the knob's radius. */
    private float travel() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = Math.min(cx, cy);
        if (background != null) {
            background.setBounds((int) (cx - half), (int) (cy - half), (int) (cx + half), (int) (cy + half));
            background.draw(canvas);
        } else {
            canvas.drawCircle(cx, cy, half, basePaint);
        }
        float travel = travel();
        canvas.drawCircle(cx + toOffset(xv, maxX, travel), cy - toOffset(yv, maxY, travel), half / 3, knobPaint);
    }
}
