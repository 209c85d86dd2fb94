/*
 * Shows trading by foreigners, Egyptians and Arabs: totals, buy and sell amounts with their
 * percentages, net flow, a pie chart of net percentages and two bar views of buy and sell shares.
 * onCreateView binds the views, starts a request through Retro and draws a grey placeholder. A
 * successful reply restores the category colours, stores the response and fills every view from
 * it. Later updates arrive as broadcasts to an inner receiver, which replaces the stored response
 * and redraws. The receiver is created on the first reply and is registered only between onStart
 * and onStop. A static currentInstance lets the static refresh method reach the fragment whose
 * view was created last.
 */
package tea1.mobile.view.fragments.market_fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.ArabsForeignersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.BarPieView;
import tea1.mobile.TeaUtil.PushUtils.PushHandler;
import tea1.mobile.view.User;
import tea1.mobile.view.control.GeneralTeaTextView;

public class MarketForeignArabFragment extends Fragment {



    View rootView;
    /**
     * Data currently shown. It is null until the first reply, is set by onSuccess and by the
     * receiver, and is read by fillData, fillChart and refresh.
     */
    ArabsForeignersResponse response;
    GeneralTeaTextView foreignersPercentTV , arabPercentTV , egyptiansPercentTV;
    GeneralTeaTextView  foreignersTotalTV , arabTotalTV , egyptiansTotalTV ;
    GeneralTeaTextView  buyForeignTV , buyArabTV , buyEgyptianTV ;
    GeneralTeaTextView  buyForeignPercTV , buyArabPercTV , buyEgyptianPercTV ;
    GeneralTeaTextView  sellForeignTV , sellArabTV , sellEgyptianTV ;
    GeneralTeaTextView  sellForeignPercTV , sellArabPercTV , sellEgyptianPercTV ;
    GeneralTeaTextView foreignsNet , arabNet , egyptiansNet ;
    GeneralTeaTextView titleForeigners , titleEgyptians , titleArabs ;

    FrameLayout arabSquare , egyptianSquare , foreignsSquare ;
    ImageView foreignersArrow , egyptiansArrow , arabArrow;

    //PieChart
    PieChart pieChart;

    //BarChart
    BarPieView buyChart;
    BarPieView sellChart;

    //broadcast receiver
    MarketForeignArabResponseReceiver receiver;
    private final String TAG = "marketForeignTag";
    /**
     * Set on every onCreateView and never cleared in this class. It therefore keeps pointing at
     * the last fragment that built a view, even after that fragment stops.
     */
    public static MarketForeignArabFragment currentInstance;

