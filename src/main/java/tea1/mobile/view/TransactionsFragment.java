/*
 * Shows the selected account's transactions for a chosen currency and date range, and fetches them
 * again on pull-to-refresh, on network reconnection and when the filter dialog returns.
 * onCreateView builds the views, picks the currency and dates, and starts a first refresh when an
 * account is selected. doRefresh shows the progress bar and clears the list. It then calls
 * Retro.callRetrofitTransactions, and on reply it either sets a new adapter over the returned list
 * or shows the empty text, on the UI thread. Static saved fields carry the filter across the
 * rebuild that maximize triggers, and currentInstance points at the fragment whose view was built
 * last.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.MessagUtil.Messages;
import tea1.mobile.Result.CurrencyResult;
import tea1.mobile.Result.ObjectChange;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.TransactionList;
import tea1.mobile.RetrofitAndSignalR.Reply.TransactionsResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.ConnectionUtil;
import tea1.mobile.TeaUtil.StatementType;
import tea1.mobile.view.adapter.AccountListAdapter;
import tea1.mobile.view.adapter.CurrencyListAdapter;
import tea1.mobile.view.adapter.TransactionsAdapter;
import tea1.mobile.view.component.TransactionsFilterFragment;
import tea1.mobile.view.control.TeaProgressbarWithTimer;

/**
 * Listens to Messages.networkStatusChange for connection changes, and through RefreshListner it
 * gets onCurrencyLoaded to reset the default currency.
 */
public class TransactionsFragment extends Fragment implements PropertyChangeListener, RefreshListner {

    public static float TotalPortfolioValueToRead;

    /**
     * Assigned in onCreateView; onCreateView and doRefresh read the adapter, list and currency
     * through it rather than through this.
     */
    private static TransactionsFragment currentInstance;
    /**
     * Currency id parsed from getCURRENCYID and narrowed to int when sent with the request.
     */
    long currency;
    /**
     * Null until restored from the saved statics, returned by the filter dialog, or filled by
     * doRefresh with a default seven-day range.
     */
    Date fromDate, toDate;
    Handler handler = new Handler();
    private TransactionsAdapter transAdapter;
    ArrayList<CurrencyResult> currencies;
    CurrencyListAdapter currencyAdapter;
    View TransView;
    ListView TransactionsListView;
    /**
     * Replaced wholesale by the server's list on a successful reply, so the initial instance only
     * backs the first adapter.
     */
    CopyOnWriteArrayList<TransactionsResponse> list = new CopyOnWriteArrayList<>();
    DateFormat dateFormatwithLocale;
    DateFormat dateFormat;
    TeaProgressbarWithTimer emptyProgressBar;
    TextView emptyTextView;
    private SwipeRefreshLayout swipeRefreshLayout;
    ImageButton maxBtn, minBtn, filterBtn;
    Activity activity = getActivity();
    /**
     * The -1 and null values mean nothing is saved; onCreateView consumes each saved value once
     * and resets it.
     */
    public static int TransactionFound = -1;
    public static long savedCurrency = -1;
    public static Date savedFromDate, savedToDate;

