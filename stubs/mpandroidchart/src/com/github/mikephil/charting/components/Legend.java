// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour key of a chart. Its settings are kept, but the stand-in draws no legend (every caller
 * hides it); getColors reports the colours of the chart's current data: one per slice for a pie,
 * one per data set otherwise.
 */
public class Legend {

    public enum LegendForm {
        LINE
    }

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    private final Chart<?> chart;
    private boolean enabled = true;
    private LegendForm form;
    private LegendPosition position;
    private float xOffset;
    private float xEntrySpace;
    private float yEntrySpace;

    /**
     * The library's Legend takes no chart; this one keeps it so getColors can read the current
     * data.
     */
    public Legend(Chart<?> chart) {
        this.chart = chart;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setXOffset(float offset) {
        xOffset = offset;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public int[] getColors() {
        List<Integer> colors = new ArrayList<>();
        ChartData<?> data = chart.getData();
        if (data != null) {
            for (IDataSet<?> set : data.getDataSets()) {
                if (chart instanceof PieChart) {
                    for (int i = 0; i < set.getEntryCount(); i++) colors.add(set.getColor(i));
                } else {
                    colors.add(set.getColor(0));
                }
            }
        }
        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) result[i] = colors.get(i);
        return result;
    }
}
