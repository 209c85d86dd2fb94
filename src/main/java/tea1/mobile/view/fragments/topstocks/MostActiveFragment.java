/*
 * Shows the most-active stocks as a two-column grid of boxes, filled first by a network request
 * and then kept current by pushes. onCreateView builds an empty list, wraps it in the static
 * displayedData the adapter is given, records itself as currentInstance and requests the data. On
 * success it registers a receiver and appends the results. Pushes go through the static refresh to
 * PushHandler with the context saved in onAttach, and the MOSTACTIVE broadcast only makes the
 * adapter redraw. onStart and onStop subscribe and unsubscribe the "topbyvalue" topic on every
 * start and stop, with "-1" as the last argument.
 */
package tea1.mobile.view.fragments.topstocks;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.TopStocksResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.ItemOffsetDecoration;
import tea1.mobile.TeaUtil.PushUtils.PushHandler;
import tea1.mobile.TeaUtil.TopStockType;
import tea1.mobile.view.adapter.TopStocksBoxAdapter;

/**
 * A simple {@link android.app.Fragment} subclass.
 */
public class MostActiveFragment extends Fragment{
    
    private RecyclerView boxesRecyclerView;
    private TopStocksBoxAdapter gridAdapter;
    /**
     * Registered only after the first successful load, and unregistered when the view is destroyed.
     */
    MostActiveReceiver receiver;
    /**
     * Given to displayedData before the adapter is built; network results are appended to this
     * list and it is never reassigned after onCreateView.
     */
    List<TopStocksInfo> stocks;
    /**
     * Static and replaced with a fresh empty response on every onCreateView.
     */
    public static TopStocksResponse displayedData;
    /**
     * Set on every onCreateView and never cleared here, so refresh and the receiver act on the
     * most recently created instance.
     */
    public static MostActiveFragment currentInstance;
    /**
     * Saved in onAttach; refresh passes it to PushHandler.
     */
    Context context;

    public MostActiveFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_most_active, container, false);
        stocks = new ArrayList<>();
        currentInstance = this;
        displayedData = new TopStocksResponse();
        displayedData.setInfoList(stocks);
        // Passes true, where the gainers and losers grids pass false, and the byvalue ordinal plus
        // one.
        gridAdapter = new TopStocksBoxAdapter(displayedData, getActivity(), true,TopStockType.byvalue.ordinal() + 1);
        boxesRecyclerView = (RecyclerView) view.findViewById(R.id.indexesGrid);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        ItemOffsetDecoration offsetDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.itemSpace);
        boxesRecyclerView.addItemDecoration(offsetDecoration);
        boxesRecyclerView.setLayoutManager(gridLayoutManager);
        boxesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        boxesRecyclerView.setAdapter(gridAdapter);
        // Lets up to ten box views of ITEMTYPE wait in the recycled pool for reuse.
        boxesRecyclerView.getRecycledViewPool().setMaxRecycledViews(TopStocksBoxAdapter.ITEMTYPE,10);
        try {
            Retro.callRetrofitGetMostActive(new NetworkResponse<List<TopStocksInfo>>() {
                public void onSuccess(List<TopStocksInfo> response) {

                    // The receiver is created only after data has arrived, so no MOSTACTIVE
                    // broadcast is handled before the first successful load.
                    receiver = new MostActiveReceiver();
                    IntentFilter filter = new IntentFilter("tea1.mobile.TeaUtil.action.MOSTACTIVE");
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    if(getActivity() != null){
                        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                    }

                    // Results are appended without clearing the list first.
                    for (TopStocksInfo stocksInfo : response) {
                        stocks.add(stocksInfo);
                    }
                    gridAdapter.notifyDataSetChanged();

                }

                // On failure the grid stays empty and no receiver is registered.
                @Override
                public void onFailure(String error) {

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


        return view;
    }

    /**
     * Ignored until some instance has run onCreateView; otherwise it wraps the pushed list in a
     * new response and hands it to PushHandler with that instance's saved context.
     */
    public static void refresh(List<TopStocksInfo> stockList) {
        if(currentInstance != null){
            TopStocksResponse newValue = new TopStocksResponse();
            newValue.setInfoList(stockList);
            PushHandler.handleMostActive(currentInstance.context, newValue);
        }
    }

    public class MostActiveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through currentInstance rather than the enclosing fragment, so it is the newest
            // view's adapter that redraws.
            currentInstance.gridAdapter.notifyDataSetChanged();


        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // Skipped when no load has succeeded, since the receiver is then still null.
        if (receiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Not registered.
            }
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sent on every stop, matching the unconditional subscribe in onStart.
        SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "topbyvalue", "-1");
        Log.d("Subsripe", "unSubscripe topbyvalue");

    }

    @Override
    public void onStart() {
        super.onStart();
        SignalRService.sendMessage(HubType.PricesHub, "subscripe", "topbyvalue", "-1");
        Log.d("Subsripe", "subscripe topbyvalue");
    }
}
