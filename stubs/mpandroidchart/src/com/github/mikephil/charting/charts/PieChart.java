// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.Locale;

/**
 * Draws the first data set as slices, clockwise from rotationAngle (degrees, 0 = 3 o'clock). A tap
 * on slice i selects it with a Highlight whose x is i; a tap on the selected slice or outside the
 * pie clears the selection.
 */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private boolean usePercentValues;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectAt(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** Kept only: the stand-in does not turn the pie by touch. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    private IPieDataSet set() {
        return data == null || data.getDataSetCount() == 0 ? null : data.getDataSetByIndex(0);
    }

    private float total(IPieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.abs(set.getEntryForIndex(i).getY());
        return total;
    }

    private float radius(IPieDataSet set) {
        float shift = set == null ? 0f : dp(set.getSelectionShift());
        return Math.max(0f, Math.min(getWidth(), getHeight()) / 2f - shift - dp(4f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        IPieDataSet set = set();
        if (set == null || set.getEntryCount() == 0) return;
        float total = total(set);
        if (total <= 0f) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius(set);
        float phase = animator.getPhaseX() * animator.getPhaseY();
        int selected = highlighted == null ? -1 : (int) highlighted[0].getX();
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f * phase;
            float rr = i == selected ? r + dp(set.getSelectionShift()) : r;
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - rr, cy - rr, cx + rr, cy + rr), angle, sweep, true, paint);
            // Slice space is painted as a white line from the centre along the slice's start edge;
            // the library leaves a real gap by shrinking each slice.
            if (set.getSliceSpace() > 0f && sweep > 0f) {
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(dp(set.getSliceSpace()));
                double rad = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * rr, cy + (float) Math.sin(rad) * rr, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(100);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
        // Only values are drawn here; the library also draws each entry's label on its slice by
        // default.
        if (set.isDrawValuesEnabled()) {
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setTypeface(set.getValueTypeface());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float labelRadius = drawHole ? r * (1f + holeRadius / 100f) / 2f : r * 0.7f;
            IValueFormatter f = set.getValueFormatter();
            angle = rotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry e = set.getEntryForIndex(i);
                float sweep = Math.abs(e.getY()) / total * 360f * phase;
                double mid = Math.toRadians(angle + sweep / 2f);
                float value = usePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY();
                String text = f != null ? f.getFormattedValue(value, e)
                        : String.format(Locale.ENGLISH, "%.1f", value) + (usePercentValues ? " %" : "");
                canvas.drawText(text, cx + (float) Math.cos(mid) * labelRadius,
                        cy + (float) Math.sin(mid) * labelRadius, textPaint);
                angle += sweep;
            }
            textPaint.setTextSize(dp(10f));
            textPaint.setTypeface(null);
        }
        // Drawn as a single plain line at the current text size; the library lays the center text
        // out inside the hole, keeping spans and line breaks.
        if (drawCenterText && centerText.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), cx, cy + textPaint.getTextSize() / 3f, textPaint);
        }
        // No legend is drawn here; the library draws the chart's legend by default.
        drawDescription(canvas);
    }

    private void selectAt(float x, float y) {
        IPieDataSet set = set();
        if (set == null || set.getEntryCount() == 0) return;
        float total = total(set);
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (total <= 0f || Math.sqrt(dx * dx + dy * dy) > radius(set)) {
            if (highlighted != null) selectValue(null, null);
            return;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float rel = ((touchAngle - rotationAngle) % 360f + 360f) % 360f;
        float angle = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            angle += Math.abs(e.getY()) / total * 360f;
            if (rel <= angle || i == set.getEntryCount() - 1) {
                if (!set.isHighlightEnabled()) return;
                if (highlighted != null && (int) highlighted[0].getX() == i) {
                    selectValue(null, null);
                } else {
                    selectValue(e, new Highlight(i, e.getY(), 0));
                }
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) return super.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
