// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;

/** Bars grow from zero; stacked entries are drawn part on part. The renderer draws the bars. */
public class BarChart extends BarLineChartBase<BarData> {
    protected DataRenderer renderer;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRenderer(DataRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    /**
     * Always pads x by half a bar on each side. MPAndroidChart does this only after
     * setFitBars(true).
     */
    @Override
    protected float xSpace() {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected boolean startAtZero() {
        return true;
    }

    @Override
    protected float[] yExtent(Entry e) {
        float[] vals = e instanceof BarEntry ? ((BarEntry) e).getYVals() : null;
        if (vals == null) return new float[]{e.getY(), e.getY()};
        float pos = 0f, neg = 0f;
        for (float v : vals) {
            if (v >= 0) pos += v;
            else neg += v;
        }
        return new float[]{neg, pos};
    }

    @Override
    protected void drawData(Canvas canvas) {
        if (renderer == null) renderer = new BarChartRenderer(this, animator, viewPortHandler);
        renderer.drawData(canvas);
    }
}
