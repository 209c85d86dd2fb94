// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.components;

/** A marked value on an axis, with its label. */
public class LimitLine {

    public enum LimitLabelPosition {
        RIGHT_TOP, RIGHT_BOTTOM
    }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private float textSize = 10f;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void setLineWidth(float width) {
        // Unclamped, unlike the library's 0.2 to 12 dp.
        lineWidth = width;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }
}