    public TransactionsFragment() {
        // Registration happens in the constructor, and the listener is removed in onDestroy.
        Messages.networkStatusChange.addPropertyChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in the constructor so a destroyed fragment no longer
        // receives network events.
        Messages.networkStatusChange.removePropertyChangeListener(this);
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Long.parseLong throws NumberFormatException if the id is not numeric; with no currencies
        // loaded, currency stays 0.
        if (User.currencyWithoutRated != null && User.currencyWithoutRated.size() > 0)
            currency = Long.parseLong(User.currencyWithoutRated.get(0).getCURRENCYID());
        // A currency saved by maximize wins over the default and is reset to -1 so it applies only
        // to this rebuild.
        if (savedCurrency != -1) {
            currency = savedCurrency;
            savedCurrency = -1;
        }

        currencies = new ArrayList<>();
        TransView = inflater.inflate(R.layout.fragment_transactions, container, false);
        TransactionsListView = TransView.findViewById(R.id.listView_transactions);
        swipeRefreshLayout = TransView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFragment();
            }
        });

        emptyProgressBar = TransView.findViewById(R.id.progressBarTransactions);
        emptyTextView = TransView.findViewById(R.id.textViewEmptyTransactions);
        setDateRanges();
        // Until a reply arrives, the progress bar stands in as the list's empty view.
        TransactionsListView.setEmptyView(TransView.findViewById(R.id.progressBarTransactions));
        // Set before refreshFragment below, so doRefresh reads this instance's currency and list.
        currentInstance = this;
        if (User.IsXlarge) {
            if (MainActivity.isMaximized) {
                RelativeLayout titleLayout = TransView.findViewById(R.id.titleLayout);
                titleLayout.setVisibility(View.GONE);
            }
        }
        // Saved dates are consumed once, like savedCurrency; with none saved the dates stay null
        // and doRefresh picks the default week.
        if (savedFromDate != null) {
            fromDate = savedFromDate;
            savedFromDate = null;
        }
        if (savedToDate != null) {
            toDate = savedToDate;
            savedToDate = null;
        }
        currencyAdapter = new CurrencyListAdapter(getActivity(), R.layout.my_spinner, currencies);
        currencyAdapter.setDropDownViewResource(R.layout.my_spinner);

        AccountListAdapter accountAdpater = new AccountListAdapter(getActivity(), R.layout.my_spinner, User.accounts);
        accountAdpater.setDropDownViewResource(R.layout.my_spinner);
        // dateFormat pins an English locale so the date strings sent in the request do not vary
        // with the device locale.
        dateFormatwithLocale = new SimpleDateFormat("dd-MM-yyyy");
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", new Locale("en"));
        // No account selected (-1) means no fetch. On the first creation transAdapter is still
        // null here, so doRefresh clears the list directly.
        if (User.selectedAccountId != -1)
            refreshFragment();
        currentInstance.transAdapter = new TransactionsAdapter(activity, currentInstance.list);
        TransactionsListView.setAdapter(currentInstance.transAdapter);
        // Pull-to-refresh is only enabled while the list is scrolled to the top
        TransactionsListView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top of the first visible row is 0 when the list is empty. It is negative
                // once that row starts to scroll up, for example -40 after a 40-pixel scroll,
                // which disables pull-to-refresh.
                int topRowVerticalPosition =
                        (view == null || view.getChildCount() == 0) ?
                                0 : TransactionsListView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        currentInstance.transAdapter.notifyDataSetChanged();

        // The bar stays visible until doRefresh's reply hides it.
        emptyProgressBar.setVisibility(View.VISIBLE);

        // Hands the bar the empty text and the list so the timer control can switch between them.
        emptyProgressBar.setTvEmpty(emptyTextView);
        emptyProgressBar.setListView(TransactionsListView);
        maxMinFunction();
        // On an extra-large screen that is not maximized, the bar's params get a 10-pixel top
        // margin and are shared with the empty text; the cast assumes a LinearLayout parent.
        if (User.IsXlarge)
            if (!MainActivity.isMaximized) {
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) emptyProgressBar.getLayoutParams();
                params.setMargins(0, 10, 0, 0);
                emptyTextView.setLayoutParams(params);
                emptyProgressBar.setLayoutParams(params);
            }


        // If currencies are not loaded yet, the spinner list stays empty.
        if (User.currencyLoaded) {
            currencies.addAll(User.currencyWithoutRated);
            currencyAdapter.notifyDataSetChanged();
        }

        return TransView;
    }

    /**
     * Fetches only while the socket is connected; otherwise nothing is requested.
     */
    public void refreshFragment() {
        if (ConnectionUtil.isSocketConnected()) {
            doRefresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Puts the UI into the loading state, clears the old rows and sends one request with the
     * current account, currency and dates.
     */
    public void doRefresh() {
        emptyProgressBar.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
        TransactionsListView.setEmptyView(TransView.findViewById(R.id.progressBarTransactions));
        swipeRefreshLayout.setRefreshing(true);
        // Clears through the adapter when one exists, so the list view sees the change; before any
        // adapter exists it clears the list itself.
        if (currentInstance.transAdapter != null) {
            currentInstance.transAdapter.clear();
        } else if (currentInstance.list != null) {
            currentInstance.list.clear();
        }
        try {
            // Only when both dates are null does this set a range from seven days ago to now.
            if (fromDate == null && toDate == null) {
                Calendar now = Calendar.getInstance();
                now.add(Calendar.DAY_OF_YEAR, -7);
                fromDate = now.getTime();
                toDate = Calendar.getInstance().getTime();
            }

            // The arguments are the selected account, the currency narrowed to int, both dates as
            // dd-MM-yyyy strings in English, and the transactions statement type.
            Retro.callRetrofitTransactions(new NetworkResponse<TransactionList>() {

                @Override
                public void onSuccess(final TransactionList result) {
                    // A reply counts as data only if it is non-null with a non-empty list; a null
                    // or empty reply falls through to the empty state.
                    if (result != null && result.getTransactions() != null && result.getTransactions().size() != 0) {

                        // If the fragment is no longer attached, the rows are dropped without
                        // updating the UI.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    emptyTextView.setVisibility(View.GONE);
                                    emptyProgressBar.setVisibility(View.GONE);
                                    TransactionsListView.setVisibility(View.VISIBLE);
                                    // The old list is discarded; the server's list becomes the
                                    // fragment's list and gets a fresh adapter.
                                    list = result.getTransactions();
                                    transAdapter = new TransactionsAdapter(activity, list);
                                    TransactionsListView.setAdapter(transAdapter);
                                    transAdapter.notifyDataSetChanged();

                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                    } else {
                        // Logs whether a result arrived and, when a list exists, its size, to tell
                        // a null reply from an empty one.
                        Log.d("TransactionTag", "hasResult: " + (result != null));
                        if (result != null && result.getTransactions() != null)
                            Log.d("TransactionTag", "resultSize: " + result.getTransactions().size());
                        // The Handler was made with no Looper argument, so it posts to the looper
                        // of the thread that constructed the fragment.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null) {
                                    list = new CopyOnWriteArrayList<>();
                                    transAdapter = new TransactionsAdapter(activity, list);
                                    transAdapter.notifyDataSetChanged();
                                }
                                // Switches the empty view from the progress bar to the text, so
                                // the message shows instead of the spinner.
                                TransactionsListView.setEmptyView(TransView.findViewById(R.id.textViewEmptyTransactions));
                                emptyProgressBar.setVisibility(View.GONE);
                                TransactionsListView.setVisibility(View.GONE);
                                emptyTextView.setText(R.string.NoTransactionsavailable);
                                emptyTextView.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });

                    }
                }

                @Override
                public void onFailure(String errorCode) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TransactionsListView.setEmptyView(TransView.findViewById(R.id.textViewEmptyTransactions));
                            emptyProgressBar.setVisibility(View.GONE);
                            TransactionsListView.setVisibility(View.GONE);
                            emptyTextView.setText(R.string.NoTransactionsavailable);
                            emptyTextView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }, User.selectedAccountId, (int) currentInstance.currency, dateFormat.format(fromDate), dateFormat.format(toDate), StatementType.Transactions);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The event source is expected to be an ObjectChange; only events whose id is "network"
        // are handled.
        String changingItem = ((ObjectChange) event.getSource()).getId();
        if (changingItem != null && changingItem.equals("network")) {

            // State 2 triggers a refresh on the UI thread, but only when the app is in the
            // foreground and the fragment is attached. Any other state just hides the progress
            // bar.
            if (Messages.connectionState == 2) {
                if (!User.AppIsInBackground && getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doRefresh();

                        }
                    });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bar exists only once the view has been made.
                        if (emptyProgressBar != null)
                            emptyProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

    public void maximize(View v) {
        // Records this screen as current so MainActivity rebuilds the transactions fragment after
        // the layout change.
        MainActivity.currentFragment = R.id.getTransactions;
        // These static copies carry the filter across the fragment rebuild that happens on
        // maximize; savedCurrency is read back once in onCreateView.
        savedFromDate = fromDate;
        savedToDate = toDate;
        savedCurrency = currentInstance.currency;
        ((MainActivity) getActivity()).maximize();
    }

    /**
     * Unlike maximize, this saves no filter, so the rebuilt fragment starts from the default
     * currency and dates.
     */
    public void minimize(View v) {
        MainActivity.currentFragment = R.id.getTransactions;
        ((MainActivity) getActivity()).minimize();
    }

    /**
     * Opens the filter with the current currency and dates under the keys CURRENCY, DATEFROM and
     * DATETO. Its target is this fragment with request code 1, and onActivityResult reads the same
     * keys back.
     */
    public void showDialog() {
        FragmentManager supportFragMan;
        Bundle isMaxBundle = new Bundle();
        isMaxBundle.putLong("CURRENCY", currency);
        isMaxBundle.putSerializable("DATEFROM", fromDate);
        isMaxBundle.putSerializable("DATETO", toDate);
        supportFragMan = getActivity().getFragmentManager();
        TransactionsFilterFragment dialog = new TransactionsFilterFragment();
        dialog.setArguments(isMaxBundle);
        dialog.setTargetFragment(TransactionsFragment.this, 1);

        FragmentTransaction fragTrans = supportFragMan.beginTransaction();
        fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Added over the activity's content view and put on the back stack, so Back closes the
        // filter.
        fragTrans.add(android.R.id.content, dialog).addToBackStack(null).commit();
    }


    /**
     * Wires the maximize, minimize and filter buttons only on extra-large screens; on other sizes
     * they get no listeners.
     */
    private void maxMinFunction() {

        if (User.IsXlarge) {
            maxBtn = TransView.findViewById(R.id.MaximizeBtn);
            minBtn = TransView.findViewById(R.id.MinimizeBtn);
            filterBtn = TransView.findViewById(R.id.filterBtn);
            // Only one of the two buttons shows: minimize while maximized, maximize otherwise.
            if (MainActivity.isMaximized) {
                minBtn.setVisibility(View.VISIBLE);
                maxBtn.setVisibility(View.GONE);
            } else {
                minBtn.setVisibility(View.GONE);
                maxBtn.setVisibility(View.VISIBLE);
            }
            maxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maximize(v);
                }
            });
            minBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minimize(v);
                }
            });
            filterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });

        }
    }


    /**
     * The filter values are taken only on RESULT_OK, but the list is fetched again whatever the
     * result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle returnBundle = data.getExtras();
            currency = returnBundle.getLong("CURRENCY");
            fromDate = (Date) returnBundle.get("DATEFROM");
            toDate = (Date) returnBundle.get("DATETO");
        }
        doRefresh();
    }
    private void setDateRanges() {
    }

    /**
     * Resets the currency to the first loaded one without fetching again; the next refresh uses
     * it.
     */
    @Override
    public void onCurrencyLoaded() {
        if (User.currencyWithoutRated != null && User.currencyWithoutRated.size() > 0)
            currency = Long.parseLong(User.currencyWithoutRated.get(0).getCURRENCYID());
    }
}
