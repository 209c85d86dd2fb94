package tea1.mobile.TeaUtil;

import android.app.Activity;
import android.util.Log;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.EGXChartResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.PushUtils.EgxLargeValueFormatter;

/**
 * The line chart that opens under a market index: initLineChart styles it, setChartData loads
 * and plots the index's points.
 */
public class EGCChartUtil {

    private static final String TAG = "EGCChartUtil";

    /**
     * Styles the chart only (no data), so it is safe on every bind: no description or legend, no
     * zoom, time labels below, index values on the left axis as whole numbers.
     */
    public static void initLineChart(LineChart chart) {
        // Read from the chart's own context, so axis text follows the theme in use.
        int accent = Utils.getAttributeColor(chart.getContext(), R.attr.accent);

        // Empty text hides the description label.
        chart.getDescription().setText("");
        chart.getLegend().setEnabled(false);
        // With every zoom gesture off, the whole series always fits the view.
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(accent);

        // Only the left axis shows values; a right axis would repeat them.
        chart.getAxisRight().setEnabled(false);
        YAxis yAxis = chart.getAxisLeft();
        // 10 px dashes with 10 px gaps, starting at phase 0.
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setTextColor(accent);
        yAxis.setValueFormatter(new EgxLargeValueFormatter());
    }

    /**
     * Loads the points of index symbol (GET api/watchlist/GetEGXIChart/{symbol}) and plots V in
     * reply order, point i at x = i, labelled with the time part of T (the text after its last
     * space, or all of T). Points without V are left out. A failed call or a reply that comes
     * after the activity has finished leaves the chart as it was.
     */
    public static void setChartData(String symbol, final LineChart chart, final Activity activity) {
        try {
            Retro.callRetrofitGetEGXChart(new NetworkResponse<List<EGXChartResponse>>() {
                @Override
                public void onSuccess(List<EGXChartResponse> points) {
                    // A reply can arrive after the screen has closed; it is dropped then, as is a
                    // null list, and the chart is left untouched.
                    if (points == null || activity == null || activity.isFinishing()) return;

                    // An empty reply still replaces the chart's data with an empty set.
                    ArrayList<Entry> entries = new ArrayList<>();
                    final ArrayList<String> labels = new ArrayList<>();
                    for (EGXChartResponse point : points) {
                        if (point.getV() == null) continue;
                        // x is the count of points kept so far, not the reply index, so skipped
                        // points leave no gap: when the second of three has no V, the other two
                        // get x 0 and 1.
                        entries.add(new Entry(entries.size(), point.getV().floatValue()));
                        String time = point.getT() == null ? "" : point.getT();
                        // lastIndexOf gives -1 when there is no space, so +1 keeps all of T; "day
                        // 10:30" gives "10:30".
                        labels.add(time.substring(time.lastIndexOf(' ') + 1));
                    }

                    // The label is left empty because the legend is off.
                    LineDataSet dataSet = new LineDataSet(entries, "");
                    dataSet.setColors(Utils.getAttributeColor(activity, R.attr.accent));
                    dataSet.setLineWidth(1.5f);
                    dataSet.setDrawCircles(false);
                    dataSet.setDrawValues(false);
                    dataSet.setDrawFilled(true);

                    // labels grows in step with entries, so x indexes its own point's label. A
                    // fractional axis value takes the label of the point before it (2.6 shows
                    // label 2); values outside the range show nothing.
                    chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            int index = (int) value;
                            return index >= 0 && index < labels.size() ? labels.get(index) : "";
                        }
                    });
                    chart.setData(new LineData(dataSet));
                    // Recomputes the axis ranges for the new data before invalidate redraws.
                    chart.notifyDataSetChanged();
                    chart.invalidate();
                }

                @Override
                public void onFailure(String s) {
                    // Only logged; the chart keeps what it already showed.
                    Log.d(TAG, "chart failed: " + s);
                }
            }, symbol);
        } catch (CertificateException e) {
            // Setting up the call can fail on certificate, key store or I/O errors; each is only
            // printed, and the chart stays as it was.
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
    }
}
