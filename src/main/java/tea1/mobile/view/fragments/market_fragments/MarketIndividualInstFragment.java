/*
 * Shows a market breakdown split into individual and institution figures: percentage texts,
 * totals, buy and sell amounts and net flows, plus a two-slice pie chart and two BarPieView bars.
 * When the view is created, the widgets are looked up, a network request is started through Retro,
 * and everything is shown as a grey placeholder. A successful reply is stored in response,
 * restores the colours, and fills the texts and charts. It also creates a broadcast receiver that
 * later refills them from pushed data. The static currentInstance, the started flag and receiver
 * are shared by the lifecycle callbacks, the network callback and the receiver, so receiver
 * registration follows onStart and onStop.
 */
package tea1.mobile.view.fragments.market_fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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

import tea1.mobile.RetrofitAndSignalR.Reply.IndividualInstResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.BarPieView;
import tea1.mobile.TeaUtil.PushUtils.PushHandler;
import tea1.mobile.view.User;
import tea1.mobile.view.control.GeneralTeaTextView;

public class MarketIndividualInstFragment extends Fragment {
    /**
     * Points at the fragment whose view was created most recently; refresh and the receiver read
     * it, and nothing here ever clears it.
     */
    public static MarketIndividualInstFragment currentInstance;
    /**
     * Text views filled by fillData and reset to "0" by setEmptyBar; some are flagged in
     * initiateViews with setHasPercentage, setNumeric and setHasBraces.
     */
    GeneralTeaTextView IndividualPercentTV,InstitutePercentTV , IndividualTotalTV,InstituteTotalTV,
    buyIndividualTV,buyInstituteTV,sellIndividualTV,sellInstituteTV,buyIndividualPercTV,
            buyInstitutePercTV,sellIndividualPercTV,sellInstitutePercTV,IndividualNet, InstituteNet,titleIndividual, titleInstitute;
    ImageView IndividualArrow,InstituteArrow;
    FrameLayout individualSquare, instituteSquare;
    View rootView;
    PieChart pieChart;
    private final String TAG = "marketIndividualTag";
    /**
     * Latest data, from the network reply or a broadcast; fillData and fillChart read every value
     * from it and assume it is non-null.
     */
    IndividualInstResponse response;
    BarPieView buyChart, sellChart;
    public static MarketIndividualInstFragment newInstance() {
        return new MarketIndividualInstFragment();
    }
    public MarketIndividualInstFragment() {
        // Required empty public constructor
    }

