package com.vison.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary) widget VerticalTrimView: the
 * upright TrimView. The position runs from 0 at the top to 32 at the bottom (centre 16); a tap on
 * the upper half moves it up one step, on the lower half down one step. The control screen sends
 * it as getMax() - getPosition(), so up is the larger value there.
 */
public class VerticalTrimView extends TrimView {

    public VerticalTrimView(Context context) {
        super(context);
    }

    public VerticalTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
