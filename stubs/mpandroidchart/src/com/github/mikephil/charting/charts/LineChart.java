// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Draws each data set as a line through its entries, in list order, optionally filled below. */
public class LineChart extends BarLineChartBase<LineData> {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] pt = new float[2];

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        float phaseY = animator.getPhaseY();
        for (ILineDataSet set : data.getDataSets()) {
            int n = set.getEntryCount();
            if (n == 0) continue;
            int count = Math.max(1, (int) Math.ceil(n * animator.getPhaseX()));
            float[] xs = new float[count];
            float[] ys = new float[count];
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                valueToPixel(e.getX(), yMin + (e.getY() - yMin) * phaseY, pt);
                xs[i] = pt[0];
                ys[i] = pt[1];
                // Always straight segments; the library can also draw cubic and stepped lines,
                // following the set's mode.
                if (i == 0) line.moveTo(pt[0], pt[1]);
                else line.lineTo(pt[0], pt[1]);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xs[count - 1], c.bottom);
                fill.lineTo(xs[0], c.bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    int save = canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
                    drawable.draw(canvas);
                    canvas.restoreToCount(save);
                } else {
                    linePaint.setStyle(Paint.Style.FILL);
                    // Fills with the set's first color at alpha 85; the library uses the set's own
                    // fill color and fill alpha.
                    linePaint.setColor(set.getColor(0));
                    linePaint.setAlpha(85);
                    canvas.drawPath(fill, linePaint);
                }
            }
            if (set.getLineWidth() > 0f) {
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setColor(set.getColor(0));
                linePaint.setStrokeWidth(dp(set.getLineWidth()));
                canvas.drawPath(line, linePaint);
            }
            linePaint.setStyle(Paint.Style.FILL);
            if (set.isDrawCirclesEnabled()) {
                for (int i = 0; i < count; i++) {
                    linePaint.setColor(set.getColor(i));
                    // Fixed 3 dp radius in the set's line colors; the library uses the set's
                    // circle radius and circle colors.
                    canvas.drawCircle(xs[i], ys[i], dp(3f), linePaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setTypeface(set.getValueTypeface());
                textPaint.setTextAlign(Paint.Align.CENTER);
                IValueFormatter f = set.getValueFormatter();
                for (int i = 0; i < count; i++) {
                    Entry e = set.getEntryForIndex(i);
                    String text = f != null ? f.getFormattedValue(e.getY(), e) : String.valueOf(e.getY());
                    canvas.drawText(text, xs[i], ys[i] - dp(5f), textPaint);
                }
                textPaint.setTextSize(dp(10f));
                textPaint.setTypeface(null);
            }
        }
        if (highlighted != null) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(1f));
            // Only a vertical line in a fixed color; the library draws vertical and horizontal
            // highlight lines in the set's highlight color.
            linePaint.setColor(Color.rgb(255, 187, 115));
            for (Highlight h : highlighted) {
                valueToPixel(h.getX(), h.getY(), pt);
                canvas.drawLine(pt[0], c.top, pt[0], c.bottom, linePaint);
            }
        }
    }
}
