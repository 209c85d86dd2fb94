/*
 * Shows the top losing stocks in a two-column grid of boxes backed by a list wrapped in the static
 * displayedData. onCreateView records the instance and requests the data. On success it registers
 * a TOPLOSERS receiver and appends the results. Pushes reach PushHandler through the static
 * refresh with currentInstance's activity, and the broadcast only makes the adapter redraw. The
 * receiver stays registered from a successful load until onDestroyView, while onStart and onStop
 * subscribe and unsubscribe the "toplosers" topic on every start and stop.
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
 * A simple {@link Fragment} subclass.
 */
public class TopLosersFragment extends Fragment {


    private RecyclerView boxesRecyclerView;
    private TopStocksBoxAdapter gridAdapter;
    TopLosersReceiver receiver;
    /**
     * Given to displayedData before the adapter is built; results are appended to it and it is
     * never cleared here.
     */
    List<TopStocksInfo> stocks;
    /**
     * Static and replaced with a fresh empty response on every onCreateView.
     */
    public static TopStocksResponse displayedData;
    /**
     * Set on every onCreateView and not cleared here, so refresh and the receiver use the most
     * recently created instance.
     */
    public static TopLosersFragment currentInstance;



    public TopLosersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_top_losers, container, false);
        stocks = new ArrayList<>();
        currentInstance = this;
        displayedData = new TopStocksResponse();
        displayedData.setInfoList(stocks);
        // Passes false and the losers ordinal plus one.
        gridAdapter = new TopStocksBoxAdapter(displayedData, getActivity(), false,TopStockType.losers.ordinal() + 1);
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
            Retro.callRetrofitGetTopLosers(new NetworkResponse<List<TopStocksInfo>>() {
                public void onSuccess(List<TopStocksInfo> response) {
                    // Registered after each success and unregistered in onDestroyView.
                    receiver = new TopLosersReceiver();
                    IntentFilter filter = new IntentFilter("tea1.mobile.TeaUtil.action.TOPLOSERS");
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    if(getActivity() != null){
                        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                    }
                    // Entries are appended without clearing, so a second success adds its entries
                    // after the first ones.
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
     * Uses the activity of the last created instance; the push is dropped while that instance is
     * detached.
     */
    public static void refresh(List<TopStocksInfo> stockList) {
        if(currentInstance != null && currentInstance.getActivity() != null){
            TopStocksResponse newValue = new TopStocksResponse();
            newValue.setInfoList(stockList);
            PushHandler.handleTopLosers(currentInstance.getActivity(), newValue);
        }
    }

    public class TopLosersReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through currentInstance, so it is the newest view's adapter that redraws.
            currentInstance.gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only when a load created a receiver and the activity is still reachable;
        // nulling the field keeps a later view from unregistering it twice.
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, whether or not any data has loaded yet.
        SignalRService.sendMessage(HubType.PricesHub, "subscripe", "toplosers", "-1");
        Log.d("Subsripe", "subscripe toplosers");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sent on every stop, matching the unconditional subscribe in onStart.
        SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "toplosers", "-1");
        Log.d("Subsripe", "unSubscripe toplosers");
    }
}
