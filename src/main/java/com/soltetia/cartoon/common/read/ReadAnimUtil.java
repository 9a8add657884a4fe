/*
 * Helpers that slide a view in or out along one edge with the TranslateAnim builder, or fade it
 * with a plain AlphaAnimation. The slide methods manage visibility themselves: slideIn shows the
 * view before starting, and slideOut hides it when the animation ends. Each slide then calls the
 * optional AnimationCallback. The fade methods leave visibility and end handling to the caller's
 * listener.
 */
package com.soltetia.cartoon.common.read;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.soltetia.cartoon.anim.TranslateAnim;

/**
 * 滑入、滑出及淡入、淡出动画工具
 */
public class ReadAnimUtil {

    /**
     * Only the target value on the chosen axis is set, -1 toward top or left and 1 toward bottom
     * or right; a null location leaves the builder as constructed.
     */
    public static void slideOut(final View toAnim, AnimLocation location,final AnimationCallback animationCallback) {
        TranslateAnim.Builder builder = new TranslateAnim.Builder(false, 300L, 0L);
        if (location != null) {
            switch (location) {
                case TOP:
                    builder.setToYValue(-1.0f);
                    break;
                case BOTTOM:
                    builder.setToYValue(1.0f);
                    break;
                case LEFT:
                    builder.setToXValue(-1.0f);
                    break;
                case RIGHT:
                    builder.setToXValue(1.0f);
                    break;
                default:
                    break;
            }
        }
        Animation slideAnim = builder.build();
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding in onAnimationEnd keeps the view on screen for the whole slide, and the
                // callback runs only after the view is gone.
                toAnim.setVisibility(View.GONE);
                if (animationCallback != null) {
                    animationCallback.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        toAnim.startAnimation(slideAnim);
    }

    /**
     * Mirror of slideOut that sets the start value on the chosen axis instead of the target.
     */
    public static void slideIn(final View toAnim, AnimLocation location,final AnimationCallback animationCallback) {
        TranslateAnim.Builder builder = new TranslateAnim.Builder(false, 100L, 0L);
        if (location != null) {
            switch (location) {
                case TOP:
                    builder.setFromYValue(-1.0f);
                    break;
                case BOTTOM:
                    builder.setFromYValue(1.0f);
                    break;
                case LEFT:
                    builder.setFromXValue(-1.0f);
                    break;
                case RIGHT:
                    builder.setFromXValue(1.0f);
                    break;
                default:
                    break;
            }
        }
        Animation slideAnim = builder.build();
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationCallback != null) {
                    animationCallback.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The view has to be visible before the animation starts, or the slide would not be drawn.
        toAnim.setVisibility(View.VISIBLE);
        toAnim.startAnimation(slideAnim);

    }

    public static void slideOut(final View toAnim, AnimLocation location) {
        slideOut(toAnim, location, null);
    }

    public static void slideIn(final View toAnim, AnimLocation location) {
        slideIn(toAnim, location, null);
    }

    /**
     * 淡入动画
     *
     * @param duration 淡入动画耗时
     */
    public static void fadeIn(final View toFadeIn, int duration, Animation.AnimationListener animationListener) {
        // Alpha starts at 0.2, not at full transparency, and rises to opaque.
        AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(duration);
        animation.setAnimationListener(animationListener);
        toFadeIn.startAnimation(animation);
    }

    /**
     * fade out
     */
    public static void fadeOut(final View toFadeOut, Animation.AnimationListener animationListener) {
        fadeOut(toFadeOut, 800, animationListener);
    }

    /**
     * AlphaAnimation does not change the view's visibility, so when it ends the view shows at full
     * alpha again unless the listener hides it.
     */
    public static void fadeOut(View toFadeOut, int duration, Animation.AnimationListener animationListener) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(duration);
        animation.setAnimationListener(animationListener);
        toFadeOut.startAnimation(animation);
    }

    /**
     * Optional completion hook for the slide methods, which check it for null before calling.
     */
    public interface AnimationCallback {
        void onFinish();
    }

    /**
     * Screen edge that a slide starts from or ends at.
     */
    public enum AnimLocation {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }
}
