/*
 * Shows order inquiry results for the selected account in a list and keeps the current filters:
 * order type, status, stock code, subtype and a date range. onCreateView restores filters left in
 * the static saved fields, wires swipe-to-refresh and the size buttons, and starts a query when an
 * account is selected. doRefresh fills in a default date range, clears the list and calls one of
 * two Retro inquiries depending on whether the account is ICS; the callbacks either fill the list
 * or show a no-orders message. The filter dialog gets the current filters as arguments and sends
 * them back through onActivityResult, which runs the query again.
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.ConnectionUtil;
import tea1.mobile.view.adapter.AccountListAdapter;
import tea1.mobile.view.adapter.OrdersInqueryAdapter;
import tea1.mobile.view.control.TeaProgressbarWithTimer;

public class ordersInquery extends Fragment implements PropertyChangeListener {

    View TransView;
    Activity activity;
    /**
     * Every filter starts at "-1", the same value the saved static fields start with, so a first
     * instance and a restored one begin alike.
     */
    String ordertypeValue = "-1";
    String orderstatusValue = "-1";
    String icsorderstatusValue = "-1";
    String subtypeValue = "-1";
    String stockCode = "-1";
    String icsStockCode = "-1";
    Handler handler = new Handler();
    DateFormat dateFormat;
    ListView OrdersListView;
    /**
     * A copy-on-write list lets the adapter iterate while network callbacks clear or add rows
     * without a ConcurrentModificationException; the adapter is built over this same instance, so
     * it must never be reassigned.
     */
    CopyOnWriteArrayList<OrderResponse> list = new CopyOnWriteArrayList<OrderResponse>();
    private OrdersInqueryAdapter inqueryAdapter;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    ImageButton maxBtn;
    ImageButton minBtn;
    ImageButton filterBtn;
    /**
     * Request code given to setTargetFragment for the filter dialog; onActivityResult does not
     * compare it.
     */
    public static final int DATEPICKER_FRAGMENT = 1;
    public static int TransactionFound = -1;
    long accid;

    /*Those fields reserved for storing date fields*/
    Date fromDate;
    Date toDate;
    DateFormat dateFormatwithLocale;
    TeaProgressbarWithTimer emptyProgressBar;
    TextView emptyTextView;
    TableLayout mainTable;

    /*Those fields relavant for maxMin Implementation*/
    public static Date savedFromDate = null;
    public static Date savedToDate = null;
    public static String savedIsnCode = "-1";
    public static String savedIcsStockTradeIn = "-1";
    public static String savedOrdertypeValue = "-1";
    public static String savedOrderstatusValue = "-1";
    public static String savedIcsOrderstatusValue = "-1";
    public static String savedSubtypeValue = "-1";

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        TransView = inflater.inflate(R.layout.fragment_orders_inquery, container, false);
        try {
            activity = getActivity();
            dateFormatter = new SimpleDateFormat("dd-MM-yyyy", User.UserLocal);
            OrdersListView = (ListView) TransView.findViewById(R.id.listView_transactions);
            emptyProgressBar = TransView.findViewById(R.id.progressBarTransactions);
            emptyTextView = TransView.findViewById(R.id.textViewEmptyTransactions);

            setDateRanges();

            // While the list is empty the progress bar stands in for it, so a loading indicator
            // shows until results arrive.
            OrdersListView.setEmptyView(TransView.findViewById(R.id.progressBarTransactions));
            swipeRefreshLayout = (SwipeRefreshLayout) TransView.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Hides the list during the reload; the non-empty success path makes it
                    // visible again.
                    OrdersListView.setVisibility(View.GONE);
                    refreshFragment();
                }
            });
            // On an extra-large screen in maximized mode the title bar is hidden.
            if (User.IsXlarge && MainActivity.isMaximized) {
                RelativeLayout maximizetitleLayout = (RelativeLayout) TransView.findViewById(R.id.titleLayout);
                maximizetitleLayout.setVisibility(View.GONE);
            }
            /* To get restored return values*/
            if (savedFromDate != null) {
                fromDate = savedFromDate;
                savedFromDate = null;
            }
            if (savedToDate != null) {
                toDate = savedToDate;
                savedToDate = null;
            }
            setRestoredValues();

            AccountListAdapter accountListAdapter = new AccountListAdapter(getActivity(),
                    R.layout.my_spinner, User.accounts);
            accountListAdapter.setDropDownViewResource(R.layout.my_spinner);
            // The date text sent to the server uses a fixed English locale, unlike dateFormatter,
            // which uses the user's locale, so the request format does not change with the user's
            // language.
            dateFormat = new SimpleDateFormat("dd-MM-yyyy", new Locale("en"));

            // A query runs on open only when an account is selected; with selectedAccountId at -1
            // the list stays empty.
            if (User.selectedAccountId != -1) {
                refreshFragment();
            }

            this.inqueryAdapter = new OrdersInqueryAdapter(activity, list);
            OrdersListView.setAdapter(inqueryAdapter);

            OrdersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    // The top of the first visible child is 0 or more only when that row is fully
                    // shown. For example, a first row scrolled 40 pixels up has a top of -40,
                    // which disables pull-to-refresh, so dragging down scrolls the list instead of
                    // reloading it.
                    int topRowVerticalPosition =
                            (absListView == null || absListView.getChildCount() == 0) ?
                                    0 : OrdersListView.getChildAt(0).getTop();
                    swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                }
            });
            inqueryAdapter.notifyDataSetChanged();

            emptyProgressBar.setVisibility(View.VISIBLE);
            emptyProgressBar.setTvEmpty(emptyTextView);
            emptyProgressBar.setListView(OrdersListView);

            // The same LayoutParams object, with a 10-pixel top margin, is given to both the
            // message and the progress bar. The cast needs the message's parent to be a
            // LinearLayout.
            if (User.IsXlarge && !MainActivity.isMaximized) {

                LinearLayout.LayoutParams oldLayoutParam = (LinearLayout.LayoutParams) emptyTextView.getLayoutParams();
                oldLayoutParam.setMargins(0, 10, 0, 0);
                emptyTextView.setLayoutParams(oldLayoutParam);
                emptyProgressBar.setLayoutParams(oldLayoutParam);
            }
            maxMinFunction();

        } catch (Exception e) {
        }
        return TransView;
    }


    /**
     * Queries only while the socket connection is up; otherwise it returns without sending a
     * request.
     */
    public void refreshFragment() {
        if (ConnectionUtil.isSocketConnected()) {
            doRefresh();
        }
    }

    /**
     * Copies the saved string filters into the instance fields; doing this before any query means
     * the first refresh already uses them.
     */
    private void setRestoredValues() {
        stockCode = savedIsnCode;
        icsStockCode = savedIcsStockTradeIn;
        orderstatusValue = savedOrderstatusValue;
        icsorderstatusValue = savedIcsOrderstatusValue;
        ordertypeValue = savedOrdertypeValue;
        subtypeValue = savedSubtypeValue;
    }

    /**
     * Opens the filter dialog with the current filters under the same keys that onActivityResult
     * reads back. ICS accounts send their own stock code and status fields, so switching account
     * type does not mix the two sets.
     */
    public void showDialog() {

        Bundle b = new Bundle();
        b.putString("TYPE", ordertypeValue);
        if (User.selectedAccountIsICS) {
            b.putString("ISINCODE", icsStockCode);
            b.putString("STATUS", icsorderstatusValue);
        } else {
            b.putString("ISINCODE", stockCode);
            b.putString("STATUS", orderstatusValue);
        }
        b.putString("SUBTYPE", subtypeValue);
        b.putSerializable("DATEFROM", fromDate);
        b.putSerializable("DATETO", toDate);

        FragmentManager fragmentManager = getActivity().getFragmentManager();
        AdvancedOrdersInquery DF = new AdvancedOrdersInquery();
        DF.setArguments(b);
        // Registering this fragment as target lets the dialog deliver its result to
        // onActivityResult.
        DF.setTargetFragment(ordersInquery.this, DATEPICKER_FRAGMENT);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The dialog is added over the whole activity content and put on the back stack, so Back
        // removes it.
        fragmentTransaction.add(android.R.id.content, DF)
                .addToBackStack(null).commit();
    }

    private void setDateRanges() {
    }

    /**
     * Moves the picker to the calendar's year, month and day; Calendar.MONTH is zero-based, which
     * is what updateDate expects.
     */
    private void resetToDate(Calendar newCalendar) {
        toDatePickerDialog.updateDate(newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void resetFromDate(Calendar newCalendar) {
        fromDatePickerDialog.updateDate(newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Filters are replaced only on RESULT_OK, but the query below runs for any result code,
        // reusing the unchanged filters otherwise.
        if (resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras();
            ordertypeValue = b.getString("TYPE");
            if (User.selectedAccountIsICS) {
                icsStockCode = b.getString("ISINCODE");
                icsorderstatusValue = b.getString("STATUS");
            } else {
                stockCode = b.getString("ISINCODE");
                orderstatusValue = b.getString("STATUS");
            }
            subtypeValue = b.getString("SUBTYPE");
            // The dates come back as serialized Date objects; if both are null, doRefresh falls
            // back to the seven-day default.
            fromDate = (Date) b.get("DATEFROM");
            toDate = (Date) b.get("DATETO");
        }
        doRefresh();
    }


    public void doRefresh() {
        disableRefreshBtn();
        emptyProgressBar.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
        OrdersListView.setEmptyView(TransView.findViewById(R.id.progressBarTransactions));

        // Default range: the last seven days
        if (fromDate == null && toDate == null) {
            Calendar weekAgo = Calendar.getInstance();
            weekAgo.add(Calendar.DAY_OF_YEAR, -7);
            fromDate = weekAgo.getTime();
            Calendar now = Calendar.getInstance();
            toDate = now.getTime();
        }

        // Old rows are dropped before the request so the results replace the list instead of being
        // appended to it.
        list.clear();
        // Shows the swipe spinner; each path of the callbacks below sets it back to false.
        swipeRefreshLayout.setRefreshing(true);
        try {
            if (User.selectedAccountIsICS) {
                NetworkResponse<List<OrderResponse>> networkResponse = new NetworkResponse<List<OrderResponse>>() {
                    @Override
                    public void onSuccess(List<OrderResponse> OrderResponse) {
                        if (OrderResponse != null && OrderResponse.size() > 0) {
                            emptyTextView.setVisibility(View.GONE);
                            emptyProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            list.addAll(OrderResponse);
                            OrdersListView.setVisibility(View.VISIBLE);
                            inqueryAdapter.notifyDataSetChanged();
                        } else {
                            inqueryAdapter.notifyDataSetChanged();
                            // With no orders, the empty view switches from the progress bar to the
                            // message text, so the empty list shows "no orders" instead of
                            // loading.
                            OrdersListView.setEmptyView(TransView.findViewById(R.id.textViewEmptyTransactions));
                            emptyProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);

                            emptyTextView.setText(R.string.NoAvailableOrders);
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure the indicators are hidden and the cleared list stays empty
                        // with no message shown.
                        emptyTextView.setVisibility(View.GONE);
                        emptyProgressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                };

                // Turns the selected account id into a long by way of its string form.
                long aLong = Long.parseLong(User.selectedAccountId + "");
                // A filter holding the text "null", in any case, is sent as a real null.
                String icsStockCode1 = icsStockCode != null && !icsStockCode.equalsIgnoreCase("null") ? icsStockCode : null;
                String ordertypeValue1 = !this.ordertypeValue.equalsIgnoreCase("null") && this.ordertypeValue != null ? this.ordertypeValue : null;
                String icsorderstatusValue1 = !icsorderstatusValue.equalsIgnoreCase("null") && icsorderstatusValue != null ? icsorderstatusValue : null;

                // The ICS inquiry takes no subtype; only the non-ICS call below sends one.
                Retro.callRetrofitICSOrderInquiry(networkResponse, aLong, icsStockCode1, ordertypeValue1, icsorderstatusValue1, dateFormat.format(fromDate), dateFormat.format(toDate));
            } else {
                NetworkResponse<List<OrderResponse>> networkResponse = new NetworkResponse<List<OrderResponse>>() {
                    @Override
                    public void onSuccess(List<OrderResponse> OrderResponse) {
                        if (OrderResponse != null && OrderResponse.size() > 0) {
                            emptyTextView.setVisibility(View.GONE);
                            emptyProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            list.addAll(OrderResponse);
                            OrdersListView.setVisibility(View.VISIBLE);
                            inqueryAdapter.notifyDataSetChanged();
                        } else {
                            inqueryAdapter.notifyDataSetChanged();
                            OrdersListView.setEmptyView(TransView.findViewById(R.id.textViewEmptyTransactions));
                            emptyProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);

                            emptyTextView.setText(R.string.NoAvailableOrders);
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        emptyTextView.setVisibility(View.GONE);
                        emptyProgressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                };
                long aLong = Long.parseLong(User.selectedAccountId + "");
                String stockCode1 = !this.stockCode.equalsIgnoreCase("null") && this.stockCode != null ? this.stockCode : null;
                String ordertypeValue1 = !this.ordertypeValue.equalsIgnoreCase("null") && this.ordertypeValue != null ? this.ordertypeValue : null;
                String orderstatusValue1 = !this.orderstatusValue.equalsIgnoreCase("null") && this.orderstatusValue != null ? this.orderstatusValue : null;
                String dateFrom = dateFormat.format(fromDate);
                String dateTo = dateFormat.format(toDate);
                String subtype = !this.subtypeValue.equalsIgnoreCase("null") && this.subtypeValue != null ? this.subtypeValue : null;
                Retro.callRetrofitOrderInquiry(networkResponse, aLong, stockCode1, ordertypeValue1, orderstatusValue1, dateFrom, dateTo, subtype);
            }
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
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // The new value is read as a number; text that is not an integer throws
        // NumberFormatException.
        System.out.println("event.getNewValue().toString()   " + evt.getNewValue().toString());
        // A value of -1 clears the list and shows the no-orders message; any other value hides the
        // indicators and shows the list. In both cases the work is posted to the UI thread,
        // because views may only be changed there.
        if (Integer.parseInt(evt.getNewValue().toString()) == -1) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    list.clear();
                    inqueryAdapter.notifyDataSetChanged();
                    OrdersListView.setEmptyView(TransView.findViewById(R.id.textViewEmptyTransactions));
                    emptyProgressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    emptyTextView.setText(R.string.NoAvailableOrders);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            });
        } else if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                emptyTextView.setVisibility(View.GONE);
                                                emptyProgressBar.setVisibility(View.GONE);
                                                swipeRefreshLayout.setRefreshing(false);
                                                 fillList();
                                                OrdersListView.setVisibility(View.VISIBLE);
                                                inqueryAdapter.notifyDataSetChanged();
                                            }
                                            private void fillList() {
                                            }
                                        }
            );

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    private void disableRefreshBtn() {
    }

    private void vaildateToDate() {
    }

    private void vaildateFromDate(Date date) {
    }

    /**
     * Records this fragment in MainActivity.currentFragment and copies every filter and both dates
     * into the static saved fields before asking MainActivity to maximize, so onCreateView of the
     * next instance restores them.
     */
    public void maximize(View v) {
        MainActivity.currentFragment = R.id.getOrdersInquery;
        savedFromDate = fromDate;
        savedToDate = toDate;

        savedIsnCode = stockCode;
        savedIcsStockTradeIn = icsStockCode;
        savedOrdertypeValue = ordertypeValue;
        savedOrderstatusValue = orderstatusValue;
        savedIcsOrderstatusValue = icsorderstatusValue;
        savedSubtypeValue = subtypeValue;

        ((MainActivity) getActivity()).maximize();
    }

    /**
     * Unlike maximize, copies no filters, so the dates fall back to the seven-day default in an
     * instance created afterwards.
     */
    public void minimize(View v) {
        MainActivity.currentFragment = R.id.getOrdersInquery;
        ((MainActivity) getActivity()).minimize();
    }

    /**
     * The maximize, minimize and filter buttons are looked up and wired only on extra-large
     * screens; on other screens the method returns and the three fields stay null. Only the button
     * for the opposite mode is shown.
     */
    private void maxMinFunction() {
        if (User.IsXlarge) {
            maxBtn = (ImageButton) TransView.findViewById(R.id.MaximizeBtn);
            minBtn = (ImageButton) TransView.findViewById(R.id.MinimizeBtn);
            filterBtn = (ImageButton) TransView.findViewById(R.id.filterBtn);
        } else {
            return;
        }

        if (MainActivity.isMaximized) {
            minBtn.setVisibility(View.VISIBLE);
            maxBtn.setVisibility(View.GONE);
        } else {
            minBtn.setVisibility(View.GONE);
            maxBtn.setVisibility(View.VISIBLE);
        }

        maxBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                maximize(v);
            }
        });

        minBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                minimize(v);
            }
        });

        filterBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * Opens the from or to date picker, depending on which date text was tapped, and relabels its
     * positive button with the app's OK string. The dialog must be shown first, because its
     * buttons do not exist before show.
     */
    private class myClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.textViewdatefrom:
                    fromDatePickerDialog.show();
                    fromDatePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(ordersInquery.this.getString(R.string.OK));
                    break;

                case R.id.textViewateto:

                    toDatePickerDialog.show();
                    toDatePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(ordersInquery.this.getString(R.string.OK));

                    break;

                default:
                    break;
            }
        }


    }
}
