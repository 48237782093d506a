package com.vison.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary) widget HeliwayRockerView: the
 * touch stick of the SP 650 screen. A RockerView whose values code may also set (voice, gravity),
 * which can stop springing back (setCentre), ignore touch (setTouch) and tells a listener of each
 * touch.
 */
public class HeliwayRockerView extends RockerView {
    private boolean shown = true;
    private boolean touch = true;
    private RockerGroupView.OnRockerGroupTouchListener listener;

    public HeliwayRockerView(Context context) {
        super(context);
    }

    public HeliwayRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showRocker(boolean show) {
        shown = show;
        invalidate();
    }

    /** Used by GravityUtils. */
    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    /** Clamped to 0..max and drawn; any thread (voice, gravity). */
    public void setXV(int value) {
        xv = Math.max(0, Math.min(maxX, value));
        postInvalidate();
    }

    public void setYV(int value) {
        yv = Math.max(0, Math.min(maxY, value));
        postInvalidate();
    }

    /** Redraws the knob at the current values; any thread. */
    public void refresh() {
        postInvalidate();
    }

    /** Turning it on also springs the stick back now, e.g. when gravity control lets go. */
    public void setCentre(boolean centre) {
        this.centre = centre;
        if (centre) {
            xv = maxX / 2;
            yv = maxY / 2;
            postInvalidate();
        }
    }

    /**
     * Off while gravity drives the stick. Nothing to switch here: code-set values are drawn
     * either way, and setTouch / setCentre do the rest.
     */
    public void setManual(boolean manual) {
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public void setOnRockerGroupTouchListener(RockerGroupView.OnRockerGroupTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touch) {
            return false;
        }
        if (listener != null) {
            listener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown) {
            super.onDraw(canvas);
        }
    }
}
