package com.vison.baselibrary.widgets;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary) widget RockerGroupView. The app
 * uses only its touch listener, which HeliwayRockerView calls with each touch on the stick.
 */
public class RockerGroupView {

    public interface OnRockerGroupTouchListener {
        /** v is the stick that was touched. */
        void onTouch(View v, MotionEvent event);
    }
}
