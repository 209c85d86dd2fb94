/*
 * Shows one stock's trade prices in a list. The prices are loaded once over the network and then
 * replaced in place when pushed updates arrive as local broadcasts. newInstance puts the ISIN in
 * the arguments bundle and onCreate reads it back. onCreateView then requests the list for that
 * ISIN, keeps it in the static responseObj and binds an adapter to it. The static refresh passes
 * server pushes, with the last stored activity and list, to PushHandler, and the receiver copies
 * an intent's "newResponse" list into responseObj and redraws. onStart and onStop pair one
 * subscribe with one unsubscribe on the prices hub through the shared
 * QuotesFragment.TradesFirstTime flag.
 */
package tea1.mobile.view.fragments.market_fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketDepth;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.PushUtils.PushHandler;
import tea1.mobile.view.QuotesFragment;
import tea1.mobile.view.adapter.TradePricesRecyclerViewAdapter;

/**
 * A fragment representing a list of trade prices.
 */
public class TradesFragment extends Fragment {


    /**
     * Broadcast receiver for pushed trade-price updates; it is unregistered when the view is
     * destroyed and replaced each time the view is created, so only one instance stays registered.
     */
    private TradePricesResponseReceiver receiver;
    /**
     * Static, so every instance shares it. It is assigned only from a non-null network reply and
     * is null before the first one in a process.
     */
    public static List<MarketDepth> responseObj;
    /**
     * Set only by newInstance and not stored in the arguments bundle, so an instance the fragment
     * manager recreates through the empty constructor has it false.
     */
    public boolean fromWatchList;

    /**
     * Key under which newInstance stores the stock ISIN and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Only assigned here, so onCreateView always takes the linear layout branch.
     */
    private int mColumnCount = 1;
    private OnFragmentInteractionListener mListener;
    private TradePricesRecyclerViewAdapter adapter;
    private String stockISIN;
    /**
     * Static so the static refresh, which has no instance, can pass an activity to PushHandler; it
     * holds the activity from the most recent onCreateView.
     */
    private static Activity activity;

    /**
     * This static method is to create an instance of fragment.
     *
     * @param stockISIN1     Stock ISIN to get data for
     * @param fromWatchList indicate whether called from WatchList activity
     * @return A new instance of fragment TradesFragment.
     */
    public static TradesFragment newInstance(String stockISIN1, boolean fromWatchList) {
        TradesFragment fragment = new TradesFragment();
        // Set on the field directly rather than in the bundle that carries the ISIN.
        fragment.fromWatchList = fromWatchList;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, stockISIN1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called with pushed server data; any exception thrown by PushHandler is logged and not
     * rethrown to the caller.
     */
    public static void refresh(List<MarketDepth> serverResult) {
        try {
            PushHandler.handleTradePrices(activity, serverResult, responseObj);
        } catch (Exception ex) {
            // The tag says MarketByOrder even though this class handles trade prices; getMessage
            // may return null, so it is passed through String.valueOf.
            Log.e("MarketByOrder", String.valueOf(ex.getMessage()), ex);
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TradesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor; stockISIN then
        // stays null and is sent as null to both the request and the subscription.
        if (getArguments() != null) {
            stockISIN = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trades, container, false);
        // Set the adapter
        final Context context = view.getContext();
        final RecyclerView recyclerView =  (RecyclerView) view.findViewById(R.id.list);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        // The list view's own size does not depend on adapter contents, so RecyclerView can skip
        // relayout on data changes.
        recyclerView.setHasFixedSize(true);
        try {

            // The callback can run after this method has returned. Until a non-null reply arrives,
            // and after any failure, the list has no adapter and shows nothing.
            Retro.callGetTradePrices(new NetworkResponse<List<MarketDepth>>() {
                                         @Override
                                         public void onSuccess(List<MarketDepth> responseObject) {
                                             if (responseObject != null) {
                                                 responseObj = responseObject;
                                                 // A new adapter is built on each successful reply,
                                                 // over the shared static list.
                                                 adapter = new TradePricesRecyclerViewAdapter(responseObj, mListener);
                                                 recyclerView.setAdapter(adapter);
                                             }
                                         }

                                         @Override
                                         public void onFailure(String error) {
                                         }
                                     }
                    , stockISIN);
            // Stored before the receiver is registered so that refresh has an activity once pushes
            // start.
            activity = getActivity();
            IntentFilter filter = new IntentFilter("tea1.mobile.TeaUtil.action.TradePrices");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Drops any receiver left from an earlier view before a new one replaces the field;
            // errors from unregistering one that is not registered are ignored.
            try{
                getActivity().unregisterReceiver(receiver);
            }catch(IllegalStateException | IllegalArgumentException e){}
            receiver = new TradePricesResponseReceiver();
            if(getActivity() != null){
                // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
                ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (CertificateException e) {
            // Every setup failure is only printed and the view is still returned; if the request
            // call threw, activity and receiver were not updated.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Does nothing while no listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // unregisterReceiver is called on the activity, hence both checks; nulling the field
        // afterwards lets the next onCreateView start without a stale receiver.
        if (receiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (IllegalStateException | IllegalArgumentException e) {}
        }
        receiver = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The flag is false only after onStart subscribed, so this sends exactly one unsubscribe
        // per subscribe. For example, start with the flag true subscribes and sets it false, and
        // stop then unsubscribes and sets it true.
        if (!QuotesFragment.TradesFirstTime) {
            SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "tradebyprice");
            Log.d("Subsripe", "Unsubscripe tradebyprice");
            QuotesFragment.TradesFirstTime = true;
        }
    }

    /**
     * Inner class: it redraws this instance's adapter but writes the static responseObj.
     */
    public class TradePricesResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The "outMsg" extra says whether the list changed; when it is missing or false
                // the broadcast is ignored.
                boolean isModified = intent.getBooleanExtra("outMsg", false);
                Log.d("TradePrices", "isModified");
                if (isModified) {
                    List<MarketDepth> update = (List<MarketDepth>) intent.getSerializableExtra("newResponse");
                    // responseObj is refilled rather than reassigned, so the list object given to
                    // the adapter's constructor is the one that changes. Any exception, for
                    // example when no list or adapter exists yet, is printed and the update
                    // dropped.
                    responseObj.clear();
                    responseObj.addAll(update);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes for this fragment's ISIN only when the shared flag shows no subscription is
        // open, then marks one as open.
        if (QuotesFragment.TradesFirstTime) {

            SignalRService.sendMessage(HubType.PricesHub, "subscripe", "tradebyprice", stockISIN);
            Log.d("Subsripe", "subscripe tradebyprice");
            QuotesFragment.TradesFirstTime = false;
        }
    }
}
