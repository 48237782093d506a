/*
 * Swaps two overlapping views between a large main view and a 110 x 70 dp thumbnail pinned to the
 * bottom. Each method resizes both views and raises whichever one is the thumbnail. Both views'
 * layout params are cast to FrameLayout.LayoutParams, so each view must be a child of a
 * FrameLayout.
 */
package melratro.vison.com.gps.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import com.vison.baselibrary.utils.ScreenUtils;

public class SwitchMapHelper {

    public static void zoomInMap(View background, View small, Context context) {
        FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams) background.getLayoutParams();
        // The main view leaves 50 dp of screen height uncovered. The thumbnail is brought to front
        // so it draws on top of the main view.
        backgroundParams.width = ScreenUtils.getPxWidth(context);
        backgroundParams.height = ScreenUtils.getPxHeight(context) - ScreenUtils.dp2px(context,50);
        background.setLayoutParams(backgroundParams);

        FrameLayout.LayoutParams smallParams = (FrameLayout.LayoutParams) small.getLayoutParams();
        smallParams.gravity = Gravity.BOTTOM;
        smallParams.width = ScreenUtils.dp2px(context,110);
        smallParams.height = ScreenUtils.dp2px(context,70);
        small.setLayoutParams(smallParams);
        small.bringToFront();
    }

    public static void zoomOutMap(View background, View small, Context context) {
        FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams) background.getLayoutParams();
        backgroundParams.width = ScreenUtils.dp2px(context,110);
        backgroundParams.height = ScreenUtils.dp2px(context,70);
        backgroundParams.gravity = Gravity.BOTTOM;
        background.setLayoutParams(backgroundParams);

        FrameLayout.LayoutParams smallParams = (FrameLayout.LayoutParams) small.getLayoutParams();
        // Here small takes the full screen height, unlike background in zoomInMap, and background
        // becomes the raised thumbnail.
        smallParams.width = ScreenUtils.getPxWidth(context);
        smallParams.height = ScreenUtils.getPxHeight(context);
        small.setLayoutParams(smallParams);
        background.bringToFront();
    }
}
