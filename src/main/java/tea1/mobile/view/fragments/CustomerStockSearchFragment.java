/*
 * Shows a searchable list of the customer's stocks in a dialog fragment and returns the tapped
 * stock to the target fragment. The list can arrive through setSourceList before or after
 * onCreateView. Whichever of the two runs second builds the adapter, so both orders end with the
 * list on screen. Each keystroke in the search view re-filters the adapter. A tap on a row sends
 * that row's object to the target fragment's onActivityResult with RESULT_OK. Both a pick and the
 * toolbar's navigation button hide the keyboard and dismiss the dialog.
 */
package tea1.mobile.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.CustomerStockResponse;
import tea1.mobile.view.adapter.AutoCompleteCustomerStocksAdapter;
import tea1.mobile.view.control.transferSearchDialogFragment;

/**
 * Picks one of the customer's stocks for a stock transfer. The picked item is the very object from
 * the source list, handed back to the target fragment under the extra "obj".
 */
public class CustomerStockSearchFragment extends transferSearchDialogFragment {

    /**
     * Stored by setSourceList and may stay null; wherever an adapter is built from it, a null list
     * is replaced by a new empty list.
     */
    private List<CustomerStockResponse> sourceList;
    private SearchView searchView;
    private ListView searchResult;
    private AutoCompleteCustomerStocksAdapter stockAdaptor;

    public CustomerStockSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the list and shows it if the view already exists; it may come before or after the view exists, or be null.
     */
    public void setSourceList(List<CustomerStockResponse> sourceList) {
        this.sourceList = sourceList;
        // searchResult is only set once onCreateView has run, so before that the list is only
        // stored and onCreateView builds the adapter from it later. The activity check guards the
        // context that the adapter needs.
        if (searchResult != null && getActivity() != null) {
            stockAdaptor = new AutoCompleteCustomerStocksAdapter(getActivity(),
                    R.layout.search_list_row, sourceList != null ? sourceList : new ArrayList<CustomerStockResponse>());
            searchResult.setAdapter(stockAdaptor);
            // Applies the text already in the search box, so a list that arrives after the user
            // has typed opens filtered by that text rather than unfiltered.
            stockAdaptor.getFilter().filter(searchView.getQuery().toString());
        }
    }

    public List<CustomerStockResponse> getSourceList() {
        return sourceList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_customer_stock_search, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.customerStockToolbar);
        searchView = (SearchView) rootView.findViewById(R.id.customerStockSearchView);
        searchResult = (ListView) rootView.findViewById(R.id.customerStockList);

        // The adapter filters a copy of its source; a list that is still loading shows as empty
        // until setSourceList brings it.
        stockAdaptor = new AutoCompleteCustomerStocksAdapter(getActivity(),
                R.layout.search_list_row, sourceList != null ? sourceList : new ArrayList<CustomerStockResponse>());
        searchResult.setAdapter(stockAdaptor);
        // Starts the filter with the empty query, which matches the search box, still empty at
        // this point.
        stockAdaptor.getFilter().filter("");

        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Null or empty text becomes "", so clearing the box filters with the empty query
                // and never passes null.
                stockAdaptor.getFilter().filter(TextUtils.isEmpty(newText) ? "" : newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submit to the SearchView's default handling; the list
                // already follows each keystroke.
                return false;
            }
        });

        searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter that the list shows. A null item ends the click
                // with nothing sent and the dialog left open.
                CustomerStockResponse picked = stockAdaptor.getItem(position);
                if (picked == null)
                    return;
                hideKeyboard(searchView);
                Intent i = new Intent();
                i.putExtra("obj", picked);
                // Without a target fragment the pick goes nowhere, but the dialog is still
                // dismissed.
                if (getTargetFragment() != null)
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                dismiss();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(searchView);
                dismiss();
            }
        });
        return rootView;
    }

    public void hideKeyboard(View view) {
        // getActivity is dereferenced directly, so this needs the fragment to be attached to an
        // activity.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
