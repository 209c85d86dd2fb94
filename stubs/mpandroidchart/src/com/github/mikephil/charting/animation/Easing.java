// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.animation;

/** Names the pace of a chart animation. */
public class Easing {

    public enum EasingOption {
        /**
         * This stub has one option, while MPAndroidChart's Easing has many.
         */
        EaseInOutQuad
    }
}
