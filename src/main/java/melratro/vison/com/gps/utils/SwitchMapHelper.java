package melratro.vison.com.gps.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import com.vison.baselibrary.utils.ScreenUtils;

public class SwitchMapHelper {

    /**
     * Both views must be children of a FrameLayout, because their layout params are cast to that
     * type. Background fills the screen less a 50 dp strip. The small view becomes a 110x70 dp
     * thumbnail at the bottom, drawn on top.
     */
    public static void zoomInMap(View background, View small, Context context) {
        FrameLayout.LayoutParams pg = (FrameLayout.LayoutParams) background.getLayoutParams();
        pg.width = ScreenUtils.getPxWidth(context);
        pg.height = ScreenUtils.getPxHeight(context) - ScreenUtils.dp2px(context,50);
        background.setLayoutParams(pg);

        FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) small.getLayoutParams();
        ps.gravity = Gravity.BOTTOM;
        ps.width = ScreenUtils.dp2px(context,110);
        ps.height = ScreenUtils.dp2px(context,70);
        small.setLayoutParams(ps);
        small.bringToFront();
    }

    /**
     * Reverse of zoomInMap: the roles swap, so background becomes the bottom thumbnail and small
     * fills the whole screen.
     */
    public static void zoomOutMap(View background, View small, Context context) {
        FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) background.getLayoutParams();
        ps.width = ScreenUtils.dp2px(context,110);
        ps.height = ScreenUtils.dp2px(context,70);
        ps.gravity = Gravity.BOTTOM;
        background.setLayoutParams(ps);

        FrameLayout.LayoutParams pg = (FrameLayout.LayoutParams) small.getLayoutParams();
        pg.width = ScreenUtils.getPxWidth(context);
        pg.height = ScreenUtils.getPxHeight(context);
        small.setLayoutParams(pg);
        background.bringToFront();
    }
}
