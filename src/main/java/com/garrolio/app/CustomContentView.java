/*
 * Sets an activity's content to an inflated LinearLayout and returns it. Before that it can hide
 * the title bar, go full screen or attach an animation.
 */
package com.garrolio.app;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class CustomContentView {
    public LinearLayout setCustomContentViewNoTitle(Activity context, int layoutId) {
        // The window feature must be requested before setContentView, which setCustomContentView
        // calls; otherwise Android throws an exception.
        setCustomContentViewNoTitle(context);
        return setCustomContentView(context, layoutId);
    }

    public LinearLayout setCustomContentViewFill(Activity context, int layoutId) {
        setCustomContentViewFill(context);
        return setCustomContentView(context, layoutId);
    }

    public LinearLayout setCustomContentView(Activity context, int layoutId) {
        // The layout's root element must be a LinearLayout or the cast fails. Inflating with a
        // null parent ignores the root's layout_ attributes.
        LinearLayout main = (LinearLayout) context.getLayoutInflater().inflate(layoutId, null);
        context.setContentView(main);
        return main;
    }

    public LinearLayout setCustomContentViewAnimationLeft(Activity context, int layoutId) {
        setCustomContentViewNoTitle(context);
        // This inflates through setCustomContentViewAnimation, so the animation is attached before
        // the view becomes the content.
        LinearLayout main = setCustomContentViewAnimation(context, 0, layoutId);
        context.setContentView(main);
        return main;
    }

    LinearLayout setCustomContentViewAnimation(Activity context, int animationID, int layoutId) {
        LinearLayout main = (LinearLayout) context.getLayoutInflater().inflate(layoutId, null);
        Animation intAnimation = AnimationUtils.loadAnimation(context, animationID);
        main.setAnimation(intAnimation);
        return main;
    }

    void setCustomContentViewNoTitle(Activity context) {
        //无title
        context.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Hides the title and sets FLAG_FULLSCREEN, so the status bar is hidden too. Like the no-title
     * variant, it must run before content is set.
     */
    void setCustomContentViewFill(Activity context) {
        //无title
        context.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
