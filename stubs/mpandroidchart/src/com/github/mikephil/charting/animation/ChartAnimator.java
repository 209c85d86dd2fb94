// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Holds the drawing phases (0..1) on x and y. An animation runs a phase from 0 to 1 and lets the
 * chart redraw on every step; with no animation both phases stay 1.
 */
public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener listener;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, null);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        phaseY = 0f;
        start(durationMillis, easing, false);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        phaseX = 0f;
        phaseY = 0f;
        start(durationMillisX, null, true);
        start(durationMillisY, null, false);
    }

    private void start(int duration, Easing.EasingOption easing, final boolean onX) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        // EaseInOutQuad maps to Android's accelerate-decelerate interpolator, a cosine curve
        // rather than MPAndroidChart's quadratic one. Any other option, or none, runs linearly.
        TimeInterpolator interpolator = easing == Easing.EasingOption.EaseInOutQuad
                ? new AccelerateDecelerateInterpolator() : new LinearInterpolator();
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (onX) {
                    phaseX = value;
                } else {
                    phaseY = value;
                }
                if (listener != null) listener.onAnimationUpdate(animation);
            }
        });
        animator.start();
    }
}