    public static MarketForeignArabFragment newInstance() {
        return new MarketForeignArabFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_market_foreign_arab, container, false);
        this.currentInstance = this;
        // Views must be bound first, because setEmptyBar and the reply callback both use these
        // fields without null checks.
        initiateViews();
        getData();
        // The placeholder is drawn after the request starts. It stays until onSuccess recolours
        // and fills the views, which relies on the reply arriving after this method returns.
        setEmptyBar();
        return rootView;
    }



    /**
     * Binds every field to its layout view and sets up formatting and the pie selection listener.
     * Every later method assumes these fields are non-null, so this has to run before any of them.
     */
    void initiateViews() {

        //PercentageViews
        foreignersPercentTV = (GeneralTeaTextView) rootView.findViewById(R.id.individualPercentage);
        // Net percent views get the percentage, numeric and braces flags. The buy and sell percent
        // views below get only the first two.
        foreignersPercentTV.setHasPercentage(true);
        foreignersPercentTV.setNumeric(true);
        foreignersPercentTV.setHasBraces(true);
        arabPercentTV = (GeneralTeaTextView) rootView.findViewById(R.id.arabPercentage);
        arabPercentTV.setHasPercentage(true);
        arabPercentTV.setNumeric(true);
        arabPercentTV.setHasBraces(true);
        egyptiansPercentTV = (GeneralTeaTextView) rootView.findViewById(R.id.institutePercentage);
        egyptiansPercentTV.setHasPercentage(true);
        egyptiansPercentTV.setNumeric(true);
        egyptiansPercentTV.setHasBraces(true);

        foreignersTotalTV = (GeneralTeaTextView) rootView.findViewById(R.id.individualValue);
        arabTotalTV = (GeneralTeaTextView) rootView.findViewById(R.id.arabsValue);
        egyptiansTotalTV = (GeneralTeaTextView) rootView.findViewById(R.id.instituteValue);

        buyForeignTV = (GeneralTeaTextView) rootView.findViewById(R.id.indSellVal);
        buyArabTV = (GeneralTeaTextView) rootView.findViewById(R.id.arSellVal);
        buyEgyptianTV = (GeneralTeaTextView) rootView.findViewById(R.id.instSellVal);
        buyForeignPercTV = (GeneralTeaTextView) rootView.findViewById(R.id.indSellperc);
        buyForeignPercTV.setHasPercentage(true);
        buyForeignPercTV.setNumeric(true);
        buyArabPercTV = (GeneralTeaTextView) rootView.findViewById(R.id.arSellperc);
        buyArabPercTV.setHasPercentage(true);
        buyArabPercTV.setNumeric(true);
        buyEgyptianPercTV = (GeneralTeaTextView) rootView.findViewById(R.id.instSellperc);
        buyEgyptianPercTV.setHasPercentage(true);
        buyEgyptianPercTV.setNumeric(true);

        sellForeignTV = (GeneralTeaTextView) rootView.findViewById(R.id.indBuyVal);
        sellArabTV = (GeneralTeaTextView) rootView.findViewById(R.id.arBuyVal);
        sellEgyptianTV = (GeneralTeaTextView) rootView.findViewById(R.id.instBuyVal);
        sellForeignPercTV = (GeneralTeaTextView) rootView.findViewById(R.id.indBuyperc);
        sellForeignPercTV.setHasPercentage(true);
        sellForeignPercTV.setNumeric(true);
        sellArabPercTV = (GeneralTeaTextView) rootView.findViewById(R.id.arBuyperc);
        sellArabPercTV.setHasPercentage(true);
        sellArabPercTV.setNumeric(true);
        sellEgyptianPercTV = (GeneralTeaTextView) rootView.findViewById(R.id.instBuyperc);
        sellEgyptianPercTV.setHasPercentage(true);
        sellEgyptianPercTV.setNumeric(true);

        foreignsNet = (GeneralTeaTextView) rootView.findViewById(R.id.netFlowIndividual);
        arabNet = (GeneralTeaTextView) rootView.findViewById(R.id.netFlowArabs);
        egyptiansNet = (GeneralTeaTextView) rootView.findViewById(R.id.netFlowInstitute);

        titleForeigners = (GeneralTeaTextView) rootView.findViewById(R.id.individualTitle);
        titleEgyptians = (GeneralTeaTextView) rootView.findViewById(R.id.instituteTitle);
        titleArabs = (GeneralTeaTextView) rootView.findViewById(R.id.arabsTitle);

        foreignersArrow = (ImageView) rootView.findViewById(R.id.individualMark);
        egyptiansArrow = (ImageView) rootView.findViewById(R.id.instituteMark);
        arabArrow = (ImageView) rootView.findViewById(R.id.arabsMark);
        arabSquare  = (FrameLayout) rootView.findViewById(R.id.arabsSquare);
        egyptianSquare = (FrameLayout) rootView.findViewById(R.id.instituteSquare);
        foreignsSquare = (FrameLayout) rootView.findViewById(R.id.individualSquare);

        //charts
        pieChart = (PieChart) rootView.findViewById(R.id.pieChart);
        // The pie has no legend, hole or description text. The coloured titles and squares beside
        // it carry the category colours instead.
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawHoleEnabled(false);
        pieChart.getDescription().setText("");
        // Slices grow in over 3000 ms.
        pieChart.animateY(3000);
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // For a pie chart the highlight's x is the slice index. It follows the order in
                // which fillChart adds entries: 0 foreigners, 1 Egyptians, 2 Arabs. Reordering
                // those entries without changing this switch would highlight the wrong category.
                int index = (int) h.getX();

                switch (index) {
                    case 0: //foreigners
                        titleForeigners.setTextColor(getResources().getColor(R.color.foreignersColor));
                        titleEgyptians.setTextColor(Color.GRAY);
                        titleArabs.setTextColor(Color.GRAY);
                        foreignersPercentTV.setTextColor(Color.WHITE);
                        egyptiansPercentTV.setTextColor(Color.GRAY);
                        arabPercentTV.setTextColor(Color.GRAY);
                        break;

                    case 1: //egyptians
                        titleForeigners.setTextColor(Color.GRAY);
                        titleEgyptians.setTextColor(getResources().getColor(R.color.egyptiansColor));

                        titleArabs.setTextColor(Color.GRAY);

                        foreignersPercentTV.setTextColor(Color.GRAY);
                        egyptiansPercentTV.setTextColor(Color.WHITE);
                        arabPercentTV.setTextColor(Color.GRAY);
                        break;

                    case 2: //arabs
                        titleForeigners.setTextColor(Color.GRAY);
                        titleEgyptians.setTextColor(Color.GRAY);
                        titleArabs.setTextColor(getResources().getColor(R.color.arabsColor));
                        foreignersPercentTV.setTextColor(Color.GRAY);
                        egyptiansPercentTV.setTextColor(Color.GRAY);
                        arabPercentTV.setTextColor(Color.WHITE);
                        break;
                }
                Log.d(TAG, e.toString() + h.toString());
            }

            @Override
            public void onNothingSelected() {
                // Clearing the selection brings back all three category colours and white
                // percentages, undoing the greying done by a selection.
                titleForeigners.setTextColor(getResources().getColor(R.color.foreignersColor));
                titleEgyptians.setTextColor(getResources().getColor(R.color.egyptiansColor));
                titleArabs.setTextColor(getResources().getColor(R.color.arabsColor));
                foreignersPercentTV.setTextColor(Color.WHITE);
                egyptiansPercentTV.setTextColor(Color.WHITE);
                arabPercentTV.setTextColor(Color.WHITE);
            }
        });


        buyChart = (BarPieView) rootView.findViewById(R.id.buyChartView);

        // For any language other than "en", both bar views are turned 180 degrees so the bars run
        // from the opposite side. getLanguage must not return null here, or equals throws.
        if( !User.UserLocal.getLanguage().equals("en")){
            buyChart.setRotation(180);
        }
        sellChart = (BarPieView) rootView.findViewById(R.id.sellChartView);
        if( !User.UserLocal.getLanguage().equals("en")){
            sellChart.setRotation(180);
        }
    }


    /**
     * Requests the data once per view creation. The checked exceptions thrown while setting up the
     * call are only printed, which leaves the grey placeholder showing.
     */
    void getData(){
        try {
            Retro.callRetrofitGetArabForeigners(new NetworkResponse<ArabsForeignersResponse>() {
                @Override
                public void onSuccess(ArabsForeignersResponse response) {

                    try{
                        // OutEmptyBar calls getResources, which throws IllegalStateException once
                        // the fragment is no longer attached. The empty catch lets a late reply
                        // skip the recolouring without crashing.
                        OutEmptyBar();
                    }
                    catch (IllegalStateException e){

                    }
                    // Made once; onStop unregisters it and onStart registers it again.
                    boolean isNew = receiver == null;
                    if (isNew)
                        receiver = new MarketForeignArabResponseReceiver();
                    IntentFilter filter = new IntentFilter("tea1.mobile.TeaUtil.action.ACTION_MARKETForeignArabs");
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    // Stored before fillData, because fillData and fillChart read only this field.
                    MarketForeignArabFragment.this.response = response;
                    // Registration happens here only on the first reply, and only while started.
                    // If the reply lands while stopped, the next onStart registers the now
                    // non-null receiver instead. From Android 13 an export flag is required, and
                    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
                    if (getActivity() != null && started && isNew) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            getActivity().registerReceiver(receiver, filter);
                        }
                    }
                    try {
                        // Same detached-fragment case as above. A late reply keeps the new
                        // response but leaves the views as they were.
                        fillData();
                    } catch (IllegalStateException e) {

                    }
                }

                @Override
                public void onFailure(String failureMessage) {
                }
            });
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
    }

    @Override
    public void onStop() {
        // Cleared before unregistering, so a reply that arrives after stop does not register the
        // receiver.
        started = false;
        try{
            // Android throws IllegalArgumentException when the receiver is not currently
            // registered, for example when no reply has arrived yet. That case is ignored.
            getActivity().unregisterReceiver(receiver);
        }
        catch (IllegalArgumentException e){

        }
        super.onStop();
    }


    /**
     * Copies every value of response into the views, then draws the charts. Percent strings are
     * set as given. Amounts go through formatValue, which drops the sign, so the sign is shown
     * only by colour and arrow.
     */
    private void fillData() throws IllegalStateException{
        //percentage textViews

            foreignersPercentTV.setText(response.getForeignersNetPerc());
            arabPercentTV.setText(response.getArabNetPerc());
            egyptiansPercentTV.setText(response.getEgyptiansNetPerc());

            foreignersTotalTV.setText(formatValue(response.getForeignersTotal()));
            arabTotalTV.setText(formatValue(response.getArabTotal()));
            egyptiansTotalTV.setText(formatValue(response.getEgyptiansTotal()));

            buyForeignTV.setText(formatValue(response.getForeignersBuy()));
            buyEgyptianTV.setText(formatValue(response.getEgyptiansBuy()));
            buyArabTV.setText(formatValue(response.getArabBuy()));

            sellForeignTV.setText(formatValue(response.getForeignersSell()));
            sellEgyptianTV.setText(formatValue(response.getEgyptiansSell()));
            sellArabTV.setText(formatValue(response.getArabSell()));

            buyForeignPercTV.setText(response.getForeignersBuyPerc());
            buyEgyptianPercTV.setText(response.getEgyptiansBuyPerc());
            buyArabPercTV.setText(response.getArabBuyPerc());

            sellForeignPercTV.setText(response.getForeignersSellPerc());
            sellEgyptianPercTV.setText(response.getEgyptiansSellPerc());
            sellArabPercTV.setText(response.getArabSellPerc());

            foreignsNet.setText(formatValue(response.getForeignersNet()));
            // The sign of the net decides colour and arrow: above zero is green with the up arrow,
            // zero or below is red with the down arrow, so "0" shows red. parseDouble throws
            // NumberFormatException on a non-numeric string, and the callers'
            // IllegalStateException handlers do not catch that.
            if (Double.parseDouble(response.getForeignersNet()) > 0) {
                foreignsNet.setTextColor(getResources().getColor(R.color.Green));
                foreignersArrow.setImageDrawable(getResources().getDrawable(R.drawable.icons_trades_up));
            } else {
                foreignsNet.setTextColor(getResources().getColor(R.color.Red));
                foreignersArrow.setImageDrawable(getResources().getDrawable(R.drawable.icons_trades_down1));
            }

            arabNet.setText(formatValue(response.getArabNet()));
            if (Double.parseDouble(response.getArabNet()) > 0) {
                arabNet.setTextColor(getResources().getColor(R.color.Green));
                arabArrow.setImageDrawable(getResources().getDrawable(R.drawable.icons_trades_up));
            } else {
                arabNet.setTextColor(getResources().getColor(R.color.Red));
                arabArrow.setImageDrawable(getResources().getDrawable(R.drawable.icons_trades_down1));
            }

            egyptiansNet.setText(formatValue(response.getEgyptiansNet()));
            if (Double.parseDouble(response.getEgyptiansNet()) > 0) {
                egyptiansNet.setTextColor(getResources().getColor(R.color.Green));
                egyptiansArrow.setImageDrawable(getResources().getDrawable(R.drawable.icons_trades_up));
            } else {
                egyptiansNet.setTextColor(getResources().getColor(R.color.Red));
                egyptiansArrow.setImageDrawable(getResources().getDrawable(R.drawable.icons_trades_down1));
            }

            fillChart();

    }

    /**
     * Builds the pie from the three net percentages and both bar views from the buy and sell
     * percentages. Every list uses the order foreigners, Egyptians, Arabs with matching colours,
     * and the pie listener's switch depends on that order.
     */
    private void fillChart() throws IllegalStateException{
        //fill pieChart
        ArrayList<PieEntry> entries = new ArrayList<>();
        // The int is passed as the entry's data object, not its label. The slice index the
        // listener reads comes from the entry's position in this list.
        entries.add(new PieEntry(Float.parseFloat(response.getForeignersNetPerc()), 0));
        entries.add(new PieEntry(Float.parseFloat(response.getEgyptiansNetPerc()), 1));
        entries.add(new PieEntry(Float.parseFloat(response.getArabNetPerc()), 2));
        PieDataSet dataSet = new PieDataSet(entries, "");

        // Colours are assigned to slices by position, so this order must match the entry order
        // above.
        dataSet.setColors(getResources().getColor(R.color.foreignersColor), getResources().getColor(R.color.egyptiansColor), getResources().getColor(R.color.arabsColor));
        PieData data = new PieData(dataSet);
        // No values are drawn on the slices; the net percent views show them.
        data.setDrawValues(false);
        pieChart.setData(data);
        pieChart.invalidate();

        //fill buyChart
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.foreignersColor));
        colors.add(getResources().getColor(R.color.egyptiansColor));
        colors.add(getResources().getColor(R.color.arabsColor));
        ArrayList<Float> percentages = new ArrayList<>();
        percentages.add(Float.parseFloat(response.getForeignersBuyPerc()));
        percentages.add(Float.parseFloat(response.getEgyptiansBuyPerc()));
        percentages.add(Float.parseFloat(response.getArabBuyPerc()));
        buyChart.setColors(colors);
        buyChart.setValues(percentages);
        buyChart.invalidate();
        //fill sellChart
        percentages = new ArrayList<>();
        percentages.add(Float.parseFloat(response.getForeignersSellPerc()));
        percentages.add(Float.parseFloat(response.getEgyptiansSellPerc()));
        percentages.add(Float.parseFloat(response.getArabSellPerc()));
        sellChart.setColors(colors);
        sellChart.setValues(percentages);
        sellChart.invalidate();

    }


    /**
     * Turns a numeric string into a short unsigned amount with a K or M unit.
     */
    private String formatValue(String valueString){
        // The sign is dropped and the fraction truncated, so "-2500000.9" becomes 2500000.
        Long value = Double.valueOf(Math.abs(Double.parseDouble(valueString))).longValue();
        String unit="";
        // 100000 to 9999999 is shown in thousands and 10000000 up in millions, using integer
        // division. Examples: 2500000 gives "2500 K", 150999 gives "150 K", and 12345678 gives "12
        // M". Below 100000 the unit is empty, so 99999 gives "99999 " with a trailing space.
        if(value<10000000 && value>=100000)
        {value=value/1000; unit="K";} else
        if(value>=10000000)
        {value=value/1000000; unit="M";}
        return ""+ value +" "+unit;
    }


    /**
     * Hands the new response, the response currently shown and the activity to PushHandler. It
     * does nothing when no fragment has created a view yet or that fragment has no activity.
     */
    public static void refresh(ArabsForeignersResponse response){
        if(currentInstance!=null && currentInstance.getActivity()!=null)
        PushHandler.handleMarketForeignArab(currentInstance.getActivity(),response,currentInstance.response);
    }


    /**
     * Draws the waiting state. Titles, squares and net values turn grey, the arrows are hidden,
     * every text shows "0", and the charts show grey halves.
     */
    void setEmptyBar(){
        titleArabs.setTextColor(Color.GRAY);
        titleEgyptians.setTextColor(Color.GRAY);
        titleForeigners.setTextColor(Color.GRAY);
        arabSquare.setBackgroundColor(Color.GRAY);
        egyptianSquare.setBackgroundColor(Color.GRAY);
        foreignsSquare.setBackgroundColor(Color.GRAY);
        arabArrow.setVisibility(View.INVISIBLE);
        egyptiansArrow.setVisibility(View.INVISIBLE);
        foreignersArrow.setVisibility(View.INVISIBLE);
        arabPercentTV.setText("0");
        egyptiansPercentTV.setText("0");
        foreignersPercentTV.setText("0");

        arabTotalTV.setText("0");
        egyptiansTotalTV.setText("0");
        foreignersTotalTV.setText("0");

        buyArabTV.setText("0");
        buyEgyptianTV.setText("0");
        buyForeignTV.setText("0");

        sellArabTV.setText("0");
        sellEgyptianTV.setText("0");
        sellForeignTV.setText("0");

        buyArabPercTV.setText("0");
        buyEgyptianPercTV.setText("0");
        buyForeignPercTV.setText("0");

        sellArabPercTV.setText("0");
        sellEgyptianPercTV.setText("0");
        sellForeignPercTV.setText("0");
        arabNet.setText("0");
        arabNet.setTextColor(Color.GRAY);
        egyptiansNet.setText("0");
        egyptiansNet.setTextColor(Color.GRAY);
        foreignsNet.setText("0");
        foreignsNet.setTextColor(Color.GRAY);

//fill pieChart
        ArrayList<PieEntry> entries = new ArrayList<>();
        // Two equal weights of 12 split the pie into two equal grey halves; only their ratio
        // shapes the pie.
        entries.add(new PieEntry(Float.parseFloat("12"), 0));
        entries.add(new PieEntry(Float.parseFloat("12"), 1));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors( Color.GRAY, Color.GRAY);
        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        pieChart.setData(data);
        pieChart.invalidate();

        //fill buyChart
        ArrayList<Integer> colors = new ArrayList<>();
        // Only two grey segments, unlike the three used for real data. The same colour list serves
        // the sell view below.
        colors.add(Color.GRAY);
        colors.add(Color.GRAY);
        ArrayList<Float> percentages = new ArrayList<>();
        percentages.add(Float.parseFloat("12"));
        percentages.add(Float.parseFloat("12"));
        buyChart.setColors(colors);
        buyChart.setValues(percentages);
        buyChart.invalidate();
        //fill sellChart
        percentages = new ArrayList<>();
        percentages.add(Float.parseFloat("12"));
        percentages.add(Float.parseFloat("12"));
        sellChart.setColors(colors);
        sellChart.setValues(percentages);
        sellChart.invalidate();
    }
    /**
     * Undoes the greying from setEmptyBar for titles, squares and arrows, while fillData replaces
     * the texts. getResources throws IllegalStateException when the fragment is detached, and that
     * exception is passed on to the caller.
     */
    void OutEmptyBar() throws IllegalStateException {

        titleArabs.setTextColor(getResources().getColor(R.color.arabsColor));
        titleEgyptians.setTextColor(getResources().getColor(R.color.egyptiansColor));
        titleForeigners.setTextColor(getResources().getColor(R.color.foreignersColor));
        arabSquare.setBackgroundColor(getResources().getColor(R.color.arabsColor));
        egyptianSquare.setBackgroundColor(getResources().getColor(R.color.egyptiansColor));
        foreignsSquare.setBackgroundColor(getResources().getColor(R.color.foreignersColor));
        arabArrow.setVisibility(View.VISIBLE);
        egyptiansArrow.setVisibility(View.VISIBLE);
        foreignersArrow.setVisibility(View.VISIBLE);

    }

    /**
     * False until onStart and again after onStop. onSuccess checks it so that the receiver is
     * registered only while the fragment is started.
     */
    private boolean started;
    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // Registers only once the first reply has created the receiver; before that, onSuccess
        // does the first registration itself. The action and category must stay identical to the
        // filter built in onSuccess.
        if (receiver != null && getActivity() != null) {
            IntentFilter filter = new IntentFilter("tea1.mobile.TeaUtil.action.ACTION_MARKETForeignArabs");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, filter);
            }
        }
    }

    //Broadcast Listener
    public class MarketForeignArabResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with modified_flag set to true cause a redraw; all others are
            // ignored.
            if (intent.getBooleanExtra("modified_flag", false)) {

                // The data extra must hold an ArabsForeignersResponse, or the cast throws
                // ClassCastException. It is written through currentInstance, while fillData below
                // runs on the fragment that owns this receiver and reads that fragment's own
                // response field.
                MarketForeignArabFragment.currentInstance.response = (ArabsForeignersResponse) intent.getSerializableExtra("data");
                try {
                    // A broadcast handled after the fragment has detached gets
                    // IllegalStateException from getResources; it is swallowed so the receiver
                    // does not crash.
                    fillData();
                } catch (IllegalStateException e) {

                }
            }
        }
    }
}
