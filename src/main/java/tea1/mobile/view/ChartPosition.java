/*
 * Shows a pie chart dialog of named values, one slice per chartResult given to the constructor.
 * onCreateView inflates the layout and configures the PieChart, then calls setData, which builds
 * the slices, colors and labels from ChartResultCollection and hands them to mChart. mChart must
 * be assigned before setData runs, since setData writes straight into it. The value selection
 * callbacks are registered but do nothing.
 */
package tea1.mobile.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.chartResult;

public class ChartPosition extends DialogFragment implements OnChartValueSelectedListener {


    int[] colorcodes;
    /**
     * Set in setData to 100 divided by the sum of all values, the multiplier that turns a value
     * into its percentage share; for values 30 and 70 it is 1.0. With no values the sum stays 0
     * and the double division gives Infinity instead of throwing.
     */
    double factor;
    ArrayList<chartResult> ChartResultCollection = new ArrayList<chartResult>();
    TextView tvvalue;
    int NumberOfStocks;
    private PieChart mChart;
    private Typeface tf;
    ArrayList<String> xVals;
    ArrayList<Entry> yVals1;

    /**
     * Keeps the given list and its size; the no-argument constructor leaves the empty list and a
     * count of 0, so setData then builds no slices.
     */
    public ChartPosition(ArrayList<chartResult> chartResults) {
        ChartResultCollection = chartResults;
        NumberOfStocks = chartResults.size();
    }

    public ChartPosition() {
    }

    /**
     * count must not exceed the list size, since each loop indexes ChartResultCollection from 0 up
     * to count minus 1.
     */
    private void setData(int count, float range) {

        yVals1 = new ArrayList<Entry>();
        double totalKeys = 0;
        for (int i = 0; i < count; i++) {
            totalKeys += ChartResultCollection.get(i).getValue();
            yVals1.add(new Entry(ChartResultCollection.get(i).getValue(), i));
        }
        factor = 100 / totalKeys;

        xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++)
            xVals.add(ChartResultCollection.get(i).getName());

        // The data set is built from the values and xVals, one slice per entry.
        ArrayList<PieEntry> pieEntries = new ArrayList<PieEntry>();
        for (int i = 0; i < count; i++)
            pieEntries.add(new PieEntry(ChartResultCollection.get(i).getValue(), xVals.get(i)));
        PieDataSet dataSet = new PieDataSet(pieEntries, "Stocks Results");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // The palettes are joined in this order so more slices get distinct colors before any
        // color is reused.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tf);
        mChart.setData(data);
        // Clears any slice highlighted from earlier data, then redraws with the new set.
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chart_position, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        tvvalue=(TextView)v.findViewById(R.id.textView1);
        mChart = (PieChart) v.findViewById(R.id.chart1);
        // Percent mode is switched on here but flipped back off after setData, so it ends up off.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setText("");
        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setTransparentCircleColor(Color.WHITE);

        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setOnChartValueSelectedListener(this);

        mChart.setCenterText("Stock Position Chart");
        mChart.animateXY(1800, 1800);
        setData(NumberOfStocks, 100);
        mChart.setUsePercentValues(!mChart.isUsePercentValuesEnabled());
        // Inverts each data set's value-drawing flag from its current setting; getData() is
        // non-null here because setData has just assigned it.
        for (IPieDataSet set : mChart.getData().getDataSets())
            set.setDrawValues(!set.isDrawValuesEnabled());
        // A second, eased Y animation runs now that the data exists.
        mChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);



        Legend colorBoxes = mChart.getLegend();
        // The legend colors are read into colorcodes before the legend is disabled, so they are
        // available even though the legend is hidden.
        colorcodes = colorBoxes.getColors();
        colorBoxes.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        colorBoxes.setXOffset(5f);
        colorBoxes.setXEntrySpace(7f);
        colorBoxes.setYEntrySpace(5f);
        colorBoxes.setEnabled(false);
        return v;
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry arg0, Highlight arg1) {

    }
}
