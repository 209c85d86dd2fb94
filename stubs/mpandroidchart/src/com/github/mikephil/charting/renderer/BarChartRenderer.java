// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the bars of a bar chart (upright or horizontal, through the chart's value-to-pixel
 * mapping). A plain bar takes colour i of its set; part k of a stacked bar takes colour k.
 */
public class BarChartRenderer extends DataRenderer {
    protected final BarChart chart;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] a = new float[2];
    private final float[] b = new float[2];

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;
    }

    private RectF rect(float x, float from, float to, float barWidth) {
        chart.valueToPixel(x - barWidth / 2f, from, a);
        chart.valueToPixel(x + barWidth / 2f, to, b);
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    @Override
    public void drawData(Canvas canvas) {
        BarData data = chart.getData();
        if (data == null) return;
        float barWidth = data.getBarWidth();
        float phase = animator.getPhaseY();
        Highlight[] highlighted = chart.getHighlighted();
        float density = chart.getResources().getDisplayMetrics().density;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF whole;
                float[] vals = e.getYVals();
                if (vals != null) {
                    float pos = 0f, neg = 0f;
                    for (int k = 0; k < vals.length; k++) {
                        float from, to;
                        if (vals[k] >= 0) {
                            from = pos;
                            to = pos + vals[k];
                            pos = to;
                        } else {
                            from = neg;
                            to = neg + vals[k];
                            neg = to;
                        }
                        barPaint.setColor(set.getColor(k));
                        canvas.drawRect(rect(e.getX(), from * phase, to * phase, barWidth), barPaint);
                    }
                    whole = rect(e.getX(), neg * phase, pos * phase, barWidth);
                } else {
                    barPaint.setColor(set.getColor(i));
                    whole = rect(e.getX(), 0f, e.getY() * phase, barWidth);
                    canvas.drawRect(whole, barPaint);
                }
                if (highlighted != null && set.isHighlightEnabled()) {
                    for (Highlight h : highlighted) {
                        if (h.getDataSetIndex() == s && h.getX() == e.getX()) {
                            // A fixed translucent black; the library takes this overlay from the
                            // data set's highlight colour and alpha.
                            barPaint.setColor(0x78000000);
                            canvas.drawRect(whole, barPaint);
                        }
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    valuePaint.setColor(set.getValueTextColor());
                    valuePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            set.getValueTextSize(), chart.getResources().getDisplayMetrics()));
                    valuePaint.setTypeface(set.getValueTypeface());
                    valuePaint.setTextAlign(Paint.Align.CENTER);
                    IValueFormatter f = set.getValueFormatter();
                    // A stacked bar shows only its total here, while the library by default draws
                    // the value of each part.
                    String text = f != null ? f.getFormattedValue(e.getY(), e) : String.valueOf(e.getY());
                    // The text always sits above the rectangle's top, also for negative bars,
                    // which the library labels below the bar.
                    canvas.drawText(text, whole.centerX(), whole.top - 3f * density, valuePaint);
                }
            }
        }
    }
}
