/*
 * Shows a market summary in a fragment: one stacked horizontal bar splits listed stocks into
 * gainers, losers and unchanged, and text views show counts, percentages, turnover, trades and
 * volume. onCreateView builds the chart and views, asks Retro for a first summary and shows a gray
 * placeholder bar until data is drawn. Later summaries come in through the static refresh, which
 * reaches the most recently created fragment through currentInstance and runs on the UI thread.
 * setValues draws the bar and texts and, after the first load, compares the new summary with
 * oldData to flash changed views green or red for three seconds.
 */
package tea1.mobile.view.fragments.market_fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.MarketSummaryResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.CustomChartRenderer;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.User;
import tea1.mobile.view.control.GeneralTeaTextView;

public class MarketSummaryFragment extends Fragment {
    View rootView;
    HorizontalBarChart singleBarChart;
    GeneralTeaTextView totalTextView, gainersPerc, gainersVal, losersPerc, losersVal, unchangedPerc, unchangedVal;
    private GeneralTeaTextView volumeVal,turnOverVal,tradesVal;
    ImageView gainersSquare,losersSquare ,unchangedSquare;
    /**
     * Stays true until the first Retro response has been handled, so the first data drawn is never
     * compared with an earlier snapshot.
     */
    boolean firstLoad=true;
    /**
     * Last summary drawn by setValues; setColors compares against it, so it must be set before
     * firstLoad turns false.
     */
    MarketSummaryResponse oldData;
    NumberFormat numberFormat;
    /**
     * The assignment also stores the same Locale.US instance in numberFormat, so both fields refer
     * to one object; the cast assumes the US number instance is a DecimalFormat.
     */
    DecimalFormat formatter = (DecimalFormat) (numberFormat = NumberFormat.getNumberInstance(Locale.US));
    boolean isSubscribed=false;
    /**
     * Last fragment whose view was created; refresh updates only this one, and it is not cleared
     * when the view goes away.
     */
    static MarketSummaryFragment currentInstance;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_market_summary, container, false);
        // Groups whole numbers with commas and drops decimals, so 1234567.8 shows as "1,234,568"
        // under DecimalFormat's default half-even rounding.
        formatter.applyPattern("#,###,###");
        initiateChart();
        initiateTVS();

        gainersSquare= rootView.findViewById(R.id.gainersSquare);
        losersSquare= rootView.findViewById(R.id.losersSquare);
        unchangedSquare= rootView.findViewById(R.id.unchangedSquare);

        // Must be set before any refresh can reach this fragment; a newer fragment replaces it.
        currentInstance=this;




        try {
            Retro.callRetrofitMarketSummary(new NetworkResponse<MarketSummaryResponse>() {
                @Override
                public void onSuccess(MarketSummaryResponse response) {
                    // ArithmeticException falls back to the gray placeholder.
                    // IllegalStateException is ignored because android.app.Fragment throws it from
                    // getResources and getString once the fragment is detached.
                    try {
                        try {
                            outEmptyBar();
                            setValues(response);

                        } catch (ArithmeticException e) {
                            setEmptyBar();
                        }
                    } catch (IllegalStateException e) {

                    }
                    // Runs even when drawing failed, so every later summary is compared with
                    // oldData in setColors.
                    firstLoad=false;

                }
                // On failure nothing is redrawn, so the placeholder from setEmptyBar stays
                // visible.
                @Override
                public void onFailure(String message) {
                }
            });

        } catch (CertificateException e) {
            // The checked exceptions from starting the request are only printed, and the view is
            // still returned.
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

        try {
            // Runs after the request is started and resets the chart and texts to gray zeros; only
            // data drawn after this point stays on screen.
            setEmptyBar();
        } catch (IllegalStateException e) {

        }


        return rootView;
    }

    /**
     * Restores the legend squares to the same up, down and unchanged colors that setData uses for
     * the bar segments, undoing the gray set by setEmptyBar.
     */
    void outEmptyBar(){

        gainersSquare.setBackgroundColor(getResources().getColor(R.color.upColor));
        losersSquare.setBackgroundColor(getResources().getColor(R.color.downColor));
        unchangedSquare.setBackgroundColor(getResources().getColor(R.color.unchangedColor));
    }
    /**
     * Draws three equal segments of 10 in gray so the bar looks evenly split while no data exists.
     * It also zeroes every text and grays the legend squares.
     */
    void setEmptyBar() throws IllegalStateException {
        BarDataSet set;
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        yVals1.add(new BarEntry(0, new float[]{10,10,10}));


        // Reuses the first data set when the chart already has one and replaces only its entries;
        // otherwise a new BarData with highlighting off is attached.
        if (singleBarChart.getData() != null &&
                singleBarChart.getData().getDataSetCount() > 0) {

            set = (BarDataSet) singleBarChart.getData().getDataSetByIndex(0);
            set.setValues(yVals1);

        } else {
            set = new BarDataSet(yVals1,  "");
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);
            BarData data = new BarData(dataSets);
            data.setHighlightEnabled( false );
            singleBarChart.setData(data);
        }
        set.setStackLabels(new String[]{"", "", ""});
        int[] colorsArray=new int[]{Color.GRAY,Color.GRAY,Color.GRAY};
        set.setColors(colorsArray);
        set.setDrawIcons(false);
        set.setDrawValues(false);
        // The minimum height is set only here; setData keeps whatever height this chose.
        if(User.IsXlarge)
            singleBarChart.setMinimumHeight(60);
        else
            singleBarChart.setMinimumHeight(160);
        // The data, the chart and the view all have to be told about the change, or the bar keeps
        // its old segments on screen.
        singleBarChart.getData().notifyDataChanged();
        singleBarChart.notifyDataSetChanged();
        singleBarChart.invalidate();

        gainersSquare.setBackgroundColor(Color.GRAY);
        losersSquare.setBackgroundColor(Color.GRAY);
        unchangedSquare.setBackgroundColor(Color.GRAY);

        totalTextView.setText(0 + " " + getString(R.string.total));

        gainersPerc.setText(GeneralTeaTextView.formatValue((float)0));
        gainersVal.setText(0 + " ");

        losersPerc.setText(GeneralTeaTextView.formatValue((float)0));
        losersVal.setText(0+ " ");

        unchangedPerc.setText(GeneralTeaTextView.formatValue((float)0));
        unchangedVal.setText(0+ " ");

        turnOverVal.setText("0");
        tradesVal.setText("0");
        volumeVal.setText("0");

    }
    /**
     * Entry point for new summaries, which can arrive off the UI thread. If currentInstance has no
     * activity, the update is dropped.
     */
    public static void refresh(final MarketSummaryResponse marketSummaryResponse){
        Log.d("marketTag",marketSummaryResponse.toString());
        final Activity activity = currentInstance != null ? currentInstance.getActivity() : null;
        if(activity!=null)
        {
            activity.runOnUiThread((new Runnable() {
                @Override
                public void run() {
                    try {
                        try {
                            // Legend colors are restored first, so a summary that follows a
                            // placeholder shows colored squares again; a failure inside setValues
                            // falls back to gray.
                            currentInstance.outEmptyBar();

                            currentInstance.setValues(marketSummaryResponse);
                        } catch (ArithmeticException e) {
                            currentInstance.setEmptyBar();
                        }
                    } catch (IllegalStateException e) {

                    }
                }
            }));



        }


    }

    /**
     * Hides every axis, grid, label, legend and description so only the single bar is drawn.
     * Clicks and zooming are turned off, and the chart uses CustomChartRenderer for drawing.
     */
    void initiateChart() {
        singleBarChart= rootView.findViewById(R.id.myChart);

        singleBarChart.getXAxis().setDrawAxisLine(false);
        singleBarChart.getXAxis().setDrawGridLines(false);
        singleBarChart.getXAxis().setDrawLabels(false);
        singleBarChart.getXAxis().setDrawLimitLinesBehindData(false);

        singleBarChart.getAxisLeft().setDrawAxisLine(false);
        singleBarChart.getAxisLeft().setDrawGridLines(false);
        singleBarChart.getAxisLeft().setDrawLabels(false);
        singleBarChart.getAxisLeft().setDrawLimitLinesBehindData(false);

        singleBarChart.getAxisRight().setDrawAxisLine(false);
        singleBarChart.getAxisRight().setDrawGridLines(false);
        singleBarChart.getAxisRight().setDrawLabels(false);
        singleBarChart.getAxisRight().setDrawLimitLinesBehindData(false);

        singleBarChart.setClickable(false);

        singleBarChart.animateY(3000);
        // Limits the visible left-axis span to between 1 and 150 units, which covers stacked
        // percentages that sum to at most 100.
        singleBarChart.setVisibleYRange(1,150, YAxis.AxisDependency.LEFT);

        // Shows exactly one x position, the single bar at x = 0.
        singleBarChart.setVisibleXRange(1,1);

        singleBarChart.getDescription().setText("");
        singleBarChart.getLegend().setEnabled(false);

        singleBarChart.setDoubleTapToZoomEnabled(false);
        singleBarChart.setPinchZoom(false);
        // mirror the bar for right-to-left languages
        if (!User.UserLocal.getLanguage().equals("en") )
            singleBarChart.setRotation(180);

        singleBarChart.setRenderer(new CustomChartRenderer(singleBarChart,singleBarChart.getAnimator(), singleBarChart.getViewPortHandler()));
    }

    /**
     * Binds the text views. The three percentage views are numeric, with braces and a percent
     * sign. Each view records the theme TextCustomColor as its default, which timeColor restores
     * after a highlight.
     */
    void initiateTVS(){
        totalTextView=(GeneralTeaTextView) rootView.findViewById(R.id.totalTV);

        gainersPerc=(GeneralTeaTextView) rootView.findViewById(R.id.gainersPerc);
        gainersPerc.setHasBraces(true);
        gainersPerc.setNumeric(true);
        gainersPerc.setHasPercentage(true);

        gainersVal=(GeneralTeaTextView) rootView.findViewById(R.id.gainersVal);

        losersPerc=(GeneralTeaTextView) rootView.findViewById(R.id.losersPerc);
        losersPerc.setHasBraces(true);
        losersPerc.setHasPercentage(true);
        losersPerc.setNumeric(true);
        losersVal=(GeneralTeaTextView) rootView.findViewById(R.id.losersVal);

        unchangedVal=(GeneralTeaTextView) rootView.findViewById(R.id.unchangedVal);

        unchangedPerc=(GeneralTeaTextView) rootView.findViewById(R.id.unchangedPerc);
        unchangedPerc.setHasBraces(true);
        unchangedPerc.setHasPercentage(true);
        unchangedPerc.setNumeric(true);

        volumeVal = (GeneralTeaTextView) rootView.findViewById(R.id.volumeslVal);

        turnOverVal = (GeneralTeaTextView) rootView.findViewById(R.id.turnOverlVal);
        tradesVal = (GeneralTeaTextView) rootView.findViewById(R.id.tradesVal);

        totalTextView.setDefaultTextColor(Utils.getAttributeColor(totalTextView.getContext(),R.attr.TextCustomColor));
        gainersPerc.setDefaultTextColor(Utils.getAttributeColor(gainersPerc.getContext(),R.attr.TextCustomColor));
        gainersVal.setDefaultTextColor(Utils.getAttributeColor(gainersVal.getContext(),R.attr.TextCustomColor));
        losersPerc.setDefaultTextColor(Utils.getAttributeColor(losersPerc.getContext(),R.attr.TextCustomColor));
        losersVal.setDefaultTextColor(Utils.getAttributeColor(losersVal.getContext(),R.attr.TextCustomColor));
        unchangedPerc.setDefaultTextColor(Utils.getAttributeColor(unchangedPerc.getContext(),R.attr.TextCustomColor));
        unchangedVal.setDefaultTextColor(Utils.getAttributeColor(unchangedVal.getContext(),R.attr.TextCustomColor));
        volumeVal.setDefaultTextColor(Utils.getAttributeColor(volumeVal.getContext(),R.attr.TextCustomColor));
        turnOverVal.setDefaultTextColor(Utils.getAttributeColor(turnOverVal.getContext(),R.attr.TextCustomColor));
        tradesVal.setDefaultTextColor(Utils.getAttributeColor(tradesVal.getContext(),R.attr.TextCustomColor));

    }
    /**
     * Stacks gainers, losers and unchanged in that order, and the colors array below must keep the
     * same order so each segment gets its color.
     */
    void setData(double gainers,double losers,double unchanged) throws IllegalStateException {

        BarDataSet set;
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        yVals1.add(new BarEntry(0,
                new float[]{(float) gainers,(float) losers,(float) unchanged}));

        if (singleBarChart.getData() != null &&
                singleBarChart.getData().getDataSetCount() > 0) {

            set = (BarDataSet) singleBarChart.getData().getDataSetByIndex(0);
            set.setValues(yVals1);

        } else {
            set = new BarDataSet(yVals1, "");
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);
            BarData data = new BarData(dataSets);
            data.setHighlightEnabled( false );
            singleBarChart.setData(data);
        }
        set.setStackLabels(new String[]{"", "", ""});
        int[] colorsArray=new int[]{getResources().getColor(R.color.upColor),getResources().getColor(R.color.downColor)
        ,getResources().getColor(R.color.unchangedColor)};
        set.setColors(colorsArray);
        set.setDrawIcons(false);
        set.setDrawValues(false);

        singleBarChart.getData().notifyDataChanged();
        singleBarChart.notifyDataSetChanged();
        singleBarChart.invalidate();


    }
    /**
     * Throws IllegalStateException through getResources or getString when the fragment is
     * detached; callers catch it.
     */
    void setValues(MarketSummaryResponse marketSummaryResponse) throws ArithmeticException, IllegalStateException {
        Log.d("marketTag",marketSummaryResponse.toString());



        // Unchanged stocks are whatever is neither gainer nor loser, e.g. 200 stocks with 50
        // gainers and 30 losers leaves 120.
        int unchangedInt=marketSummaryResponse.getStockCount()-marketSummaryResponse.getGainers()-marketSummaryResponse.getLosers();
        double gainers,losers,unchanged;
        // Each share is count / stockCount * 100, so the example gives 25, 15 and 60, which sum to
        // 100.
        gainers=((double)marketSummaryResponse.getGainers())/marketSummaryResponse.getStockCount()*100;
        losers=((double)marketSummaryResponse.getLosers())/marketSummaryResponse.getStockCount()*100;
        unchanged=((double)unchangedInt)/marketSummaryResponse.getStockCount()*100;
        // With a zero stock count the double divisions give NaN or infinity rather than throwing,
        // so all three shares are forced to 0 here.
        if(marketSummaryResponse.getStockCount()==0)
        {
            gainers=0;
            losers=0;
            unchanged=0;
        }
        setData(gainers,losers,unchanged);

        totalTextView.setText(marketSummaryResponse.getStockCount() + " " + getString(R.string.total));

        gainersPerc.setText(GeneralTeaTextView.formatValue(gainers));
        gainersVal.setText(marketSummaryResponse.getGainers() + " ");

        losersPerc.setText(GeneralTeaTextView.formatValue(losers));
        losersVal.setText(marketSummaryResponse.getLosers() + " ");

        unchangedPerc.setText(GeneralTeaTextView.formatValue(unchanged));
        unchangedVal.setText(unchangedInt + " ");

        // Turnover, trades and volume go through the shared comma formatter, so fractions are
        // rounded to whole numbers.
        turnOverVal.setText(formatter.format(marketSummaryResponse.getTotalValue()));
        tradesVal.setText(formatter.format(marketSummaryResponse.getTradeCount()));
        volumeVal.setText(formatter.format(marketSummaryResponse.getTotalVolume()));

        // Highlights need oldData, which exists only after one summary has been drawn.
        if (!firstLoad)
            setColors(marketSummaryResponse);

        // Saved after setColors, so the next call compares against this summary.
        oldData=marketSummaryResponse;
    }

    /**
     * Recomputes the shares for both the new summary and oldData the same way setValues does, then
     * flashes each view whose value differs. A zero stock count here gives NaN shares, and NaN
     * never equals NaN, so those views always flash.
     */
    void setColors(MarketSummaryResponse marketSummaryResponse) throws ArithmeticException {
        int unchangedInt=marketSummaryResponse.getStockCount()-marketSummaryResponse.getGainers()-marketSummaryResponse.getLosers();

        double gainers=((double)marketSummaryResponse.getGainers())/marketSummaryResponse.getStockCount()*100;
        double losers=((double)marketSummaryResponse.getLosers())/marketSummaryResponse.getStockCount()*100;
        double unchanged=((double)unchangedInt)/marketSummaryResponse.getStockCount()*100;

        int unchangedIntOld=oldData.getStockCount()-oldData.getGainers()-oldData.getLosers();
        double gainersOld=((double)oldData.getGainers())/oldData.getStockCount()*100;
        double losersOld=((double)oldData.getLosers())/oldData.getStockCount()*100;
        double unchangedOld=((double)unchangedIntOld)/oldData.getStockCount()*100;


        if(marketSummaryResponse.getStockCount()!=oldData.getStockCount())
            timeColor(totalTextView,marketSummaryResponse.getStockCount(),oldData.getStockCount());
        if(gainers!=gainersOld)
            timeColor(gainersPerc,gainers,gainersOld);
        if(marketSummaryResponse.getGainers()!=oldData.getGainers())
            timeColor(gainersVal,marketSummaryResponse.getGainers(),oldData.getGainers());
        if(losers!=losersOld)
            timeColor(losersPerc,losers,losersOld);
        if(marketSummaryResponse.getLosers()!=oldData.getLosers())
            timeColor(losersVal,marketSummaryResponse.getLosers(),oldData.getLosers());
        if(unchanged!=unchangedOld)
            timeColor(unchangedPerc,unchanged,unchangedOld);
        if(unchangedInt!=unchangedIntOld)
            timeColor(unchangedVal,unchangedInt,unchangedIntOld);
        // Objects.equals compares the boxed totals, but the highlight direction uses longValue,
        // which drops fractions; 100.7 after 100.2 compares 100 with 100 and gets the down
        // background.
        if(!Objects.equals(marketSummaryResponse.getTotalValue(),oldData.getTotalValue()))
            timeColor(turnOverVal,marketSummaryResponse.getTotalValue().longValue(),oldData.getTotalValue().longValue());
        if(!Objects.equals(marketSummaryResponse.getTradeCount(),oldData.getTradeCount()))
            timeColor(tradesVal,marketSummaryResponse.getTradeCount().longValue(),oldData.getTradeCount().longValue());
        if(!Objects.equals(marketSummaryResponse.getTotalVolume(),oldData.getTotalVolume()))
            timeColor(volumeVal,marketSummaryResponse.getTotalVolume().longValue(), oldData.getTotalVolume().longValue());

    }
    /**
     * Called only for values that differ, so equal values never reach the down branch from
     * setColors.
     */
    void timeColor(final GeneralTeaTextView textView, double newValue, double oldValue)
    {
        // White text is paired with the up or down background for contrast; the default color is
        // restored when the timer ends.
        textView.setTextColor(Color.WHITE);
        if(newValue>oldValue)
            textView.setBackgroundResource(R.drawable.up_background);
        else
            textView.setBackgroundResource(R.drawable.down_background);


        // highlight the change for a few seconds, then restore the default look
        textView.setTimer(new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                try {
                    // A newer change replaces the view's timer, so an older timer that finishes
                    // does nothing and cannot end the newer highlight early.
                    if(textView.getTimer()==this)
                    {
                        // Any exception while restoring is swallowed, so a failed restore leaves
                        // the highlight showing.
                        textView.setTextColor(textView.getDefaultTextColor());
                        textView.setBackgroundResource(R.drawable.transparent_background);
                        textView.requestLayout();
                    }
                }
                catch (Exception e)
                {}
            }
        });
        // The timer is stored on the view before it starts, so the check in onFinish sees this
        // instance.
        textView.getTimer().start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }



}
