package com.vison.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary) widget CustomButton: an image
 * button. The screens swap its look with setBackgroundResource / setImageResource and start
 * background animations, so the background is left as given.
 */
public class CustomButton extends ImageView {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