    /**
     * The order matters: initiateViews must run first because getData's callback and setEmptyBar
     * use the looked-up widgets. The grey placeholder from setEmptyBar stays until onSuccess calls
     * OutEmptyBar and fillData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_market_individual_inst, container, false);
        currentInstance = this;
        initiateViews();
        getData();
        setEmptyBar();
        return rootView;
    }
    /**
     * Looks up every widget from rootView, so it must run after inflation; the percentage views
     * get their formatting flags here, once.
     */
    void initiateViews(){
        IndividualPercentTV = (GeneralTeaTextView) rootView.findViewById(R.id.individualPercentage);
        IndividualPercentTV.setHasPercentage(true);IndividualPercentTV.setNumeric(true); IndividualPercentTV.setHasBraces(true);
        InstitutePercentTV = (GeneralTeaTextView) rootView.findViewById(R.id.institutePercentage);
        InstitutePercentTV.setHasPercentage(true); InstitutePercentTV.setNumeric(true); InstitutePercentTV.setHasBraces(true);
        IndividualTotalTV = (GeneralTeaTextView) rootView.findViewById(R.id.individualValue);
        InstituteTotalTV = (GeneralTeaTextView) rootView.findViewById(R.id.instituteValue);
        buyIndividualTV = (GeneralTeaTextView) rootView.findViewById(R.id.indSellVal);
        buyInstituteTV = (GeneralTeaTextView) rootView.findViewById(R.id.instSellVal);
        buyIndividualPercTV = (GeneralTeaTextView) rootView.findViewById(R.id.indSellperc);
        buyIndividualPercTV.setHasPercentage(true); buyIndividualPercTV.setNumeric(true);
        buyInstitutePercTV = (GeneralTeaTextView) rootView.findViewById(R.id.instSellperc);
        buyInstitutePercTV.setHasPercentage(true); buyInstitutePercTV.setNumeric(true);
        sellIndividualTV = (GeneralTeaTextView) rootView.findViewById(R.id.indBuyVal);
        sellInstituteTV = (GeneralTeaTextView) rootView.findViewById(R.id.instBuyVal);
        sellIndividualPercTV = (GeneralTeaTextView) rootView.findViewById(R.id.indBuyperc);
        sellIndividualPercTV.setHasPercentage(true); sellIndividualPercTV.setNumeric(true);
        sellInstitutePercTV = (GeneralTeaTextView) rootView.findViewById(R.id.instBuyperc);
        sellInstitutePercTV.setHasPercentage(true); sellInstitutePercTV.setNumeric(true);
        IndividualNet = (GeneralTeaTextView) rootView.findViewById(R.id.netFlowIndividual);
        InstituteNet = (GeneralTeaTextView) rootView.findViewById(R.id.netFlowInstitute);
        titleIndividual = (GeneralTeaTextView) rootView.findViewById(R.id.individualTitle);
        titleInstitute = (GeneralTeaTextView) rootView.findViewById(R.id.instituteTitle);
        IndividualArrow = (ImageView) rootView.findViewById(R.id.individualMark);
        InstituteArrow = (ImageView) rootView.findViewById(R.id.instituteMark);
        individualSquare = (FrameLayout) rootView.findViewById(R.id.individualSquare);
        instituteSquare = (FrameLayout) rootView.findViewById(R.id.instituteSquare);
        pieChart = (PieChart) rootView.findViewById(R.id.pieChart);
        // Legend, centre hole and description text are turned off so only the two slices show;
        // animateY(3000) animates the slices over three seconds.
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawHoleEnabled(false);
        pieChart.getDescription().setText("");
        pieChart.animateY(3000);
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The highlight's x is the entry index, matching the insertion order in fillChart
                // and setEmptyBar: 0 is the individual slice, 1 the institution slice. Selecting
                // one colours its title and makes its percentage white while greying the other
                // side; any other index changes nothing.
                switch ((int)h.getX()){
                    case 0:
                        titleIndividual.setTextColor(getResources().getColor(R.color.individualsColor));
                        titleInstitute.setTextColor(Color.GRAY);
                        IndividualPercentTV.setTextColor(Color.WHITE);
                        InstitutePercentTV.setTextColor(Color.GRAY);
                        break;
                    case 1:
                        titleIndividual.setTextColor(Color.GRAY);
                        titleInstitute.setTextColor(getResources().getColor(R.color.institutesColor));
                        IndividualPercentTV.setTextColor(Color.GRAY);
                        InstitutePercentTV.setTextColor(Color.WHITE);
                        break;

                }
                Log.d(TAG,e.toString()+h.toString());
            }

