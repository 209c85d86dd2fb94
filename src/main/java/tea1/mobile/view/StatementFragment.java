/*
 * Shows an account statement: a list of transactions plus opening and closing balances for the
 * selected account, currency and date range. doRefresh sends the request through
 * Retro.callRetrofitTransactions and posts each outcome to the UI thread, where it replaces the
 * adapter or shows the empty view. Static saved* fields carry the currency and dates from maximize
 * into the next instance's onCreateView, which uses them once and then clears them. The fragment
 * listens to Messages.networkStatusChange and refreshes when the connection state becomes 2. The
 * filter dialog returns its choices through onActivityResult, which always refreshes.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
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
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.adapter.AccountListAdapter;
import tea1.mobile.view.adapter.CurrencyListAdapter;
import tea1.mobile.view.adapter.StatementAdapter;
import tea1.mobile.view.component.TransactionsFilterFragment;
import tea1.mobile.view.control.TeaProgressbarWithTimer;

public class StatementFragment extends Fragment implements PropertyChangeListener {

    /**
     * Set in onCreateView to the newest instance that built a view. doRefresh, onCreateView and
     * maximize read the adapter, list and currency through it.
     */
    private static StatementFragment currentInstance ;
    /**
     * -1 means no currency was handed over. onCreateView uses any other value once and then resets
     * it to -1.
     */
    public static long savedCurrency =-1 ;
    /**
     * A null value means no date was handed over. onCreateView copies a non-null date into
     * fromDate or toDate and then clears the static field.
     */
    public static Date savedFromDate ;
    public static Date savedToDate ;
    public static int TransactionFound =-1 ;

    TeaProgressbarWithTimer emptyProgressBar;
    TextView emptyTextView;
    DateFormat dateFormatwithLocale;
    /**
     * Replaced entirely by the server's list on success and by a new empty list when nothing is
     * returned.
     */
    CopyOnWriteArrayList<TransactionsResponse> list = new CopyOnWriteArrayList<TransactionsResponse>();
    ListView TransactionsListView;
    private TextView openBalanceVal;
    private TextView closeBalanceVal;
    long accid ;
    static double totalPortfoliovalue ;
    public static float TotalPortfolioValueToRead;

    ImageButton maxBtn;
    ImageButton minBtn;
    ImageButton filterBtn;
    Date fromDate;
    Date toDate;
    long  currency;
    TableLayout mainTable;

    ArrayList<CurrencyResult> currencies;
    CurrencyListAdapter currencyAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    Handler handler = new Handler();
    private StatementAdapter statementAdapter;
    /**
     * This is null at construction because the fragment is not yet attached. onCreateView
     * reassigns it before any request is made.
     */
    Activity activity = getActivity();
    View TransView;
    /**
     * Uses the English locale, so the request dates are always written with ASCII digits in
     * dd-MM-yyyy form, whatever the device locale.
     */
    DateFormat dateFormat;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private OnFragmentInteractionListener mListener;

    public StatementFragment() {
        // The listener is registered on construction and removed in onDestroy.
        Messages.networkStatusChange.addPropertyChangeListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Messages.networkStatusChange.removePropertyChangeListener(this);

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
        // The first entry of User.currencyWithoutRated is the default. Its id must parse as a
        // long, and the list must not be empty when no saved currency is present.
        currency = savedCurrency != -1 ? savedCurrency : Long.parseLong(User.currencyWithoutRated.get(0).getCURRENCYID());
        savedCurrency = -1;
        TransView = inflater.inflate(R.layout.fragment_statement, container, false);

        currencies = new ArrayList<>();
        TransactionsListView = TransView.findViewById(R.id.listView_transactions);

        swipeRefreshLayout = (SwipeRefreshLayout)TransView. findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshFragment();
            }
        });


        emptyProgressBar = (TeaProgressbarWithTimer) TransView.findViewById(R.id.progressBarTransactions);
        emptyTextView = (TextView) TransView.findViewById(R.id.textViewEmptyTransactions);
        openBalanceVal =  TransView.findViewById(R.id.openBalanceVal);
        closeBalanceVal =  TransView.findViewById(R.id.closeBalanceVal);
        setDateRanges();

        // The progress bar acts as the list's empty view while loading. The no-data and failure
        // paths switch the empty view to the text view.
        TransactionsListView.setEmptyView(TransView.findViewById(R.id.progressBarTransactions));



        currentInstance = this;

        if (User.IsXlarge &&  MainActivity.isMaximized) {
            RelativeLayout titleLayout = TransView.findViewById(R.id.titleLayout);
            titleLayout.setVisibility(View.GONE);

        }
        // If no dates were handed over, both stay null and doRefresh falls back to the last seven
        // days.
        if(savedFromDate != null) {
            fromDate = savedFromDate;
         savedFromDate =null ;
        }
        if(savedToDate != null) {
            toDate = savedToDate;
            savedToDate =null ;
        }

        currencyAdapter = new CurrencyListAdapter(getActivity(),R.layout.my_spinner,currencies);
        currencyAdapter.setDropDownViewResource(R.layout.my_spinner);
        AccountListAdapter accountListAdapter = new AccountListAdapter(getActivity(),R.layout.my_spinner,User.accounts);
        accountListAdapter.setDropDownViewResource(R.layout.my_spinner);

        dateFormatwithLocale = new SimpleDateFormat("dd-MM-yyyy");
        dateFormat= new SimpleDateFormat("dd-MM-yyyy", new Locale("en"));
        // -1 means no account is selected, and then nothing is requested. Here the adapter of a
        // newly built instance is still null, so doRefresh clears the list instead of the adapter.
        if (User.selectedAccountId != -1) {
            refreshFragment();
        }
        // The adapter is created after the request is sent. The reply callbacks later replace it
        // with one built on the returned list.
        currentInstance.statementAdapter = new StatementAdapter(activity, currentInstance.list);
        TransactionsListView.setAdapter(currentInstance.statementAdapter);

        TransactionsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Swipe-to-refresh is allowed only when the first child's top is at or below the
                // list's top edge, which means the list is not scrolled past the top. Example: a
                // top of -12 after scrolling disables it. A list with no children counts as 0,
                // which enables it.
                int topRowVerticalPosition = (view == null || view.getChildCount() == 0) ? 0 : TransactionsListView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        currentInstance.statementAdapter.notifyDataSetChanged();
        emptyProgressBar.setVisibility(View.VISIBLE);
        emptyProgressBar.setTvEmpty(emptyTextView);
        emptyProgressBar.setListView(TransactionsListView);
        maxMinFunction();

        // Custom margin for Not-Maximized XLarge device
        if (User.IsXlarge && !MainActivity.isMaximized) {
            // A single LayoutParams object, cast from the bar's own params, is given a 10 pixel
            // top margin and applied to both the bar and the text view.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) emptyProgressBar.getLayoutParams();
            llp.setMargins(0, 10, 0, 0);
            emptyTextView.setLayoutParams(llp);
            emptyProgressBar.setLayoutParams(llp);
        }
        // The currencies are added after the adapter is created, so notifyDataSetChanged is needed
        // for the adapter to show them.
        currencies.addAll(User.currencyWithoutRated);
        currencyAdapter.notifyDataSetChanged();

        return TransView;
    }



    /**
     * Does nothing when the socket is not connected. propertyChange later calls doRefresh when the
     * connection state reaches 2.
     */
    public void refreshFragment() {


        if (ConnectionUtil.isSocketConnected()) {
            doRefresh();
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement OnFragmentInteractionListener makes the attach fail with
        // a ClassCastException that names the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * First resets the UI to its loading state: the spinner shows, the text is hidden and the
     * refresh indicator spins. It then clears the old rows and sends one request with the current
     * account, currency and date range.
     */
    public void doRefresh() {
        emptyProgressBar.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
        TransactionsListView.setEmptyView(TransView.findViewById(R.id.progressBarTransactions));
        swipeRefreshLayout.setRefreshing(true);
        // The adapter is cleared when it exists. Otherwise the list is cleared, which happens on
        // the first refresh from onCreateView.
        if (currentInstance.statementAdapter != null) {
            currentInstance.statementAdapter.clear();
        } else if (currentInstance.list != null) {
            currentInstance.list.clear();
        }
        try {
            // Default to the last 7 days when no range has been chosen
            if(fromDate ==null && toDate == null)
            {
                // Both dates keep the current time of day. Only the day shifts back by seven.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, -7);
                fromDate =  calendar.getTime();
                toDate = Calendar.getInstance().getTime();
            }
            // The request carries User.selectedAccountId, the currency cast to int, and both dates
            // formatted dd-MM-yyyy in English. It asks for the Statement type.
            Retro.callRetrofitTransactions(new NetworkResponse<TransactionList>() {

                @Override
                public void onSuccess(final TransactionList result) {
                    // Only a non-empty transaction list fills the view. A null result, a null list
                    // or an empty list all fall through to the no-data branch.
                    if (result != null && result.getTransactions() != null && result.getTransactions().size() != 0){
                        // The result is dropped when the fragment has no activity, because
                        // runOnUiThread needs one.
                        if(getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    emptyTextView.setVisibility(View.GONE);
                                    emptyProgressBar.setVisibility(View.GONE);
                                    TransactionsListView.setVisibility(View.VISIBLE);
                                    // A new adapter is built over the returned list and set on the
                                    // ListView, instead of refilling the old one.
                                    list = result.getTransactions();
                                    statementAdapter = new StatementAdapter(activity, list);
                                    TransactionsListView.setAdapter(statementAdapter);
                                    statementAdapter.notifyDataSetChanged();
                                    swipeRefreshLayout.setRefreshing(false);
                                    openBalanceVal.setText(result.getOpenBalance());
                                    closeBalanceVal.setText(result.getCloseBalance());
                                    // An empty balance string counts as 0.0. A negative value is
                                    // shown in downColor, and anything else uses the theme's
                                    // TextCustomColor. Example: "-150.25" is shown in downColor
                                    // and "0" in the theme colour.
                                    double openbalance = TextUtils.isEmpty(result.getOpenBalance()) ? 0.0 : Double.parseDouble(result.getOpenBalance());
                                    if (openbalance < 0) {
                                        openBalanceVal.setTextColor(openBalanceVal.getResources().getColor(R.color.downColor));
                                    }else {
                                        openBalanceVal.setTextColor(Utils.getAttributeColor(openBalanceVal.getContext(), R.attr.TextCustomColor));
                                    }
                                    double closebalance = TextUtils.isEmpty(result.getCloseBalance()) ? 0.0 : Double.parseDouble(result.getCloseBalance());
                                    if (closebalance < 0) {
                                        closeBalanceVal.setTextColor(closeBalanceVal.getResources().getColor(R.color.downColor));
                                    }else {
                                        closeBalanceVal.setTextColor(Utils.getAttributeColor(closeBalanceVal.getContext(), R.attr.TextCustomColor));
                                    }
                                }
                            });
                        }
                    }

                    else
                    {   handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null) {
                                list = new CopyOnWriteArrayList<>();
                                statementAdapter = new StatementAdapter(activity, list);
                                statementAdapter.notifyDataSetChanged();
                            }

                            // The empty view switches from the spinner to the text view, which
                            // shows NoStatementavailable.
                            TransactionsListView.setEmptyView(TransView.findViewById(R.id.textViewEmptyTransactions));
                            emptyProgressBar.setVisibility(View.GONE);
                            TransactionsListView.setVisibility(View.GONE);
                            emptyTextView.setText(R.string.NoStatementavailable);
                            emptyTextView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            // A non-null result with no transactions still shows and colours its
                            // balances. A null result shows "0.0" for both and leaves their
                            // colours as they were.
                            if(result != null) {
                                openBalanceVal.setText(result.getOpenBalance());
                                closeBalanceVal.setText(result.getCloseBalance());
                                double openbalance = TextUtils.isEmpty(result.getOpenBalance()) ? 0.0 : Double.parseDouble(result.getOpenBalance());
                                if (openbalance < 0) {
                                    openBalanceVal.setTextColor(openBalanceVal.getResources().getColor(R.color.downColor));
                                }else {
                                    openBalanceVal.setTextColor(Utils.getAttributeColor(openBalanceVal.getContext(), R.attr.TextCustomColor));
                                }
                                double closebalance = TextUtils.isEmpty(result.getCloseBalance()) ? 0.0 : Double.parseDouble(result.getCloseBalance());
                                if (closebalance < 0) {
                                    closeBalanceVal.setTextColor(closeBalanceVal.getResources().getColor(R.color.downColor));
                                }else {
                                    closeBalanceVal.setTextColor(Utils.getAttributeColor(closeBalanceVal.getContext(), R.attr.TextCustomColor));
                                }
                            }
                            else
                            {
                                openBalanceVal.setText("0.0");
                                closeBalanceVal.setText("0.0");
                            }
                        }
                    });


                    }
                }

                // Failures stop the spinner and refresh indicator and show a message in the
                // empty view.
                @Override
                public void onFailure(final String errString) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TransactionsListView.setEmptyView(TransView.findViewById(R.id.textViewEmptyTransactions));
                            emptyProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            // An empty or null error falls back to the NoStatementavailable text.
                            if (TextUtils.isEmpty(errString)) {
                                emptyTextView.setText(R.string.NoStatementavailable);
                            } else {
                                emptyTextView.setText(errString);
                            }
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, User.selectedAccountId, (int) currentInstance.currency, dateFormat.format(fromDate), dateFormat.format(toDate), StatementType.Statement);

        } catch (IOException e) {
            // Exceptions from setting up the call are only printed. The loading spinner and
            // refresh indicator set at the top of this method stay as they are.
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
    public void propertyChange(PropertyChangeEvent evt) {
        // The event source is cast to ObjectChange, and only events with id "network" are handled.
        String id = ((ObjectChange) evt.getSource()).getId();
        if (id != null && id.equals("network")) {
            // In state 2, with the app in the foreground and the fragment attached, the list is
            // refreshed on the UI thread. Any other state only hides the spinner.
            if (Messages.connectionState == 2) {
                if (!User.AppIsInBackground) {
                    if (getActivity() != null)
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doRefresh();
                            }
                        });
                    }
                }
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
    /**
     * Stores the current dates and currency in the static fields, so the next instance's
     * onCreateView restores them. currentFragment is set so MainActivity shows this screen again.
     */
    public void maximize(View view) {
        MainActivity.currentFragment = R.id.getTransactions;
        savedFromDate = fromDate ;
        savedToDate =toDate ;
        savedCurrency = currentInstance.currency ;
        ((MainActivity) getActivity()).maximize();
    }

    /**
     * Nothing is saved here, so the next instance starts with the first currency in the list and
     * the default seven-day range.
     */
    public void minimize(View view) {
        MainActivity.currentFragment = R.id.getTransactions;
        ((MainActivity) getActivity()).minimize();
    }

    /**
     * Passes the current filters to the filter dialog, with this fragment as its target and
     * request code 1. onActivityResult reads back the same CURRENCY, DATEFROM and DATETO keys.
     */
    public void showDialog() {
        Bundle bundle = new Bundle();
        bundle.putLong("CURRENCY", currency);
        bundle.putSerializable("DATEFROM", fromDate);
        bundle.putSerializable("DATETO", toDate);
        bundle.putBoolean("ISSTATEMENT", true);

        FragmentManager fm = getActivity().getFragmentManager();
        TransactionsFilterFragment dialogFragment = new TransactionsFilterFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.setTargetFragment(this, 1);

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The dialog is added over the activity's content view and placed on the back stack, so
        // Back removes it.
        ft.add(android.R.id.content,dialogFragment).addToBackStack(null).commit();
    }
    private void setDateRanges() {
    }



    /**
     * Runs only on extra-large screens. Exactly one of the maximize and minimize buttons is
     * visible, chosen by MainActivity.isMaximized.
     */
    private void maxMinFunction() {
        if (User.IsXlarge) {
            maxBtn = TransView.findViewById(R.id.MaximizeBtn);
            minBtn = TransView.findViewById(R.id.MinimizeBtn);
            filterBtn = TransView.findViewById(R.id.filterBtn);

            if (MainActivity.isMaximized) {
                minBtn.setVisibility(View.VISIBLE);
                maxBtn.setVisibility(View.GONE);
            } else {
                minBtn.setVisibility(View.GONE);
                maxBtn.setVisibility(View.VISIBLE);
            }
            maxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    maximize(view);
                }
            });
            minBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    minimize(view);
                }
            });

            filterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog();
                }
            });
        }
    }

    /**
     * The positive button is relabelled after show(), because an AlertDialog's getButton returns
     * null before the dialog has been shown.
     */
    private class myClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.textViewdatefrom: {
                    fromDatePickerDialog.show();
                    fromDatePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(getString(R.string.OK));
                    break;
                }
                case R.id.textViewateto: {
                    toDatePickerDialog.show();
                    toDatePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(getString(R.string.OK));
                    break;
                }
                default:
                    break;
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK changes the currency and dates, and data must then be non-null. Any other
        // result still refreshes with the previous filters.
        if(resultCode == Activity.RESULT_OK){
            Bundle extras = data.getExtras();
            currency = extras.getLong("CURRENCY");
            fromDate = (Date) extras.get("DATEFROM");
            toDate = (Date) extras.get("DATETO");
        }
        doRefresh();
    }
}
