// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A view inflated from the caller's layout and drawn by the chart above the selected value. The
 * chart measures it again before each draw, so text set in onValueSelected shows at once.
 */
public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Draws the marker centred above (posX, posY), kept inside a chart of the given size. */
    public void draw(Canvas canvas, float posX, float posY, int chartWidth, int chartHeight) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        layout(0, 0, w, h);
        float left = posX - w / 2f;
        float top = posY - h;
        if (left + w > chartWidth) left = chartWidth - w;
        if (left < 0) left = 0;
        if (top < 0) top = posY;
        if (top + h > chartHeight) top = chartHeight - h;
        int save = canvas.save();
        canvas.translate(left, top);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
