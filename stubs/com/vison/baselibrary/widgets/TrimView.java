package com.vison.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary) widget TrimView: a horizontal trim
 * bar with a position from 0 to 32, centre 16. A tap on the left half moves it one step left, on
 * the right half one step right. The sending thread reads the position, so it is volatile.
 */
public class TrimView extends View {
    private static final int MAX = 32;
    private volatile int position = MAX / 2;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TrimView(Context context) {
        this(context, null);
    }

    public TrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0x99FFFFFF);
        markPaint.setColor(0xFFFFA000);
    }

    /** Clamped to 0..getMax(). */
    public void setPosition(int position) {
        this.position = Math.max(0, Math.min(MAX, position));
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    public int getMax() {
        return MAX;
    }

    /** VerticalTrimView runs top (0) to bottom (32). */
    protected boolean isVertical() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean before = isVertical() ? event.getY() < getHeight() / 2f : event.getX() < getWidth() / 2f;
            setPosition(position + (before ? -1 : 1));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean vertical = isVertical();
        float length = vertical ? getHeight() : getWidth();
        float across = vertical ? getWidth() : getHeight();
        float radius = Math.min(across / 3f, length / 12f);
        float start = radius;
        float span = length - 2 * radius;
        float mid = across / 2f;
        float centre = start + span / 2;
        float mark = start + span * position / MAX;
        float thin = radius / 4;
        if (vertical) {
            canvas.drawRect(mid - thin, start, mid + thin, start + span, barPaint);
            canvas.drawRect(mid - radius, centre - thin, mid + radius, centre + thin, barPaint);
            canvas.drawCircle(mid, mark, radius, markPaint);
        } else {
            canvas.drawRect(start, mid - thin, start + span, mid + thin, barPaint);
            canvas.drawRect(centre - thin, mid - radius, centre + thin, mid + radius, barPaint);
            canvas.drawCircle(mark, mid, radius, markPaint);
        }
    }
}
