// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Base of every chart: a plain View holding the data, which it reads again on each draw, so a
 * caller that edits its lists in place only needs invalidate().
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final ChartAnimator animator;
    protected final Description description = new Description();
    protected final Legend legend = new Legend(this);
    protected final XAxis xAxis = new XAxis();
    protected OnChartValueSelectedListener selectionListener;
    protected MarkerView marker;
    protected Highlight[] highlighted;
    protected float dragDecelerationFrictionCoef = 0.9f;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        textPaint.setTextSize(dp(10f));
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /**
     * Only redraws; the library's version instead recalculates the data bounds and offsets from
     * the data.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    /** Sets the selected values without telling the listener; null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    public void animateY(int durationMillis) {
        animator.animateY(durationMillis);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animator.animateY(durationMillis, easing);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animator.animateXY(durationMillisX, durationMillisY);
    }

    /**
     * Stored as given; the library clamps the value so it is not below 0 and stays under 1.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    /** A tap selected entry e (the caller's own object) or, with e null, cleared the selection. */
    protected void selectValue(Entry e, Highlight h) {
        if (e == null || h == null) {
            highlighted = null;
            if (selectionListener != null) selectionListener.onNothingSelected();
        } else {
            highlighted = new Highlight[]{h};
            if (selectionListener != null) selectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    protected boolean hasEntries() {
        if (data == null) return false;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            if (set.getEntryCount() > 0) return true;
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
    }

    protected void drawDescription(Canvas canvas) {
        String text = description.getText();
        if (text == null || text.isEmpty()) return;
        // Always black, right-aligned 5 dp in from the bottom-right corner; the library instead
        // uses the Description's own text color, size, typeface and position.
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, getWidth() - dp(5f), getHeight() - dp(5f), textPaint);
    }

    protected void drawMarker(Canvas canvas, float x, float y) {
        if (marker != null) marker.draw(canvas, x, y, getWidth(), getHeight());
    }
}
