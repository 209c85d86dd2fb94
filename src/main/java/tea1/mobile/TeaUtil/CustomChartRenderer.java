package tea1.mobile.TeaUtil;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of the market summary's single stacked bar; it draws the bar as the chart's own
 * renderer does.
 */
public class CustomChartRenderer extends BarChartRenderer {

    /**
     * Adds no drawing of its own, so every step of the bar comes from BarChartRenderer.
     */
    public CustomChartRenderer(HorizontalBarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
