/*
 * Shows one stock's market-by-price book as a list and as a bar chart of bid and ask quantities.
 * onCreateView requests a first snapshot through Retro; its callback stores the reply in the
 * static responseObj, builds the list adapter and draws the chart from the barEntries and colors
 * lists. The same method registers MarketByPriceResponseReceiver, which copies later broadcast
 * snapshots into responseObj's lists, refills those chart lists in place and redraws. onStart and
 * onStop subscribe and unsubscribe the "marketbyprice" channel on the prices hub, using the shared
 * QuotesFragment.pricesfirstTime flag so that each subscribe is followed by at most one
 * unsubscribe.
 */
package tea1.mobile.view.fragments.market_fragments;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.AskBidPriceInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByPricesResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.CustomLargeValueFormatter;
import tea1.mobile.TeaUtil.PushUtils.PushHandler;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.QuotesFragment;
import tea1.mobile.view.adapter.MarketByPricesRecyclerViewAdapter;

public class MarketPricesFragment extends Fragment{
    /**
     * Private and never reassigned here, so it stays at 1 and onCreateView always picks the linear
     * layout manager.
     */
    private int mColumnCount = 1;
    private String stockCode;
    BarChart barChart;
    /**
     * These two lists are handed to the BarDataSet in onSuccess and refilled by the receiver, so
     * the chart reads from the same instances and only needs to be notified.
     */
    ArrayList<BarEntry> barEntries ;
    ArrayList<Integer> colors;
    public boolean fromWatchList;



    /**
     * Static, so every instance shares one adapter and one activity reference, and the most recent
     * onCreateView overwrites both.
     */
    private static MarketByPricesRecyclerViewAdapter adapter;
    static Activity activity;



