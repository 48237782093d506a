package com.vison.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary) widget TrackView: track flight.
 * A person draws a line with a finger; on release a marker runs along it and the stick values
 * (XV right, YV up, 0..max, centre max / 2 as on a RockerView) point where the line goes. The
 * level 1..5 sets both the marker's speed (level x 2 dp every 20 ms) and the stick's deflection
 * (level / 5 of full), so the drone flies the line's shape faster or slower. At the line's end
 * the values return to the centre. The sending thread reads the values, so they are volatile.
 */
public class TrackView extends View {
    private static final int TICK_MS = 20;
    private volatile int maxX = 127;
    private volatile int maxY = 127;
    private volatile int xv = 63;
    private volatile int yv = 63;
    private int level = 1;
    private final List<PointF> points = new ArrayList<>();
    private final Path path = new Path();
    /** Index of the next point the marker heads for; -1 when not playing. */
    private int next = -1;
    private float markX, markY;
    private final float stepPx;
    private final Handler handler = new Handler();
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };
    private final Paint areaPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TrackView(Context context) {
        this(context, null);
    }

    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stepPx = 2 * getResources().getDisplayMetrics().density;
        areaPaint.setColor(0x33FFFFFF);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markPaint.setColor(0xFFFFA000);
    }

    public void setMaxX(int max) {
        maxX = max;
        xv = max / 2;
    }

    public void setMaxY(int max) {
        maxY = max;
        yv = max / 2;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getXV() {
        return xv;
    }

    public int getYV() {
        return yv;
    }

    /** 1 (slowest) to 5 (fastest); a line being flown goes on at the new speed. */
    public void setLevel(int level) {
        this.level = Math.max(1, Math.min(5, level));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new line stops the one being flown.
                stop();
                points.clear();
                path.reset();
                points.add(new PointF(x, y));
                path.moveTo(x, y);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (points.isEmpty()) {
                    break;
                }
                PointF last = points.get(points.size() - 1);
                if (Math.hypot(x - last.x, y - last.y) >= stepPx) {
                    points.add(new PointF(x, y));
                    path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (points.size() > 1) {
                    markX = points.get(0).x;
                    markY = points.get(0).y;
                    next = 1;
                    handler.postDelayed(step, TICK_MS);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                points.clear();
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    /** Moves the marker one tick along the line and points the stick its way. */
    private void advance() {
        float left = level * stepPx;
        while (next < points.size()) {
            PointF target = points.get(next);
            float dx = target.x - markX;
            float dy = target.y - markY;
            float length = (float) Math.hypot(dx, dy);
            if (length > 0) {
                float deflection = level / 5f;
                xv = RockerView.toValue(dx / length * deflection, maxX);
                yv = RockerView.toValue(-dy / length * deflection, maxY);
            }
            if (length > left) {
                markX += dx * left / length;
                markY += dy * left / length;
                break;
            }
            markX = target.x;
            markY = target.y;
            left -= length;
            next++;
        }
        if (next < points.size()) {
            handler.postDelayed(step, TICK_MS);
        } else {
            stop();
            points.clear();
            path.reset();
        }
        invalidate();
    }

    /** Ends playback with the stick at the centre. */
    private void stop() {
        handler.removeCallbacks(step);
        next = -1;
        xv = maxX / 2;
        yv = maxY / 2;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), areaPaint);
        canvas.drawPath(path, linePaint);
        if (next >= 0) {
            canvas.drawCircle(markX, markY, 4 * stepPx, markPaint);
        }
    }
}
