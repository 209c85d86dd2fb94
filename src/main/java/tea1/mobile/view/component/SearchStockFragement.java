/*
 * A search dialog lets the user filter a stock list through a SearchView and passes the picked
 * stock back to the fragment that opened it. onCreateView builds the toolbar, the adapter and all
 * listeners, and the target fragment's type decides three things: whether ICS mode is used,
 * whether the ICS stock list is fetched first, and what a click does. On a click the item is kept
 * in a static field. It is then added to the watch list through a network call and
 * WatchListFragment's pending-change lists, sent to NewsListFragment's filter, or returned as an
 * Intent through the target's onActivityResult. The target fragment is held in fields while state
 * is saved and put back on resume.
 */
package tea1.mobile.view.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.StockResult;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.StockInfo;
import tea1.mobile.view.AdvancedOrdersInquery;
import tea1.mobile.view.InvoicesFilter;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.NewsListFragment;
import tea1.mobile.view.User;
import tea1.mobile.view.WatchListFragment;
import tea1.mobile.view.adapter.AutoCompleteStocksAdapter;
import tea1.mobile.view.control.LoadingProgressBar;
import tea1.mobile.view.control.teaDialogFragment;

public class SearchStockFragement extends teaDialogFragment {
    /**
     * Static, so every instance shares it and it outlives the dialog; each list click sets it
     * before any branch reads it.
     */
    private static StockInfo ResultObject;
    /**
     * Becomes true when the query text changes, and false when the list is touched or the
     * navigation arrow is clicked.
     */
    boolean isKeyboardOpened = false;
    CopyOnWriteArrayList<StockResult> stockInfoList = new CopyOnWriteArrayList<>();
    /**
     * True when the target is AdvancedOrdersInquery with an ICS account selected, or is
     * AddUpdateICSOrder; it picks the adapter mode and the click branch.
     */
    boolean isICS = false;
    /**
     * Copies of the target and its request code, taken in onSaveInstanceState so that onResume can
     * attach the target again.
     */
    private Fragment savedTarget;
    private int savedTargetRequestCode;
    private LoadingProgressBar ProgressLoader;
    private LinearLayout containerLayout;
    private ListView searchResult;
    private OnFragmentInteractionListener mListener;

    public SearchStockFragement() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored; the caller must set the target fragment before showing the
     * dialog, because onCreateView and the click handling read it.
     */
    public static SearchStockFragement newInstance(String param1, String param2) {
        return new SearchStockFragement();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_stock_fragement, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(androidx.appcompat.R.id.search_bar);
        containerLayout = (LinearLayout) rootView.findViewById(com.stfalcon.chatkit.R.id.container);

        // The cast throws ClassCastException unless the host activity is MainActivity, whose
        // action bar is replaced by this dialog's toolbar.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.toolbar_arrow_ico);
        }
        // Tells the adapter whether it is serving a watch-list search.
        boolean watchlist = getTargetFragment() instanceof WatchListFragment ? true : false;
        if ((getTargetFragment() instanceof AdvancedOrdersInquery && User.selectedAccountIsICS) || getTargetFragment() instanceof AddUpdateICSOrder)
            isICS = true;

