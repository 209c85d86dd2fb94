/*
 * Draws the intraday history of one stock as two stacked charts: a filled line of close prices
 * above bars of traded quantity, both placed on the same x index. onCreateView first runs
 * initiateCharts, which creates the lists, finds the charts, couples their gestures and installs
 * the x-axis label formatters. It then requests intraday data with the ISIN stored in the
 * arguments. The success callback fills three parallel lists (entries, labels, barEntities), where
 * index i is the same data point in each, and then builds and styles both data sets. Tapping a
 * line point fills the marker from the same index in all three lists. When the axis asks for a
 * label at a fractional x, a time is interpolated between the neighbouring labels.
 */
package tea1.mobile.view;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.IntradayResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.CoupleChartGestureListener;
import tea1.mobile.TeaUtil.CustomLargeValueFormatter;
import tea1.mobile.TeaUtil.CustomMarkerView;
import tea1.mobile.TeaUtil.Utils;

public class ChartFragment extends Fragment {
    private View rootView;
    private static final String TAG = "chartTag";


    LineChart lineChart;
    WatchListResult watchListItem;


    BarChart chart;
    ArrayList<BarEntry> barEntities;
    BarData barData;
    BarDataSet barDataSet;


    /**
     * Bar fill colour, applied to every bar through setColors.
     */
    public static final int[] COLORS = {
            Color.rgb(0, 255, 252)
    };


    /**
     * Colour of the line data set, whose fill comes from the chartcolor drawable.
     */
    public static final int[] COLORFUL = {
            Color.rgb(255, 255, 255)
    };


    /**
     * Close prices with x set to the point's position. Whatever index an entry has here, the same
     * index in labels and barEntities belongs to the same point, and both the marker and the
     * x-axis formatters depend on this.
     */
    private ArrayList<Entry> entries;
    ArrayList<String> labels; // time labels drawn on the X axis

    /**
     * The item is set on the field, and its ISIN is kept in arguments so it survives if the
     * system recreates the fragment.
     */
    public static ChartFragment newInstance(WatchListResult watchListItem) {
        ChartFragment fragment = new ChartFragment();
        fragment.watchListItem = watchListItem;
        Bundle args = new Bundle();
        args.putString("stockisin", watchListItem.getStockisin());
        fragment.setArguments(args);
        return fragment;
    }

