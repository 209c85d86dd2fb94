/*
 * Shows one stock's order book, as ask and bid lists, in a RecyclerView. It loads a first snapshot
 * over Retrofit and then applies pushed updates. Creating the view fetches the snapshot into the
 * static responseObj and adapter, and registers a receiver. That receiver copies the lists from
 * each broadcast flagged as modified into responseObj, in place, and redraws. onStart and onStop
 * subscribe to and unsubscribe from the "marketbyorder" feed on the prices hub, gated by the
 * shared QuotesFragment.ordersfirstTime flag, so a second subscribe is not sent before a stop.
 */
package tea1.mobile.view.fragments.market_fragments;

import android.app.Activity;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByOrdersResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByPricesResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.PushUtils.PushHandler;
import tea1.mobile.view.QuotesFragment;
import tea1.mobile.view.adapter.MarketByOrdersRecyclerViewAdapter;

public class MarketByOrdersFragment extends Fragment {
    /**
     * Stays 1 in this class, so onCreateView sets up a single-column LinearLayoutManager.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    /**
     * Static and shared by every instance; the adapter wraps this object, so changing its lists in
     * place is enough for the adapter to show updates.
     */
    public static MarketByOrdersResponse responseObj;
    private static MarketByOrdersRecyclerViewAdapter adapter;
    private String stockCode;
    /**
     * Set false on attach and true on detach; this class never reads it.
     */
    public static boolean stopRefreshing;
    /**
     * Captured in onCreateView so the static refresh method has an Activity to pass on.
     */
    static Activity activity;
    public boolean fromWatchList;
    private MarketByOrderResponseReceiver receiver;

    // Replaces the displayed ask/bid lists with the pushed order book update
    public class MarketByOrderResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // A broadcast without the "outMsg" extra counts as unmodified and is ignored.
                boolean isModified = intent.getBooleanExtra("outMsg", false);
                Log.d("MarketByOrder", "isModified: " + isModified);
                if (isModified) {
                    MarketByOrdersResponse response = (MarketByOrdersResponse) intent.getSerializableExtra("newResponse");
                    if (response != null) {
                        Log.d("MarketByOrder", "response");
                        // If a push arrives before the snapshot's onSuccess, responseObj is still
                        // null; the exception is caught below and that update is lost.
                        responseObj.getAsk().clear();
                        responseObj.getAsk().addAll(response.getAsk());
                        responseObj.getBid().clear();
                        responseObj.getBid().addAll(response.getBid());
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unused")
    public static MarketByOrdersFragment newInstance(String  stockCode, boolean fromWatchList) {
        MarketByOrdersFragment fragment = new MarketByOrdersFragment();
        // Also stored in the arguments, because a fragment the system recreates comes from the
        // no-argument constructor and only gets these values back in onCreate.
        fragment.stockCode = stockCode;
        fragment.fromWatchList = fromWatchList;
        Bundle args = new Bundle();
        args.putString("stockCode", stockCode);
        args.putBoolean("fromWatchList", fromWatchList);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are the one source of stockCode and fromWatchList after recreation.
        Bundle args = getArguments();
        if (args != null) {
            stockCode = args.getString("stockCode");
            fromWatchList = args.getBoolean("fromWatchList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_marketbyorder_list, container, false);
        Context context = view.getContext();
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        recyclerView.setHasFixedSize(true);
        try {
            // The call is asynchronous. The adapter is attached only when it succeeds; on failure
            // the list stays without an adapter.
            Retro.callRetrofitMarketByOrders(new NetworkResponse<MarketByOrdersResponse>() {
                @Override
                public void onSuccess(MarketByOrdersResponse result) {
                    // Each new view replaces the shared snapshot and adapter, so the receiver and
                    // refresh act on the newest one.
                    responseObj = result;
                    adapter = new MarketByOrdersRecyclerViewAdapter(responseObj, mListener);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onFailure(String message) {

                }
            },stockCode);

            // An exception from the Retrofit call skips this and the receiver registration, since
            // both are in the same try.
            activity = getActivity();

            IntentFilter myFilter = new IntentFilter("tea1.mobile.TeaUtil.action.MarkerByOrder");
            myFilter.addCategory("android.intent.category.DEFAULT");
            try {
                // Drops any earlier receiver so a rebuilt view does not leave two registered;
                // errors from unregistering one that is not registered are ignored.
                getActivity().unregisterReceiver(receiver);
            } catch (IllegalStateException | IllegalArgumentException ignored) {
            }
            receiver = new MarketByOrderResponseReceiver();
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
            ContextCompat.registerReceiver(getActivity(), receiver, myFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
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

    public static void refresh(MarketByOrdersResponse newValue) {

        try {
            // Passes the new data with the saved activity and the current snapshot; any exception
            // is logged and not rethrown to the caller.
            PushHandler.handleMarketByOrder(activity, newValue, responseObj);
        } catch (Exception e) {
            Log.e("MarketByOrder", String.valueOf(e.getMessage()), e);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first start since the last stop subscribes; clearing the flag stops repeat
        // subscriptions.
        if (QuotesFragment.ordersfirstTime) {
            String subscribeMarketByOrder = "marketbyorder";
            // The stock code goes with the subscribe message, while the unsubscribe in onStop
            // sends only the feed name.
            SignalRService.sendMessage(HubType.PricesHub,"subscripe", subscribeMarketByOrder,stockCode);
            Log.d("Subsripe","subscripe " + subscribeMarketByOrder);
            QuotesFragment.ordersfirstTime = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        stopRefreshing = false;
        Log.i("MarketByOrder", "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        stopRefreshing = true;
        Log.i("MarketByOrder", "onDetach");
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; without an Activity there is no context to
        // unregister from.
        if (receiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (IllegalStateException | IllegalArgumentException e) {}
        }
        receiver = null;
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unsubscribes only when a subscribe has run, then resets the flag so the next onStart
        // subscribes again.
        if (!QuotesFragment.ordersfirstTime) {
            String subscribeMarketByOrder = "marketbyorder";
            SignalRService.sendMessage(HubType.PricesHub,"unSubscripe", subscribeMarketByOrder);
            Log.d("Subsripe","Unsubscripe " + subscribeMarketByOrder);
            QuotesFragment.ordersfirstTime = true;
        }
    }

    /**
     * Callback type handed to the adapter; its item type is a market-by-prices reply, not a
     * market-by-orders one.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(MarketByPricesResponse item);
    }
}