            @Override
            public void onNothingSelected() {
                // With no selection, both sides get their normal colours back, the same title
                // colours OutEmptyBar sets.
                titleIndividual.setTextColor(getResources().getColor(R.color.individualsColor));
                titleInstitute.setTextColor(getResources().getColor(R.color.institutesColor));
                IndividualPercentTV.setTextColor(Color.WHITE);
                InstitutePercentTV.setTextColor(Color.WHITE);
            }
        });
        buyChart = (BarPieView)rootView.findViewById(R.id.buyChartView);
        // For any language other than "en", both bars are turned upside down by a 180 degree
        // rotation, which reverses their drawing direction.
        if(!User.UserLocal.getLanguage().equals("en"))
            buyChart.setRotation(180);
        sellChart = (BarPieView)rootView.findViewById(R.id.sellChartView);
        if(!User.UserLocal.getLanguage().equals("en"))
            sellChart.setRotation(180);
    }
    /**
     * Resets every text to "0", greys the titles, squares and net values, and hides both arrows.
     */
    void setEmptyBar(){
        titleIndividual.setTextColor(Color.GRAY);
        titleInstitute.setTextColor(Color.GRAY);
        individualSquare.setBackgroundColor(Color.GRAY);
        instituteSquare.setBackgroundColor(Color.GRAY);
        IndividualArrow.setVisibility(View.INVISIBLE);
        InstituteArrow.setVisibility(View.INVISIBLE);
        IndividualPercentTV.setText("0");InstitutePercentTV.setText("0");IndividualTotalTV.setText("0");InstituteTotalTV.setText("0");
        buyIndividualTV.setText("0");buyInstituteTV.setText("0");sellIndividualTV.setText("0");sellInstituteTV.setText("0");
        buyIndividualPercTV.setText("0");buyInstitutePercTV.setText("0");sellIndividualPercTV.setText("0");sellInstitutePercTV.setText("0");
        IndividualNet.setText("0");IndividualNet.setTextColor(Color.GRAY);InstituteNet.setText("0");InstituteNet.setTextColor(Color.GRAY);
        // Two equal values (12 and 12) give two equal grey halves; only their ratio matters, not
        // the number itself. The same pair fills both bars below.
        ArrayList<PieEntry> pieDataVals = new ArrayList<>();
        pieDataVals.add(new PieEntry(Float.parseFloat("12"), 0));
        pieDataVals.add(new PieEntry(Float.parseFloat("12"), 1));
        PieDataSet pieDataSet = new PieDataSet(pieDataVals, "");
        pieDataSet.setColors(new int[]{Color.GRAY, Color.GRAY});
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(false);
        pieChart.setData(pieData);
        pieChart.invalidate();
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.GRAY);colors.add(Color.GRAY);
        ArrayList<Float> purchasedVals = new ArrayList<>();
        purchasedVals.add(Float.parseFloat("12")); purchasedVals.add(Float.parseFloat("12"));
        buyChart.setColors(colors);buyChart.setValues(purchasedVals); buyChart.invalidate();
        ArrayList<Float> salesVals = new ArrayList<>();
        salesVals.add(Float.parseFloat("12")); salesVals.add(Float.parseFloat("12"));
        sellChart.setColors(colors);sellChart.setValues(salesVals); sellChart.invalidate();
    }
    /**
     * Undoes the greying from setEmptyBar but leaves texts and charts to fillData. getResources
     * throws IllegalStateException when the fragment is not attached to an activity, which is why
     * the caller catches it.
     */
    void OutEmptyBar() throws IllegalStateException{
        titleIndividual.setTextColor(getResources().getColor(R.color.individualsColor));
        titleInstitute.setTextColor(getResources().getColor(R.color.institutesColor));
        individualSquare.setBackgroundColor(getResources().getColor(R.color.individualsColor));
        instituteSquare.setBackgroundColor(getResources().getColor(R.color.institutesColor));
        IndividualArrow.setVisibility(View.VISIBLE);
        InstituteArrow.setVisibility(View.VISIBLE);
    }
    /**
     * Starts the request. The security and IO exceptions thrown while setting it up are only
     * printed, and onFailure does nothing, so on any failure the grey placeholder remains.
     */
    void getData(){
        try {Retro.callRetrofitGetIndividualInstitutions(new NetworkResponse<IndividualInstResponse>() {
            @Override
            public void onSuccess(IndividualInstResponse d) {
                // If the fragment was detached when the reply came, the colour restore is skipped
                // silently.
                try {OutEmptyBar(); }catch (IllegalStateException e){}
                // The receiver is created and registered only after the first successful reply, so
                // pushed updates are ignored until then. Later successes keep it; onStop
                // unregisters it and onStart registers it again.
                boolean isNew = receiver == null;
                if (isNew)
                    receiver = new MarketIndividualReceiver();
                IntentFilter filter = new IntentFilter("tea1.mobile.TeaUtil.action.ACTION_MARKETIndividual");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                // Stored before fillData, which reads every value from response.
                response = d;
                // Registers only while started (between onStart and onStop) and only for a newly
                // created receiver, so repeated replies do not register it twice. If the reply
                // lands while stopped, onStart registers it later, since receiver is no longer
                // null.
                if(getActivity() != null && started && isNew)
                    getActivity().registerReceiver(receiver,filter);
                // A detached fragment makes fillData throw IllegalStateException, which is
                // swallowed here like the OutEmptyBar case.
                try{ fillData();}catch (IllegalStateException e){}}
            @Override
            public void onFailure(String message) {}});
        } catch (CertificateException e) { e.printStackTrace(); }
        catch (NoSuchAlgorithmException e) { e.printStackTrace(); }
        catch (KeyStoreException e) { e.printStackTrace(); }
        catch (KeyManagementException e) {  e.printStackTrace(); }
        catch (IOException e) { e.printStackTrace(); }}
    @Override
    public void onStop() {
        // Cleared first, so a reply arriving after this does not register the receiver.
        started = false;
        try{
            // Android throws IllegalArgumentException when the receiver is not registered, for
            // example before any reply has succeeded; that case is ignored.
            getActivity().unregisterReceiver(receiver);
        }catch (IllegalArgumentException e){
        } super.onStop();
    }
    /**
     * Writes every value of response to the texts, colours the two net values, then calls
     * fillChart. Percentages are passed as raw strings; amounts go through formatValue. A
     * non-numeric net string makes Double.parseDouble throw NumberFormatException.
     */
    private void fillData()throws IllegalStateException{
        IndividualPercentTV.setText(response.getIndividualNetPerc());
        InstitutePercentTV.setText(response.getInstitutionNetPerc());
        IndividualTotalTV.setText(formatValue(response.getIndividualTotal()));
        InstituteTotalTV.setText(formatValue(response.getInstitutionTotal()));
        buyIndividualTV.setText(formatValue(response.getIndividualBuy()));
        buyInstituteTV.setText(formatValue(response.getInstitutionBuy()));
        sellIndividualTV.setText(formatValue(response.getIndividualSell()));
        sellInstituteTV.setText(formatValue(response.getInstitutionSell()));
        buyIndividualPercTV.setText(response.getIndividualBuyPerc());
        buyInstitutePercTV.setText(response.getInstitutionBuyPerc());
        sellIndividualPercTV.setText(response.getIndividualSellPerc());
        sellInstitutePercTV.setText(response.getInstitutionSellPerc());
        IndividualNet.setText(formatValue(response.getIndividualNet()));
        // Only a strictly positive net is green with the up arrow; zero or negative, e.g. "0" or
        // "-1500", is red with the down arrow.
        if(Double.parseDouble(response.getIndividualNet()) > 0) {
            IndividualNet.setTextColor(getResources().getColor(R.color.Green));
            IndividualArrow.setImageDrawable(getResources().getDrawable(R.drawable.icons_trades_up));
        }else {
            IndividualNet.setTextColor(getResources().getColor(R.color.Red));
            IndividualArrow.setImageDrawable(getResources().getDrawable(R.drawable.icons_trades_down1));
        }
        InstituteNet.setText(formatValue(response.getInstitutionNet()));
        if(Double.parseDouble(response.getInstitutionNet()) > 0) {
            InstituteNet.setTextColor(getResources().getColor(R.color.Green));
            InstituteArrow.setImageDrawable(getResources().getDrawable(R.drawable.icons_trades_up));
        }else {
            InstituteNet.setTextColor(getResources().getColor(R.color.Red));
            InstituteArrow.setImageDrawable(getResources().getDrawable(R.drawable.icons_trades_down1));
        }
        fillChart();
    }
    /**
     * Rebuilds the pie and both bars from the percentage strings in response, in the same index
     * order as the placeholder, individual first and institution second, each in its own colour.
     */
    private void fillChart() {
        ArrayList<PieEntry> pieDataVals = new ArrayList<>();
        // Slice sizes follow the two net percentages; for example, 30 and 70 give a 30 to 70 split
        // of the circle.
        pieDataVals.add(new PieEntry(Float.parseFloat(response.getIndividualNetPerc()), 0));
        pieDataVals.add(new PieEntry(Float.parseFloat(response.getInstitutionNetPerc()), 1));
        PieDataSet pieDataSet = new PieDataSet(pieDataVals, "");
        pieDataSet.setColors(new int[]{getResources().getColor(R.color.individualsColor), getResources().getColor(R.color.institutesColor)});
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(false);
        pieChart.setData(pieData);
        pieChart.invalidate();
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.individualsColor)); colors.add(getResources().getColor(R.color.institutesColor));
        ArrayList<Float> purchasedVals = new ArrayList<>();
        purchasedVals.add(Float.parseFloat(response.getIndividualBuyPerc())); purchasedVals.add(Float.parseFloat(response.getInstitutionBuyPerc()));
        buyChart.setColors(colors);buyChart.setValues(purchasedVals); buyChart.invalidate();
        ArrayList<Float> salesVals = new ArrayList<>();
        salesVals.add(Float.parseFloat(response.getIndividualSellPerc())); salesVals.add(Float.parseFloat(response.getInstitutionSellPerc()));
        sellChart.setColors(colors);sellChart.setValues(salesVals); sellChart.invalidate();
    }
    /**
     * Shortens an amount string for display. The absolute value is truncated to a long. Values
     * from 100000 up to below 10000000 are divided by 1000 with "K"; values from 10000000 up are
     * divided by 1000000 with "M". For example, "-2500000" gives "2500 K", "45600000" gives "45
     * M", and "99999" gives "99999 " with a trailing space. The sign is dropped; fillData shows it
     * by colour instead.
     */
    private String formatValue(String val) {
        String append = "";
        Long f = Double.valueOf(Math.abs(Double.parseDouble(val))).longValue();
        if (f < 10000000 && f >= 100000) {
            f = f / (long) 1000;
            append = "K";
        }else if (f >= 10000000) {
            f = f / (long) 1000000;
            append = "M";
        }
        return (f+" "+append);
    }
    /**
     * Created in onSuccess after the first successful reply and null until then; onStart uses that
     * to decide whether to register.
     */
    MarketIndividualReceiver receiver;
    /**
     * Receives pushed data on the action registered in getData and onStart.
     */
    public class  MarketIndividualReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {  if (intent.getBooleanExtra("modified_flag", false)) {
            IndividualInstResponse ch = (IndividualInstResponse) intent.getSerializableExtra("data");
            MarketIndividualInstFragment.currentInstance.response = ch;
            fillData();
        }}}

    /**
     * Passes the activity, the incoming data and the stored response to
     * PushHandler.handleMarketIndividualInst; does nothing when no fragment view has been created
     * or it has no activity.
     */
    public static void refresh(IndividualInstResponse inst){
        if(currentInstance != null && currentInstance.getActivity() != null) PushHandler.handleMarketIndividualInst(currentInstance.getActivity(), inst, currentInstance.response);
    }
    /**
     * True between onStart and onStop; onSuccess checks it before registering the receiver.
     */
    private boolean started;
    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // Re-registers the receiver removed in onStop; before any reply has succeeded there is
        // nothing to register, and onSuccess does it instead.
        if(receiver != null && getActivity() != null) {
            IntentFilter filter = new IntentFilter("tea1.mobile.TeaUtil.action.ACTION_MARKETIndividual");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            getActivity().registerReceiver(receiver, filter);
        }
    }
}
