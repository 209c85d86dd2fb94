package tea1.mobile.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.InvoicesReply;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.CustomSwipeRefreshLayout;
import tea1.mobile.view.adapter.InvoicesRecyclerViewAdapter;

/**
 * Lists invoices for the selected account and applies the filter chosen in InvoicesFilter.
 */
public class InvoicesFragment extends Fragment {

    // request code of fragment dialog InvoicesFilter
    public static final int DATEPICKER_FRAGMENT = 1;

    private CustomSwipeRefreshLayout invoicesRecyclerviewLayout;
    // start date, end date
    String startDate, endDate;
    InvoicesRecyclerViewAdapter adapter;

    // data to request invoices
    int stockExchangeId = 1;
    /**
     * -1 means no order type filter; it is sent to the server as the string "-1".
     */
    int orderType = -1;
    /**
     * Starts at -1, the value InvoicesFilter uses for no stock. The value is passed on as it
     * is.
     */
    int stockTradeId = -1;

    ArrayList<InvoicesReply> invoices = new ArrayList<>();

    public InvoicesFragment() {
        // Required empty public constructor
    }


    public static InvoicesFragment newInstance(String param1, String param2) {
        return new InvoicesFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoices, container, false);

        adapter = new InvoicesRecyclerViewAdapter(invoices, getActivity());

        // load invoices
        loadInvoices();

        // get invoices recycler view
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.invoicesRecyclerView);
        // set adapter for recycler view
        rv.setAdapter(adapter);
        // set layout manager for invoices recycler view
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // set on refresh listener for invoices swipe refresh layout
        invoicesRecyclerviewLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.invoicesRecyclerviewLayout);
        invoicesRecyclerviewLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInvoices();
            }
        });
        return view;
    }

    /**
     * Load invoices
     */
    private void loadInvoices() {
        try {
            // default to the last seven days when no dates are set
            if (startDate == null && endDate == null) {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

                Calendar fromDate = Calendar.getInstance();

                fromDate.add(Calendar.DAY_OF_YEAR, -7);

                startDate = dateFormatter.format(fromDate.getTime());
                endDate = dateFormatter.format(Calendar.getInstance().getTime());
            }


            // request invoices
            Retro.callRetrofitGetInvoices(new NetworkResponse<List<InvoicesReply>>() {
                @Override
                public void onSuccess(List<InvoicesReply> o) {
                    // The list is replaced in place because the adapter holds this same ArrayList
                    // instance.
                    invoices.clear();
                    invoices.addAll(o);
                    adapter.notifyDataSetChanged();

                    invoicesRecyclerviewLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(String msg) {
                    // Stops the refresh spinner without changing the list, so the previous
                    // invoices stay on screen.
                    invoicesRecyclerviewLayout.setRefreshing(false);
                }
            }, (int) User.selectedAccountId, stockExchangeId, orderType + "", stockTradeId, startDate, endDate);
        } catch (Exception ex) {
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * This method is used to display InvoicesFilter dialog
     */
    public void showDialog() {
        // data to send in fragment dialog InvoicesFilter (data such as: Date from, Date to, Order type and stock trade id)
        Bundle data = new Bundle();
        // The current filter state is handed over, so the dialog opens showing what is applied
        // now.
        data.putString(InvoicesFilter.DATEFROM, startDate);
        data.putString(InvoicesFilter.DATETO, endDate);
        data.putInt(InvoicesFilter.TYPE, orderType);
        data.putInt(InvoicesFilter.StockTradId, stockTradeId);

        InvoicesFilter dialogFragment = new InvoicesFilter();

        FragmentManager fm = getActivity().getFragmentManager();
        // set data to send in fragment dialog InvoicesFilter
        dialogFragment.setArguments(data);
        // start the target Fragment
        dialogFragment.setTargetFragment(this, DATEPICKER_FRAGMENT);

        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        fragmentTransaction.add(android.R.id.content, dialogFragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle extra = data.getExtras();

            // All four values are overwritten from the dialog result, so a cleared filter comes
            // back as stock -1 and type -1.
            stockTradeId = extra.getInt(InvoicesFilter.StockTradId);
            orderType = extra.getInt(InvoicesFilter.TYPE);
            startDate = extra.getString(InvoicesFilter.DATEFROM);
            endDate = extra.getString(InvoicesFilter.DATETO);


            // The list is reloaded with the new filter; dates that were set are never replaced by
            // the defaults.
            loadInvoices();
        }
    }

    public void refreshFragment() {

        loadInvoices();
    }
}