    public ChartFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_chartfragment, container, false);

        // Must run before the request so that the lists and chart views exist when the callback
        // adds to them.
        initiateCharts();



        try {
            // The ISIN comes from the arguments rather than watchListItem, so the request still
            // works after the system recreates the fragment and the field is gone.
            Retro.callRetrofitIntraday(new NetworkResponse<List<IntradayResponse>>() {
                @Override
                public void onSuccess(List<IntradayResponse> alert) {

                    try {
                        // A null or empty response returns early and leaves both charts with no
                        // data.
                        if (alert == null || alert.size() <= 0) return;


                        Log.d(TAG, "Got: " + alert.size());


                        for (int i = 0; i < alert.size(); i++) {
                            Log.d(TAG, alert.get(i).toString());

                            // The close price arrives as a string. A non-numeric value throws
                            // NumberFormatException, which escapes onSuccess because only
                            // IllegalStateException is caught here.
                            float stockPrice = Float.parseFloat(alert.get(i).getClose());
                            entries.add(new Entry(i, stockPrice));

                            // Keeps the text after the first space of the timestamp, the time of
                            // day that timeToNumber later splits on ':'. A timestamp with no space
                            // throws ArrayIndexOutOfBoundsException.
                            String time = alert.get(i).getT().split(" ")[1];
                            labels.add(time);

                            // BARCHART

                            long stockValue = alert.get(i).getQty();

                            // Bars use the same x as the line entries, so both charts line up
                            // point by point and coupled pans stay aligned.
                            float index = i;
                            barEntities.add(new BarEntry(index, stockValue));

                        }

                        LineDataSet dataset = new LineDataSet(entries, "");


                        // getResources() throws IllegalStateException if the fragment has already
                        // been detached when the response arrives. The catch around this block
                        // exists for that case and silently skips drawing.
                        Drawable drawable = getResources().getDrawable(R.drawable.chartcolor);

                        dataset.setFillDrawable(drawable);

                        LineData data = new LineData(dataset);


                        dataset.setColors(COLORFUL);
                        dataset.setDrawFilled(true);



                        lineChart.setData(data);


                        // There is only the one data set built above. Circles and value labels are
                        // turned off and the line width is set to zero, so only the drawable fill
                        // shows.
                        for (ILineDataSet iLineDataSet : lineChart.getData().getDataSets())
                        {
                            LineDataSet set = (LineDataSet) iLineDataSet;
                            set.setDrawCircles(false);
                            set.setDrawValues(false);


                            set.setLineWidth(0f);
                        }


                        //Animation
                        lineChart.animateY(3000);

                        //Description label
                        lineChart.getDescription().setText("");
                        lineChart.getLegend().setEnabled(false);

                        lineChart.setBorderColor(Color.WHITE);
                        lineChart.setBorderWidth(10);


                        // X-Axis style
                        XAxis xAxis = lineChart.getXAxis();
                        xAxis.setDrawGridLines(false);
                        xAxis.setTextColor(Utils.getAttributeColor(lineChart.getContext(),R.attr.accent));

                        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


                        // Y-Axis style
                        lineChart.getAxisRight().setEnabled(false);

                        YAxis yAxis = lineChart.getAxisLeft();

                        yAxis.removeAllLimitLines();
                        yAxis.enableGridDashedLine(10f, 10f, 0f);

                        yAxis.setDrawZeroLine(false);

                        // draw limit lines behind data instead of on top
                        yAxis.setDrawLimitLinesBehindData(true);
                        yAxis.setTextColor(Utils.getAttributeColor(lineChart.getContext(),R.attr.accent));

                        // Set value formatter for Y-Axis
                        yAxis.setValueFormatter(new IAxisValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, AxisBase axis) {
                                // The English locale fixes the decimal separator as a dot, so 12.5
                                // is shown as "12.500" whatever the device language.
                                return String.format(Locale.ENGLISH, "%.3f", value);
                            }
                        });



                        chart.setDrawGridBackground(false);
                        chart.setGridBackgroundColor(Utils.getAttributeColor(lineChart.getContext(),R.attr.accent));


                        // disable description text
                        chart.getDescription().setText("");


                        chart.getLegend().setEnabled(false);

                        barDataSet = new BarDataSet(barEntities, "");
                        barData = new BarData(barDataSet);

                        barDataSet.setColors(COLORS);


                        barData.setValueFormatter(new LargeValueFormatter());

                        chart.setData(barData);
                        barData.setDrawValues(false);



                        chart.animateY(3000);



                        LimitLine ll1 = new LimitLine(10f, "Index 10");
                        ll1.setLineWidth(4f);
                        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);


                        XAxis xAxisbar = chart.getXAxis();
                        xAxisbar.setGridColor(Utils.getAttributeColor(lineChart.getContext(),R.attr.accent));

                        
                        xAxisbar.setTextColor(Utils.getAttributeColor(lineChart.getContext(),R.attr.accent));
                        xAxisbar.setDrawGridLines(false);


                        xAxisbar.setPosition(XAxis.XAxisPosition.BOTTOM);

                        ll1.setTextSize(10f);


                        YAxis leftAxisbar = chart.getAxisLeft();
                        leftAxisbar.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
                        // The volume axis starts at zero so that bar heights stay proportional to
                        // quantity.
                        leftAxisbar.setAxisMinValue(0f);

                        leftAxisbar.enableGridDashedLine(10f, 10f, 0f);
                        leftAxisbar.setDrawZeroLine(false);

                        // draw limit lines behind data instead of on top
                        leftAxisbar.setDrawLimitLinesBehindData(true);
                        leftAxisbar.setTextColor(Utils.getAttributeColor(lineChart.getContext(),R.attr.accent));


                        // Set value formatter for Y-Axis
                        leftAxisbar.setValueFormatter(new CustomLargeValueFormatter());


                        chart.getAxisRight().setEnabled(false);

                        Legend legend = chart.getLegend();
                        legend.setForm(Legend.LegendForm.LINE);
                        chart.invalidate();

                    }catch (IllegalStateException ex){
                    }

                }

                @Override
                public void onFailure(String s) {
                }
            }, getArguments().getString("stockisin"), "-1");

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }




        // The tapped entry's position in entries is used as the index into labels and barEntities.
        // For example, tapping the third point reads labels.get(2) and barEntities.get(2), and the
        // marker shows "T: <time>\nP: <price>\nV: <volume>".
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                String formattedTime = labels.get(entries.indexOf(e));
                String Price = String.valueOf(e.getY());
                String volumes = String.valueOf(barEntities.get(entries.indexOf(e)).getY());

                ((CustomMarkerView)lineChart.getMarker()).setText("T: "+formattedTime+"\nP: " + Price + "\nV: "+volumes+"\n");
            }

            @Override
            public void onNothingSelected() {

            }
        });


        return rootView;
    }

    /**
     * Creates new, empty lists on every view creation, so data from an earlier view is never drawn
     * again.
     */
    private void initiateCharts() {
        // Time(x) vs Close$(y)
        entries = new ArrayList<>();
        labels = new ArrayList<>();

        barEntities = new ArrayList<>();
        chart = (BarChart) rootView.findViewById(R.id.chartbar);
        lineChart = (LineChart) rootView.findViewById(R.id.chart1);


        CustomMarkerView mv = new CustomMarkerView(getActivity().getApplicationContext(), R.layout.custom_marker_view_layout);

        lineChart.setMarker(mv);

        // Each chart gets a listener with itself as source and the other as destination, so a pan
        // or zoom on either one is mirrored in both directions.
        chart.setOnChartGestureListener(new CoupleChartGestureListener(chart, lineChart));
        lineChart.setOnChartGestureListener(new CoupleChartGestureListener(lineChart, chart));

        chart.getLegend().setEnabled(false);
        lineChart.getLegend().setEnabled(false);




        // Both charts share the 120 px left offset so their plot areas line up vertically. Only
        // the bar chart keeps 50 px at the bottom for its x labels.
        chart.setViewPortOffsets(120,10,10,50);
        lineChart.setViewPortOffsets(120,10,10,0);

        chart.getAxis(YAxis.AxisDependency.LEFT).setAxisMinValue(0f);
        chart.getAxis(YAxis.AxisDependency.RIGHT).setAxisMinValue(0f);


        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);


        // Y scaling is disabled and pinch and double-tap zoom are off, so zooming stretches only
        // the time axis.
        chart.setScaleYEnabled(false);
        lineChart.setScaleYEnabled(false);


        chart.getXAxis().setAxisMinimum(0);

        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Negative positions, which come from axis padding, get a blank label.
                if (value  < 0) {
                    return "";
                }
                String formattedTime;

                // Fractional positions appear between data points once the chart is zoomed, and
                // are turned into times by getInterpolatedTime. Whole positions index labels
                // directly.
                if (Math.abs(((int) value) - value) > 0.0) {
                    formattedTime = getInterpolatedTime(value);
                } else {
                    formattedTime = labels.get((int) value);
                }


                if (!User.UserLocal.getLanguage().equals("en")) {
                    char[] digitChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
                    StringBuilder builder = new StringBuilder();


                    for (int i = 0; i < formattedTime.length(); i++) {
                        if (Character.isDigit(formattedTime.charAt(i)) == true) {
                            builder.append(digitChars[formattedTime.charAt(i) - '0']);
                        } else {
                            builder.append(formattedTime.charAt(i));
                        }
                    }

                    formattedTime = builder.toString();
                }

                return formattedTime;
            }
        });

        lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {


                String newValue = "";
                int index = 0;

                // Positive fractional values, which appear when zoomed, are interpolated between
                // the neighbouring labels as in the bar chart. Any other value with no entry at
                // this exact x falls back to index 0. With empty labels, get(0) throws.
                for (Entry item :
                        entries) {
                    // Float equality on x. If more than one entry matched, the last one would win.
                    if (item.getX() == value) {
                        index = entries.indexOf(item);
                    }
                }

                newValue = value > 0 && Math.abs(((int) value) - value) > 0.0 ? getInterpolatedTime(value) : labels.get(index);

                if (!User.UserLocal.getLanguage().equals("en")) {
                    char[] digitChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
                    StringBuilder builder = new StringBuilder();


                    for (int i = 0; i < newValue.length(); i++) {
                        if (Character.isDigit(newValue.charAt(i)) == true) {
                            builder.append(digitChars[newValue.charAt(i) - '0']);
                        } else {
                            builder.append(newValue.charAt(i));
                        }
                    }
                    newValue = builder.toString();
                }
                return newValue;

            }
        });

    }

    /**
     * Estimates a clock time at a fractional x. For example, with labels[3]="09:30",
     * labels[4]="09:40" and value 3.5: start is 570, end is 580, 0.5*10/1+570 = 575, and the
     * result is "9:35".
     */
    private String getInterpolatedTime(float value) {
        double start = Math.floor(value);
        double end = Math.ceil(value);

        int startIndex = (int) start;
        int endIndex = (int) end;


        // Past the last label there is nothing to interpolate toward, so the label is blank.
        // Callers pass only fractional values, so endIndex is startIndex + 1 and the divisor below
        // is never zero.
        if (endIndex >= labels.size()) return "";

        long startTime = timeToNumber(labels.get(startIndex));
        long endTime = timeToNumber(labels.get(endIndex));

        // linear interpolation between the neighbouring labels, in minutes
        long approximate = (long) ((value - startIndex) * (endTime - startTime) / (endIndex - startIndex)) + startTime;

        return numberToTime(approximate);
    }

    /**
     * Minutes since midnight from the hour and minute fields; any further fields such as seconds
     * are ignored. For example, "09:35" gives 9*60+35 = 575.
     */
    private long timeToNumber(String time) {
        String[] t1 = time.split(":");

        int hours = Integer.parseInt(t1[0]);
        int minutes = Integer.parseInt(t1[1]);

        return (long) (hours * 60) + minutes;
    }

    /**
     * Inverse of timeToNumber, without zero padding: 575 gives "9:35", and 545 gives "9:5".
     */
    private String numberToTime(long time) {
        return String.valueOf(time / 60) + ":" + time % 60;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