        final AutoCompleteStocksAdapter stockAdaptor = new AutoCompleteStocksAdapter(getActivity(), R.layout.autocompletelist_item, watchlist, isICS);
        // For these two targets the adapter is filled here: with an ICS account the ICS list is
        // fetched once per session, otherwise the filter runs at once with an empty query.
        if (getTargetFragment() instanceof AdvancedOrdersInquery||getTargetFragment() instanceof AddUpdateICSOrder) {
            if (User.selectedAccountIsICS)
                try {
                    // When the ICS stocks are already loaded, no request or filter call is made
                    // here.
                    if (!User.icsStocksLoaded) {
                        // The loader is not cancelable, so the user waits until one of the
                        // callbacks dismisses it.
                        ProgressLoader = new LoadingProgressBar(getActivity(), 0, R.id.AddNewTicket);
                        ProgressLoader.setCancelable(false);
                        ProgressLoader.show();
                        Retro.callRetrofitGetICSStocks(new NetworkResponse<List<StockInfo>>() {
                            @Override
                            public void onSuccess(List<StockInfo> result) {
                                CopyOnWriteArrayList<WatchListResult> controlList = User.watchListResults;
                                User.icsStocksLoaded = true;
                                // Clearing before addAll replaces the cached ICS list with the
                                // response instead of appending duplicates.
                                User.icsStocks.clear();
                                User.icsStocks.addAll(result);
                                if (ProgressLoader != null)
                                    ProgressLoader.dismiss();

                                // Runs the filter again with an empty query so the list is rebuilt
                                // after the cache has changed.
                                if (stockAdaptor != null)
                                    stockAdaptor.getFilter().filter("");
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                // On failure only the loader is closed; no message is shown and
                                // the list stays as it was.
                                if (ProgressLoader != null)
                                    ProgressLoader.dismiss();
                            }
                        }, User.selectedAccountId);
                    }
                } catch (CertificateException e) {
                    // Checked exceptions from setting up the request are printed, and the dialog
                    // opens without starting the fetch.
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

            else
                stockAdaptor.getFilter().filter("");
        }
        searchResult = (ListView) rootView.findViewById(R.id.SearchResultList);
        searchResult.setAdapter(stockAdaptor);
        searchResult.setTextFilterEnabled(true);

        // This is the same filter as stockAdaptor's, taken through the list so that the query
        // listener can use it.
        final Filter filter = ((AutoCompleteStocksAdapter) searchResult.getAdapter()).getFilter();

        SearchView searchView = (SearchView) toolbar.findViewById(R.id.stockSearchView);
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                isKeyboardOpened = true;
                // An empty query is passed to the filter as null rather than as an empty string.
                if (TextUtils.isEmpty(newText))
                    filter.filter(null);
                else
                    filter.filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; all
                // filtering happens on text change.
                return false;
            }
        });
        searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                ResultObject = (StockInfo) ((AutoCompleteStocksAdapter) parent.getAdapter()).getItem(position);

                // In non-ICS mode the target's type picks the action, and the first instanceof
                // that matches wins.
                if (!isICS) {
                    if (getTargetFragment() instanceof WatchListFragment) {
                        final Activity hostActivity = getActivity();
                        try {
                            // The ISIN is read when the request is made, so a later click changing
                            // ResultObject does not affect this request; both callbacks close
                            // WatchListFragment's shared loader.
                            Retro.callRetrofitAddWatchListItem(new NetworkResponse<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody result) {
                                    WatchListFragment.loader.dismiss();
                                }

                                @Override
                                public void onFailure(String errorMessage) {
                                    WatchListFragment.loader.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.MyDialogTheme);
                                    builder.setTitle("Error");
                                    builder.setMessage(errorMessage);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            }, ResultObject.getISINCODE());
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
                        // The dialog closes and the loader shows right after the request is
                        // queued; the loader stays up until a callback closes it.
                        dismiss();
                        WatchListFragment.loader.show();
                        // These two scans keep the pending lists consistent. For example, if
                        // deletedWatchListItems is ["A","B"] and B is picked, index ends at 1,
                        // found is true and B is removed, so a re-added stock is no longer pending
                        // deletion.
                        int index = -1;
                        boolean found = false;
                        for (String deletedItem : WatchListFragment.deletedWatchListItems) {
                            index++;
                            if (deletedItem.equals(ResultObject.getISINCODE())) {
                                found = true;
                                break;
                            }
                        }
                        if (found)
                            WatchListFragment.deletedWatchListItems.remove(index);
                        // Reset before the second scan; when nothing matches, index is left at the
                        // list's last position, but found stays false.
                        index = -1;
                        found = false;

                        for (String addItem : WatchListFragment.newAddWatchListItems) {
                            index++;
                            if (addItem.equals(ResultObject.getISINCODE())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found)// not yet among the pending additions, so add it
                            WatchListFragment.newAddWatchListItems.add(ResultObject.getISINCODE());

                        // Any exception here is swallowed, so a keyboard problem cannot interrupt
                        // the selection, which has already been recorded.
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                        } catch (Exception e) {

                        }

                    } else if (getTargetFragment() instanceof NewsListFragment) {
                        NewsListFragment targetFragment = (NewsListFragment) getTargetFragment();
                        // News is filtered by the Reuters code through a direct method call rather
                        // than through onActivityResult.
                        targetFragment.filterByStock(ResultObject.getReuterCode());
                        dismiss();
                    } else if (getTargetFragment() instanceof AdvancedOrdersInquery) {
                        Intent i = new Intent();
                        // The result is delivered by calling the target's onActivityResult
                        // directly with the stored request code, as a started activity would.
                        i.putExtra("stockID", ResultObject.getISINCODE());
                        i.putExtra("stockName", ResultObject.getStockName());
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                        dismiss();
                    } else if (getTargetFragment() instanceof InvoicesFilter) {
                        Intent i = new Intent();
                        // InvoicesFilter receives the trade ID under its own key instead of the
                        // ISIN.
                        i.putExtra("stockTradeID", ResultObject.getSTOCKTRADEID());
                        i.putExtra("stockName", ResultObject.getStockName());
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                        dismiss();

                    }

                    else {
                        // This is the fallback for any other target; the null check lets a dialog
                        // without a target simply close.
                        Intent i = new Intent();
                        i.putExtra("stockID", ResultObject.getISINCODE());
                        if (getTargetFragment() != null)
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                        dismiss();
                    }
                } else {
                    // In ICS mode the stock is identified by its trade ID rather than its ISIN.
                    if (getTargetFragment() instanceof AdvancedOrdersInquery) {
                        Intent i = new Intent();
                        // Appending "" stores the trade ID as a String, while the
                        // AddUpdateICSOrder branch stores the value as returned together with
                        // currency and price.
                        i.putExtra("stockID", ResultObject.getSTOCKTRADEID() + "");
                        i.putExtra("stockName", ResultObject.getStockName());
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                        dismiss();

                    } else if (getTargetFragment() instanceof AddUpdateICSOrder) {
                        Intent i = new Intent();
                        i.putExtra("stockID", ResultObject.getSTOCKTRADEID());
                        i.putExtra("stockName", ResultObject.getStockName());
                        i.putExtra("currencyId", ResultObject.getCURRENCYID());
                        i.putExtra("price", ResultObject.getPrice());
                        if (getTargetFragment() != null)
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                        dismiss();
                    }
                }

            }
        });

        // Touching the list hides the keyboard, and returning false lets the touch still reach the
        // list for scrolling and item clicks.
        searchResult.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(searchView);
                isKeyboardOpened = false;
                return false;
            }
        });
        // The navigation arrow hides the keyboard before closing, so the keyboard does not remain
        // after the dialog is gone.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(searchView);
                isKeyboardOpened = false;
                dismiss();
            }
        });
        // The search field is expanded and focused so it is ready for typing as soon as the dialog
        // opens.
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        return rootView;
    }

    /**
     * Uses the given view's window token; it needs an attached activity, because getActivity
     * supplies the system service.
     */
    public void hideKeyboard(View view) {

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Forces the soft keyboard up for the view; it is skipped when the input method service is not
     * available.
     */
    private void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Does nothing when no listener is set.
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
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The target is cleared before the state is saved, and it is set again on resume.
        if (getTargetFragment() != null) {
            savedTarget = getTargetFragment();
            savedTargetRequestCode = getTargetRequestCode();
        }
        // Clearing the target before super means the framework saves no target reference; the
        // field copies are what onResume restores.
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The target is restored only if none is set and one was saved, so a target set in the
        // meantime is not overwritten.
        if (getTargetFragment() == null && savedTarget != null) {
            setTargetFragment(savedTarget, savedTargetRequestCode);
        }
    }

    /**
     * Callback for a host that wants a Uri from this dialog, invoked through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
