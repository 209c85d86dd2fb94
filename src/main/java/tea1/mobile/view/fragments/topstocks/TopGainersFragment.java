/*
 * Shows the top gaining stocks in a two-column grid of boxes backed by a list wrapped in the
 * static displayedData. onCreateView records the instance and requests the data. On success it
 * clears the list, numbers each entry by position, registers a receiver and redraws. The static
 * refresh forwards pushes to PushHandler with currentInstance's activity, and the TOPGAINERS
 * broadcast only redraws the adapter. onStart and onStop subscribe and unsubscribe the
 * "topgainers" topic and also re-register and unregister the receiver, so broadcasts are handled
 * only while the fragment is started and after a load has succeeded.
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
public class TopGainersFragment extends Fragment {


    private RecyclerView boxesRecyclerView;
    private TopStocksBoxAdapter gridAdapter;
    /**
     * Log tag used when the response size is logged.
     */
    public static final String TAG = "TOP_GAINERS_TAG";
    /**
     * Stays null until the first successful load; onStart registers it again only once it exists.
     */
    TopGainersReceiver receiver;
    /**
     * Static and replaced with a fresh empty response on every onCreateView.
     */
    public static TopStocksResponse displayedData;
    /**
     * Set on every onCreateView and not cleared here, so refresh and the receiver use the most
     * recently created instance.
     */
    public static TopGainersFragment currentInstance;
    List<TopStocksInfo> stocks;


    public TopGainersFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_top_gainers, container, false);
        stocks = new ArrayList<>();
        currentInstance = this;
        displayedData = new TopStocksResponse();
        displayedData.setInfoList(stocks);
        // Passes false and the gainer ordinal plus one.
        gridAdapter = new TopStocksBoxAdapter(displayedData, getActivity(), false,TopStockType.gainer.ordinal() + 1);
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
            Retro.callRetrofitGetTopGainers(new NetworkResponse<List<TopStocksInfo>>() {
                public void onSuccess(List<TopStocksInfo> response) {
                    Log.d(TAG, response.size() + "");
                    // Clearing first means a repeated success replaces the entries instead of
                    // appending to them.
                    stocks.clear();
                    receiver = new TopGainersReceiver();
                    IntentFilter filter = new IntentFilter("tea1.mobile.TeaUtil.action.TOPGAINERS");
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    if(getActivity() != null){
                        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                    }
                    // Each entry gets its zero-based position in the reply as its index; the third
                    // entry, for example, gets 2.
                    int counter = 0;
                    for (TopStocksInfo stocksInfo : response) {
                        stocksInfo.setIndex(counter);
                        stocks.add(stocksInfo);
                        counter++;
                    }
                    gridAdapter.notifyDataSetChanged();

                }

                // On failure nothing changes: the grid stays empty and the receiver stays null, so
                // onStart does not register one either.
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
     * Does nothing before any instance exists, nor once the stored instance has been detached.
     */
    public static void refresh(List<TopStocksInfo> stockList) {
        if(currentInstance != null && currentInstance.getActivity() != null){
            TopStocksResponse newValue = new TopStocksResponse();
            newValue.setInfoList(stockList);
            PushHandler.handleTopGainers(currentInstance.getActivity(), newValue);
        }
    }

    public class TopGainersReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through currentInstance, so it is the newest view's adapter that redraws.
            currentInstance.gridAdapter.notifyDataSetChanged();


        }
    }

    /**
     * Unsubscribes from top gainers updates and stops listening for their broadcasts.
     */
    @Override
    public void onStop() {
        super.onStop();
        SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "topgainers", "-1");
        Log.d("Subsripe", "unSubscripe topgainers");
        // Errors from unregistering a receiver that is null or not registered are ignored.
        try{
            getActivity().unregisterReceiver(receiver);
        }catch(IllegalStateException | IllegalArgumentException e){}

    }

    @Override
    public void onStart() {
        super.onStart();
        SignalRService.sendMessage(HubType.PricesHub, "subscripe", "topgainers", "-1");
        Log.d("Subsripe", "subscripe topgainers");
        // Registers again only after a load has created the receiver; the first registration
        // happens in onSuccess instead.
        if(receiver != null && getActivity() != null){
            IntentFilter filter = new IntentFilter("tea1.mobile.TeaUtil.action.TOPGAINERS");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

    }
}
