/*
 * Mirrors horizontal zoom and pan from one chart onto another. Scale and translate gestures call
 * syncCharts, which copies the X scale and X translation of the source chart's touch matrix into
 * the destination's matrix and redraws the destination. The destination keeps its own Y scale and
 * Y translation, and every other gesture callback does nothing.
 */
package tea1.mobile.TeaUtil;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CoupleChartGestureListener implements OnChartGestureListener
{
    private Chart srcChart;
    private Chart dstChart;

    public CoupleChartGestureListener(Chart srcChart, Chart dstChart)
    {
        this.srcChart = srcChart;
        this.dstChart = dstChart;
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY)
    {
        syncCharts();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY)
    {
        syncCharts();
    }

    public void syncCharts()
    {
        float[] csrc, cdst;
        ViewPortHandler vh;

        // Android matrices are 3x3 and are read and written as nine floats indexed by the
        // Matrix.M* constants.
        csrc = new float[9];
        cdst = new float[9];
        vh = srcChart.getViewPortHandler();
        vh.getMatrixTouch().getValues(csrc); //get current chart transformation values
        // A destination that is not visible is left as it is and only catches up on the next
        // gesture after it becomes visible.
        if (dstChart.getVisibility() == View.VISIBLE) {
            Matrix m = dstChart.getViewPortHandler().getMatrixTouch();
            m.getValues(cdst);
            cdst[Matrix.MSCALE_X] = csrc[Matrix.MSCALE_X]; //set scale of src to dst
            cdst[Matrix.MTRANS_X] = csrc[Matrix.MTRANS_X]; //set translation of src to dst
            m.setValues(cdst);//set matrix values to dst mView matrix
            // refresh applies the edited matrix to the destination and, because of the true
            // argument, invalidates it so it redraws.
            dstChart.getViewPortHandler().refresh(m,dstChart, true);
        }

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartLongPressed(MotionEvent me) { }

    @Override
    public void onChartDoubleTapped(MotionEvent me) { }

    @Override
    public void onChartSingleTapped(MotionEvent me) { }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) { }

}
