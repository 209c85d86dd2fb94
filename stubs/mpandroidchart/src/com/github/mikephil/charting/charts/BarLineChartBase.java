// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Common part of the line and bar charts: axes, grid, the value-to-pixel mapping, x zoom and pan
 * through the ViewPortHandler's touch matrix, tap selection and the marker. Only x zooms.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private OnChartGestureListener gestureListener;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean drawGridBackground;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private int borderColor = Color.BLACK;
    private float borderWidth = 1f;
    private boolean customOffsets;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private float minVisibleX, maxVisibleX;
    private float minVisibleY, maxVisibleY;

    /** Ranges of the current draw; entryXMin/Max cover the entries only. */
    protected float xMin, xMax, yMin, yMax, entryXMin, entryXMax;

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final DecimalFormat defaultFormat =
            new DecimalFormat("###,###,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    private final float[] point = new float[2];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private MotionEvent currentEvent;
    private ChartTouchListener.ChartGesture lastGesture = ChartTouchListener.ChartGesture.NONE;
    private float downX, lastX;
    private boolean dragging;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (gestureListener != null) gestureListener.onChartSingleTapped(e);
                highlightAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
                if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
                // Zooms only x, by 1.4, around the tap. MPAndroidChart's double tap also zooms y
                // by 1.4 when y scaling is enabled.
                if (doubleTapToZoom && scaleXEnabled) zoomX(1.4f, e.getX(), e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                lastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
                if (gestureListener != null) gestureListener.onChartLongPressed(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only reported, so no scrolling follows. MPAndroidChart's drag deceleration, on
                // by default, keeps the chart moving after a fling.
                lastGesture = ChartTouchListener.ChartGesture.FLING;
                if (gestureListener != null) gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleXEnabled) return false;
                float factor = detector.getPreviousSpanX() > 0
                        ? detector.getCurrentSpanX() / detector.getPreviousSpanX() : detector.getScaleFactor();
                lastGesture = ChartTouchListener.ChartGesture.PINCH_ZOOM;
                zoomX(factor, detector.getFocusX(), currentEvent);
                return true;
            }
        });
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    /** Fixes the space (px) between the view's edges and the drawing area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        customOffsets = true;
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setPinchZoom(boolean enabled) {
        // Stored only: pinch zoom here always scales x alone. In MPAndroidChart this flag makes a
        // pinch scale both axes together.
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    /** Limits x zoom so that between minXRange and maxXRange x units are visible. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        minVisibleX = minXRange;
        maxVisibleX = maxXRange;
        invalidate();
    }

    /** Kept only: the stand-in does not zoom on y. */
    public void setVisibleYRange(float minYRange, float maxYRange, YAxis.AxisDependency axis) {
        minVisibleY = minYRange;
        maxVisibleY = maxYRange;
    }

    protected boolean isHorizontal() {
        return false;
    }

    /** Half the space an entry takes around its x (half a bar for bar charts). */
    protected float xSpace() {
        return 0f;
    }

    /** Whether the y range always includes zero (bars grow from zero). */
    protected boolean startAtZero() {
        return false;
    }

    protected abstract void drawData(Canvas canvas);

    /** y of an entry for range purposes: {low, high}. */
    protected float[] yExtent(Entry e) {
        return new float[]{e.getY(), e.getY()};
    }

    private boolean calcRanges() {
        boolean any = false;
        float x0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y0 = Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] ext = yExtent(e);
                x0 = Math.min(x0, e.getX());
                x1 = Math.max(x1, e.getX());
                y0 = Math.min(y0, ext[0]);
                y1 = Math.max(y1, ext[1]);
                any = true;
            }
        }
        if (!any) return false;
        entryXMin = x0;
        entryXMax = x1;
        xMin = x0 - xSpace();
        xMax = x1 + xSpace();
        if (xAxis.isAxisMinCustom()) xMin = xAxis.getAxisMinimum();
        // A single x value widens to one unit centred on it. MPAndroidChart widens such a range by
        // one unit on each side.
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax = xMin + 1f;
        }
        if (startAtZero()) {
            y0 = Math.min(0f, y0);
            y1 = Math.max(0f, y1);
        } else {
            float range = y1 - y0;
            if (range == 0) range = Math.abs(y1) > 0 ? Math.abs(y1) : 1f;
            y0 -= range * 0.1f;
            y1 += range * 0.1f;
        }
        // One y range serves both axes and every data set, and only the left axis's custom minimum
        // applies. MPAndroidChart gives each y axis its own range, from the sets that depend on
        // it, and honours both custom minimum and maximum.
        if (axisLeft.isAxisMinCustom()) y0 = axisLeft.getAxisMinimum();
        if (y1 <= y0) y1 = y0 + 1f;
        yMin = y0;
        yMax = y1;
        return true;
    }

    private void calcOffsets() {
        if (customOffsets) {
            viewPortHandler.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
            return;
        }
        // Fixed margins of 44 dp for y labels and 18 dp for x labels, whatever the labels' widths.
        // MPAndroidChart measures the longest label to size these offsets.
        float small = dp(8f);
        boolean x = !isHorizontal() && xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        viewPortHandler.restrainViewPort(
                showsLabels(axisLeft) ? dp(44f) : small,
                x && xAxis.getPosition() == XAxis.XAxisPosition.TOP ? dp(18f) : small,
                showsLabels(axisRight) ? dp(44f) : small,
                x && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? dp(18f) : small);
    }

    private boolean showsLabels(AxisBase axis) {
        return !isHorizontal() && axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    /** Maps a value to its pixel: out[0] = x, out[1] = y. */
    public void valueToPixel(float x, float y, float[] out) {
        RectF c = viewPortHandler.getContentRect();
        float fx = (x - xMin) / (xMax - xMin);
        float fy = (y - yMin) / (yMax - yMin);
        if (isHorizontal()) {
            out[0] = c.left + fy * c.width();
            out[1] = c.bottom - fx * c.height();
        } else {
            out[0] = c.left + fx * c.width() * viewPortHandler.getScaleX() + viewPortHandler.getTransX();
            out[1] = c.bottom - fy * c.height();
        }
    }

    private float pixelToX(float px) {
        RectF c = viewPortHandler.getContentRect();
        float f = (px - c.left - viewPortHandler.getTransX()) / (c.width() * viewPortHandler.getScaleX());
        return xMin + f * (xMax - xMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || !calcRanges()) return;
        calcOffsets();
        float range = xMax - xMin;
        viewPortHandler.setScaleXLimits(maxVisibleX > 0 ? range / maxVisibleX : 1f,
                minVisibleX > 0 ? range / minVisibleX : Float.MAX_VALUE);
        viewPortHandler.refresh(viewPortHandler.getMatrixTouch(), this, false);
        RectF c = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            backgroundPaint.setColor(gridBackgroundColor);
            canvas.drawRect(c, backgroundPaint);
        }
        if (!isHorizontal()) drawAxes(canvas, c);
        int save = canvas.save();
        canvas.clipRect(c);
        drawData(canvas);
        canvas.restoreToCount(save);
        if (highlighted != null && marker != null) {
            valueToPixel(highlighted[0].getX(), highlighted[0].getY(), point);
            drawMarker(canvas, point[0], point[1]);
        }
        drawDescription(canvas);
    }

    private void drawAxes(Canvas canvas, RectF c) {
        List<Float> yTicks = yTicks();
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            boolean left = axis == axisLeft;
            if (axis.isDrawGridLinesEnabled()) {
                setGridPaint(axis);
                for (float v : yTicks) {
                    valueToPixel(xMin, v, point);
                    canvas.drawLine(c.left, point[1], c.right, point[1], gridPaint);
                }
            }
            gridPaint.setPathEffect(null);
            if (axis.isDrawZeroLineEnabled() && yMin < 0 && yMax > 0) {
                valueToPixel(xMin, 0f, point);
                gridPaint.setColor(Color.GRAY);
                canvas.drawLine(c.left, point[1], c.right, point[1], gridPaint);
            }
            if (axis.isDrawAxisLineEnabled()) {
                gridPaint.setColor(Color.GRAY);
                float ax = left ? c.left : c.right;
                canvas.drawLine(ax, c.top, ax, c.bottom, gridPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                textPaint.setColor(axis.getTextColor());
                textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float tx = left ? c.left - dp(4f) : c.right + dp(4f);
                for (float v : yTicks) {
                    valueToPixel(xMin, v, point);
                    canvas.drawText(label(axis, v), tx, point[1] + textPaint.getTextSize() / 3f, textPaint);
                }
            }
        }
        if (!xAxis.isEnabled()) return;
        List<Float> xTicks = xTicks(c);
        if (xAxis.isDrawGridLinesEnabled()) {
            setGridPaint(xAxis);
            for (float v : xTicks) {
                valueToPixel(v, yMin, point);
                canvas.drawLine(point[0], c.top, point[0], c.bottom, gridPaint);
            }
        }
        gridPaint.setPathEffect(null);
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xAxis.isDrawAxisLineEnabled()) {
            gridPaint.setColor(Color.GRAY);
            float ay = bottom ? c.bottom : c.top;
            canvas.drawLine(c.left, ay, c.right, ay, gridPaint);
        }
        if (xAxis.isDrawLabelsEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float ty = bottom ? c.bottom + textPaint.getTextSize() + dp(3f) : c.top - dp(4f);
            for (float v : xTicks) {
                valueToPixel(v, yMin, point);
                canvas.drawText(label(xAxis, v), point[0], ty, textPaint);
            }
        }
    }

    private void setGridPaint(AxisBase axis) {
        gridPaint.setColor(axis.getGridColor());
        gridPaint.setStrokeWidth(dp(0.5f));
        gridPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private String label(AxisBase axis, float value) {
        IAxisValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, axis) : defaultFormat.format(value);
    }

    /** About six round values across the y range. */
    private List<Float> yTicks() {
        List<Float> ticks = new ArrayList<>();
        double range = yMax - yMin;
        // Aims at five intervals with a step of 1, 2, 5 or 10 times a power of ten; no axis label
        // count or granularity is read. For 0..230, raw is 46 and the step is 50, giving 0, 50,
        // 100, 150, 200.
        double raw = range / 5;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double step = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * magnitude;
        for (double v = Math.ceil(yMin / step) * step; v <= yMax + step * 1e-6; v += step) {
            ticks.add((float) v);
        }
        return ticks;
    }

    /** Whole x values of the entries that are in view, thinned out to fit the width. */
    private List<Float> xTicks(RectF c) {
        List<Float> ticks = new ArrayList<>();
        // Only whole x values from the first to the last entry get labels, about one per 60 dp of
        // width. MPAndroidChart spaces x labels the way it spaces y labels, from the axis label
        // count.
        float lo = (float) Math.max(Math.ceil(pixelToX(c.left)), Math.ceil(entryXMin));
        float hi = (float) Math.min(Math.floor(pixelToX(c.right)), Math.floor(entryXMax));
        if (hi < lo) return ticks;
        int maxLabels = Math.max(1, (int) (c.width() / dp(60f)));
        float step = Math.max(1f, (float) Math.ceil((hi - lo + 1) / maxLabels));
        for (float v = lo; v <= hi; v += step) ticks.add(v);
        return ticks;
    }

    private void zoomX(float factor, float focusX, MotionEvent event) {
        Matrix m = viewPortHandler.getMatrixTouch();
        m.postScale(factor, 1f, focusX - viewPortHandler.getContentRect().left, 0f);
        viewPortHandler.refresh(m, this, true);
        if (gestureListener != null) gestureListener.onChartScale(event, factor, 1f);
    }

    /** Selects the entry nearest to the tap along x; tapping the selected one clears it. */
    private void highlightAt(float px, float py) {
        if (data == null || !calcRanges()) return;
        Entry best = null;
        int bestSet = -1;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                valueToPixel(e.getX(), e.getY(), point);
                // Only the x distance counts, so when several sets have an entry at the same x,
                // the first set wins. MPAndroidChart breaks such ties by the pixel distance to the
                // tap.
                float d = isHorizontal() ? Math.abs(point[1] - py) : Math.abs(point[0] - px);
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                    bestSet = s;
                }
            }
        }
        if (best == null) return;
        if (highlighted != null && highlighted[0].getX() == best.getX() && highlighted[0].getDataSetIndex() == bestSet) {
            selectValue(null, null);
        } else {
            selectValue(best, new Highlight(best.getX(), best.getY(), bestSet));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (data == null) return super.onTouchEvent(ev);
        currentEvent = ev;
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                lastGesture = ChartTouchListener.ChartGesture.NONE;
                if (gestureListener != null) gestureListener.onChartGestureStart(ev, lastGesture);
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    float dx = ev.getX() - lastX;
                    if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) dragging = true;
                    if (dragging) {
                        lastGesture = ChartTouchListener.ChartGesture.DRAG;
                        if (viewPortHandler.getScaleX() > 1f) {
                            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                            Matrix m = viewPortHandler.getMatrixTouch();
                            m.postTranslate(dx, 0f);
                            viewPortHandler.refresh(m, this, true);
                        }
                        if (gestureListener != null) gestureListener.onChartTranslate(ev, dx, 0f);
                    }
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
                if (gestureListener != null) gestureListener.onChartGestureEnd(ev, lastGesture);
                break;
            default:
                break;
        }
        return true;
    }
}
