// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready-made colour lists for data sets. */
public class ColorTemplate {

    /**
     * All five lists differ slightly from the library's lists of the same names, so their shades
     * will not match it.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 230, 160), Color.rgb(255, 240, 150), Color.rgb(255, 205, 150),
            Color.rgb(150, 220, 240), Color.rgb(255, 150, 160)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 80, 120), Color.rgb(250, 150, 30), Color.rgb(245, 200, 90),
            Color.rgb(100, 180, 140), Color.rgb(50, 140, 180)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 50, 60), Color.rgb(240, 170, 0), Color.rgb(100, 170, 50),
            Color.rgb(20, 130, 190), Color.rgb(130, 60, 160)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 235, 240), Color.rgb(140, 210, 215), Color.rgb(120, 175, 190),
            Color.rgb(60, 130, 150), Color.rgb(40, 90, 110)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(180, 160, 200), Color.rgb(230, 190, 210), Color.rgb(200, 220, 180),
            Color.rgb(250, 220, 180), Color.rgb(170, 200, 230)
    };

    /** Android's holo blue (#33B5E5). */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
