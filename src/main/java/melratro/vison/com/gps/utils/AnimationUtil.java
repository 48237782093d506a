/*
 * Gives static entry points for showing or hiding a View with an animation of a given duration,
 * alongside two static Animation fields for the show and hide effects.
 */
package melratro.vison.com.gps.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * 界面动画工具类
 */
public class AnimationUtil {

    private static Animation mShowAnimation;
    private static Animation mHideAnimation;

    /**
     * 目前不执行任何操作
     */
    public static void setShowAnimation(View view, int duration) {

    }

    /**
     * 目前不执行任何操作
     */
    public static void setHideAnimation(View view, int duration) {

    }
}