    /**
     * The fields are also stored in the arguments, so onCreate restores them if the system
     * recreates the fragment.
     */
    public static MarketPricesFragment newInstance(String stockCode, boolean fromWatchList){
        MarketPricesFragment fragment = new MarketPricesFragment();
        fragment.stockCode = stockCode;
        fragment.fromWatchList = fromWatchList;
        Bundle args = new Bundle();
        args.putString("stockCode", stockCode);
        args.putBoolean("fromWatchList", fromWatchList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static snapshot whose ask and bid lists the receiver clears and refills in place; null until
     * the first network reply arrives.
     */
    static MarketByPricesResponse responseObj;
    /**
     * Set to false when the fragment is attached or its view is created, and to true on detach and
     * in onDestroyView.
     */
    public static boolean stopRefreshing;

    public MarketPricesFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stockCode = getArguments().getString("stockCode");
            fromWatchList = getArguments().getBoolean("fromWatchList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_marketbyprices_list, container, false);
        final TextView bidCountText=  (TextView)view.findViewById(R.id.bidCountText);
        final TextView askCountText=  (TextView)view.findViewById(R.id.askCountText);
        final TextView bidPriceText=  (TextView)view.findViewById(R.id.bidPriceText);
        final TextView askPriceText=  (TextView)view.findViewById(R.id.askPriceText);
        final TextView bidQuantityText=  (TextView)view.findViewById(R.id.bidQuantityText);
        final TextView askQuantityText=  (TextView)view.findViewById(R.id.askQuantityText);
        barEntries = new ArrayList<>();
        colors = new ArrayList<>();
        activity = getActivity();
        stopRefreshing = false;
        barChart = (BarChart) view.findViewById(R.id.chartbar);
         barChart.setPinchZoom(false);
         barChart.setDoubleTapToZoomEnabled(false);
         barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
        final Context context = view.getContext();
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }


        try {
            Retro.callRetrofitMarketByPrices(new NetworkResponse<MarketByPricesResponse>() {
                @Override
                public void onSuccess(MarketByPricesResponse response) {
                    responseObj = response;
                    adapter = new MarketByPricesRecyclerViewAdapter(responseObj);
                    recyclerView.setAdapter(adapter);

                    // Clearing first makes a repeated success start from an empty chart, not one
                    // with duplicated bars.
                    barEntries.clear();
                    colors.clear();
                    // If the reply or its bid list is null, the loops are skipped and the chart
                    // gets an empty data set.
                    if (response != null && response.getBid() != null){
                        // bids are laid out in reverse order, followed by asks
                        for (int j = 0; j < response.getBid().size(); j++) {
                            // With three bids and two asks, bids j=0,1,2 land at x=2,1,0 and asks
                            // at x=3,4, so the two sides meet at the middle of the chart.
                            barEntries.add(new BarEntry(response.getBid().size() - j - 1, ((AskBidPriceInfo)response.getBid().get(j)).getQt()));
                            colors.add(Color.GREEN);
                        }
                        for (int j = response.getBid().size(); j < response.getBid().size() + response.getAsk().size(); j++) {
                            barEntries.add(new BarEntry( j, ((AskBidPriceInfo)response.getAsk().get(j-response.getBid().size())).getQt()));
                            colors.add(Color.RED);
                        }

                    }
                    BarDataSet barDataSet = new BarDataSet(barEntries, "");
                    barDataSet.setColors(colors);
                    barDataSet.setHighlightEnabled(false);
                    barDataSet.setValueTextColor(Utils.getAttributeColor(barChart.getContext(), R.attr.accent));
                    BarData barData = new BarData(barDataSet);
                    barData.setDrawValues(false);

                    // Bar width is in x-axis units; each bar takes 0.75 of its unit slot, leaving
                    // a gap of 0.25 between neighbours.
                    barData.setBarWidth(0.75f);
                    barChart.getLegend().setEnabled(false);
                    barChart.getDescription().setText("");
                    barChart.getXAxis().setEnabled(false);
                    barChart.getAxisLeft().setTextColor(Utils.getAttributeColor(barChart.getContext(), R.attr.accent));
                    barChart.getAxisRight().setTextColor(Utils.getAttributeColor(barChart.getContext(), R.attr.accent));
                    barChart.getAxisLeft().setValueFormatter(new CustomLargeValueFormatter());
                    barChart.getAxisRight().setValueFormatter(new CustomLargeValueFormatter());
                    barChart.setData(barData);
                    // notifyDataSetChanged makes the chart recompute its axes from the new data,
                    // and invalidate then schedules the redraw.
                    barChart.notifyDataSetChanged(); // let the chart know it's data changed
                    barChart.invalidate();
                }

                @Override
                public void onFailure(String errorMesssage) {
                }
            }, stockCode);

            IntentFilter mStatusIntentFilter = new IntentFilter("tea1.mobile.TeaUtil.action.MarkerByPrice");
            mStatusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                // Removes any receiver left by an earlier view of this fragment so that two
                // receivers don't handle the same broadcast; the exception thrown when receiver is
                // null or not registered is ignored.
                getActivity().unregisterReceiver(receiver);
            }catch (Exception e){}

            receiver = new MarketByPriceResponseReceiver();
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
            ContextCompat.registerReceiver(getActivity(), receiver, mStatusIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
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



        return view;
    }

    private MarketByPriceResponseReceiver receiver;

     public class MarketByPriceResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so such a broadcast changes nothing.
            boolean outMsg = intent.getBooleanExtra("outMsg", false);
        Log.d("MarketByPricer", "isModified");
            if (outMsg == true && responseObj != null){
                MarketByPricesResponse newResponse = (MarketByPricesResponse) intent.getSerializableExtra("newResponse");
                // Broadcasts that arrive before the first network response are skipped, since
                // responseObj is still null then.
                responseObj.getAsk().clear();
                responseObj.getAsk().addAll(newResponse.getAsk());
                responseObj.getBid().clear();
                responseObj.getBid().addAll(newResponse.getBid());
                // The chart's BarDataSet was built over these same lists, so refilling them and
                // notifying the data set, data and chart redraws without building a new BarData. The layout matches
                // onSuccess, with bids reversed and asks after them.
                barEntries.clear();
                colors.clear();
                for (int j = 0; j < responseObj.getBid().size(); j++) {
                    barEntries.add(new BarEntry(responseObj.getBid().size() - j - 1, ((AskBidPriceInfo)responseObj.getBid().get(j)).getQt()));
                    colors.add(Color.GREEN);
                }
                for (int j = responseObj.getBid().size(); j < responseObj.getBid().size() + responseObj.getAsk().size(); j++) {
                    barEntries.add(new BarEntry( j, ((AskBidPriceInfo)responseObj.getAsk().get(j-responseObj.getBid().size())).getQt()));
                    colors.add(Color.RED);
                }
                // calcMinMax recomputes the data set's value range from the refilled entries, so
                // the y-axis fits the new quantities before the chart redraws.
                if (barChart.getData() != null) {
                    barChart.getData().getDataSetByIndex(0).calcMinMax();
                    barChart.getData().notifyDataChanged();
                }
                barChart.notifyDataSetChanged();
                barChart.invalidate();
                // The adapter was constructed from responseObj, whose lists were just refilled, so
                // a full notify redraws every row.
                adapter.notifyDataSetChanged();
            }
            }
        }
    /**
     * Static entry point that hands the saved activity, the incoming reply and the current
     * snapshot to PushHandler.
     */
    public static void refresh(MarketByPricesResponse response){
            PushHandler.handleMarketByPrice(activity, response, responseObj);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        stopRefreshing = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopRefreshing = true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
       stopRefreshing = true;
        try {
            getActivity().unregisterReceiver(receiver);
        }catch (Exception e){}
        receiver = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // pricesfirstTime being false means a subscription is active; unsubscribing and setting it
        // back to true lets the next onStart subscribe again.
        if(!QuotesFragment.pricesfirstTime) {
            SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "marketbyprice");
            Log.d("Subsripe", "Unsubscripe marketbyprice");
            QuotesFragment.pricesfirstTime = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes only when no subscription is active, passing this fragment's stockCode, then
        // clears the flag so a second onStart sends nothing.
        if(QuotesFragment.pricesfirstTime) {
            SignalRService.sendMessage(HubType.PricesHub, "subscripe", "marketbyprice", stockCode);
            Log.d("Subsripe", "subscripe marketbyprice");
            QuotesFragment.pricesfirstTime = false;

        }
    }



}
