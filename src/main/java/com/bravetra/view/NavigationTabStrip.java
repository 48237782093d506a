/*
 * Draws one title per page across equal-width slots with a coloured line under the current one,
 * and turns the pager when a slot is tapped. setViewPager attaches a page-change listener that
 * updates index, which picks the white title, and position, which places the line. onDraw reads
 * only that shared state, so each update ends with invalidate. Taps do nothing until titles and a
 * pager are both set.
 */
package com.bravetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tab bar of a ViewPager: equal-width titles with a line under the current one. A tap on a title
 * turns the pager to that page; the line follows the pager. A disabled strip ignores taps.
 */
public class NavigationTabStrip extends View {
    private static final int COLOR_ACTIVE = Color.WHITE;
    private static final int COLOR_INACTIVE = Color.parseColor("#9E9E9E");
    private static final int COLOR_INDICATOR = Color.parseColor("#2196F3");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;

    private String[] titles = new String[0];
    private ViewPager viewPager;
    private int index;
    // Page position plus the fraction scrolled towards the next page, for the line.
    private float position;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Text size is in scaled pixels, so it follows the user's font scale; the line height uses
        // plain density.
        textPaint.setTextSize(16 * scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setColor(COLOR_INDICATOR);
        indicatorHeight = 3 * density;
    }

    public void setTitles(int... titleResIds) {
        titles = new String[titleResIds.length];
        for (int i = 0; i < titleResIds.length; i++) {
            titles[i] = getContext().getString(titleResIds[i]);
        }
        invalidate();
    }

    public void setViewPager(ViewPager viewPager, int index) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float offset, int offsetPixels) {
                // Fractional while dragging: page 1 a quarter of the way to page 2 gives 1.25, so
                // the line moves a quarter slot right.
                position = pos + offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int pos) {
                NavigationTabStrip.this.index = pos;
                position = pos;
                invalidate();
            }
        });
        this.index = index;
        position = index;
        viewPager.setCurrentItem(index, false);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the parent; otherwise every event, ACTION_DOWN
        // included, returns true, which is what lets the later ACTION_UP reach this view.
        if (!isEnabled() || viewPager == null || titles.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A 900-pixel strip with three titles has 300-pixel slots, so x = 650 gives 2.16,
            // truncated to tab 2; a release past the right edge gives titles.length or more and is
            // ignored.
            int tab = (int) (event.getX() / (getWidth() / (float) titles.length));
            if (tab >= 0 && tab < titles.length) {
                viewPager.setCurrentItem(tab);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.length == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) titles.length;
        // Ascent is negative, so subtracting half of descent plus ascent centres the text
        // vertically.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < titles.length; i++) {
            textPaint.setColor(i == index ? COLOR_ACTIVE : COLOR_INACTIVE);
            canvas.drawText(titles[i], tabWidth * i + tabWidth / 2f, baseline, textPaint);
        }
        // With 300-pixel slots and position 1.25, the line starts at 375.
        float left = tabWidth * position;
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tabWidth, getHeight(), indicatorPaint);
    }
}
