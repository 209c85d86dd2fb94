// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * The chart's drawing area and its touch matrix. The matrix works on x only: MSCALE_X is the zoom
 * (at least 1) and MTRANS_X the pan in pixels; a point at distance d from the content's left edge
 * is drawn at contentLeft + d * scaleX + transX.
 */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();
    private final Matrix matrixTouch = new Matrix();
    private float chartWidth;
    private float chartHeight;
    private float minScaleX = 1f;
    private float maxScaleX = Float.MAX_VALUE;

    public void setChartDimens(float width, float height) {
        // Unlike the library, this does not recompute the content area, so restrainViewPort must
        // be called after it.
        chartWidth = width;
        chartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }

    public void setScaleXLimits(float min, float max) {
        minScaleX = Math.max(1f, min);
        maxScaleX = Math.max(minScaleX, max);
    }

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    public float getScaleX() {
        float[] v = new float[9];
        matrixTouch.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    public float getTransX() {
        float[] v = new float[9];
        matrixTouch.getValues(v);
        return v[Matrix.MTRANS_X];
    }

    /**
     * Takes newMatrix as the touch matrix, kept within the zoom limits and so that the content
     * still fills the drawing area, and redraws the chart when invalidate is true.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        float[] v = new float[9];
        newMatrix.getValues(v);
        float scaleX = Math.min(Math.max(v[Matrix.MSCALE_X], minScaleX), maxScaleX);
        float maxPan = contentRect.width() * (scaleX - 1f);
        float transX = Math.min(0f, Math.max(-maxPan, v[Matrix.MTRANS_X]));
        matrixTouch.setValues(new float[]{scaleX, 0f, transX, 0f, 1f, 0f, 0f, 0f, 1f});
        if (newMatrix != matrixTouch) newMatrix.set(matrixTouch);
        if (invalidate && chart != null) chart.invalidate();
        return matrixTouch;
    }
}
