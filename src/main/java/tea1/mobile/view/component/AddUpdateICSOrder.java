/*
 * Shows a dialog for placing a new ICS buy or sell order or editing a pending one, and sends it
 * through Retro. The three factory methods set the mode: a new order with a stock chosen by
 * search, an update of an existing PendingOrderResponse, or a new order for a preset stock.
 * onCreateView wires the views. In the add modes it builds the side tabs, the ICS account list and
 * the stock search launchers; in update mode assignOrderValues fills and locks the fields from the
 * order. The fields accountId, orderType, stockTradeId, quantity and price feed getICSData and
 * calculateOrderValue, which run again after each change of account, side or stock, and
 * calculateOrderValue also runs when the quantity field loses focus. Server replies to a submit
 * appear in a snackbar, and dismiss informs the optional listener.
 */
package tea1.mobile.view.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.AccountsResult;
import tea1.mobile.RetrofitAndSignalR.Body.AddICSOrderBody;
import tea1.mobile.RetrofitAndSignalR.Body.UpdateICSOrderBody;
import tea1.mobile.RetrofitAndSignalR.Reply.ICSData;
import tea1.mobile.RetrofitAndSignalR.Reply.IcsOrderValueResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PendingOrderResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.QuantityEditText;
import tea1.mobile.TeaUtil.StockInfo;
import tea1.mobile.view.User;
import tea1.mobile.view.adapter.AccountListAdapter;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.LoadingProgressBar;
import tea1.mobile.view.control.teaDialogFragment;

public class AddUpdateICSOrder extends teaDialogFragment {
    /**
     * Mode values stored in orderView. AddOrderWithICS is the third mode, a new order for a preset
     * stock; in the shown code, count is only ever reset to 0 in dismissMe.
     */
    public static final int  AddOrder=1,UpdateOrder=2;
    public static int AddOrderWithICS = 3,count;
    /**
     * Picks which branch of onCreateView runs and which rule validateFields applies. It defaults
     * to a new order with no preset stock.
     */
    private int orderView = AddOrder;
    private Button btnAccounts;
    /**
     * 1 is buy and 2 is sell, matching tab positions 0 and 1 and the button colours.
     * validateFields also rejects -1.
     */
    int orderType = 1;
    /**
     * accountId is seeded from User.selectedAccountId in onCreateView. quantity holds the last
     * number parsed from the quantity field. totalQtyValue is set by getICSData and is the upper
     * bound the quantity is checked against.
     */
    private long accountId,quantity=0,totalQtyValue=0;
    private DecimalNumberTextView priceTxt,availableQty,orderValue;
    private TextView totalQty,stocknamelabel;
    /**
     * -1 means no stock has been chosen, and validateFields rejects it. currencyId comes from the
     * stock list or the search result and is sent only with new orders.
     */
    private int stockTradeId = -1,currencyId;
    /**
     * Comes from the stock list, the search result or the edited order. It is sent as it is for
     * the order value request and for submission.
     */
    private double price;
    private String stockName="";
    private AccountListAdapter accountAdaptor;
    private Spinner accountsSpinner;
    private QuantityEditText quantityEditText;
    private ImageButton searchBtn;
    public PendingOrderResponse order;
    private Button addUpdateBtn;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private LoadingProgressBar ProgressLoader;
    private Snackbar snackBar;
    private RelativeLayout containerLayout;
    /**
     * Stays true until onStart. Until then, setSelectedAccount keeps the cached User.icsStocks
     * instead of marking it for reload.
     */
    private boolean isFirstTime = true;

    /**
     * Called from dismiss. The preset-stock factory never sets it, so it may be null.
     */
    OnDialogDismissListener listener;

    public interface OnDialogDismissListener{
        void onDialogDismiss();
    }
    /**
     * New order with no stock chosen yet. The user picks the stock through SearchStockFragement.
     */
    public static AddUpdateICSOrder newInstance(OnDialogDismissListener l){
        AddUpdateICSOrder dialogFragment = new AddUpdateICSOrder();
        dialogFragment.orderView = AddOrder;
        dialogFragment.listener = l;
        return dialogFragment;
    }

    /**
     * Update mode. row must be non-null, because assignOrderValues and getICSData read it
     * directly.
     */
    public static AddUpdateICSOrder newInstance(PendingOrderResponse row, OnDialogDismissListener l) {
        AddUpdateICSOrder dialogFragment = new AddUpdateICSOrder();
        dialogFragment.orderView = UpdateOrder;
        dialogFragment.order = row;
        dialogFragment.listener = l;
        return dialogFragment;
    }
    /**
     * Sets no listener. With AddOrderWithICS, onCreateView later looks up the price and currency
     * for stockTradeId through assignICSOrderStockValue.
     */
    public static AddUpdateICSOrder newInstance(int orderView, int stockTradeId,String stockName,int orderType) {
        AddUpdateICSOrder dialogFragment = new AddUpdateICSOrder();
        dialogFragment.orderView = orderView;
        dialogFragment.stockTradeId = stockTradeId;
        dialogFragment.stockName = stockName;
        dialogFragment.orderType = orderType;
        return dialogFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_update_ics_order, container, false);
        // Only a starting value. The account resolution further down may replace it with an entry
        // from the ICS-only adapter.
        accountId = User.selectedAccountId;
        priceTxt = (DecimalNumberTextView)view.findViewById(R.id.LastPriceVal);
        priceTxt.setFourDigitPrice(true);
        availableQty = (DecimalNumberTextView)view.findViewById(R.id.AvaiableQtyVal);
        totalQty = (TextView)view.findViewById(R.id.totalQtyVal);
        orderValue = (DecimalNumberTextView)view.findViewById(R.id.OrderValueVal);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Captured so the search fragments can target this dialog, which lets the chosen stock
        // come back through onActivityResult.
        final AddUpdateICSOrder inst = this;
        stocknamelabel = (TextView)view.findViewById(R.id.stocknamelabel);
        searchBtn = (ImageButton)view.findViewById(R.id.stockSeatchBtn);
        addUpdateBtn=(Button)view.findViewById(R.id.AddOrUpdateTicketBtn);
        btnAccounts = (Button) view.findViewById(R.id.btn_accounts);
        quantityEditText = (QuantityEditText) view.findViewById(R.id.sharesTxt);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appLayout);
        toolbar = view.findViewById(R.id.TicketToolBar);

        // Shown while a new order is submitted and while the ICS stock list loads. Each network
        // callback hides or dismisses it.
        ProgressLoader = new LoadingProgressBar(getActivity(),0,R.id.AddNewTicket);
        ProgressLoader.setCancelable(false);

        if (orderView == AddOrder || orderView == AddOrderWithICS) {
                // Runs with the starting accountId, orderType and stockTradeId, possibly -1,
                // before the account list below has chosen an account.
                getICSData();
                // The tabs are added with setSelected false, and the tab listener is attached only
                // further down, so adding them triggers no refresh.
                if(!User.IsXlarge) {
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Buy)), false);
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Sell)), false);
                }
                else {
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.BuyTicket)), false);
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.SellTicket)), false);
                }

                // Opens SearchStockFragement over the activity content, on the back stack, with
                // this dialog as target. A pick arrives in onActivityResult with RESULT_OK. The
                // search button below does exactly the same.
                stocknamelabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentManager fragementManager = getActivity().getFragmentManager();
                        int requestCode = 0;
                        SearchStockFragement searchtock = new SearchStockFragement();
                        searchtock.setTargetFragment(inst, requestCode);
                        FragmentTransaction transaction = fragementManager.beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.add(android.R.id.content, searchtock).addToBackStack(null).commit();
                    }
                });

                searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentManager fragementManager = getActivity().getFragmentManager();
                        int requestCode = 0;
                        SearchStockFragement searchtock = new SearchStockFragement();
                        searchtock.setTargetFragment(inst, requestCode);
                        FragmentTransaction transaction = fragementManager.beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.add(android.R.id.content, searchtock).addToBackStack(null).commit();
                    }
                });

                addUpdateBtn = (Button) view.findViewById(R.id.AddOrUpdateTicketBtn);
                addUpdateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is disabled while the confirmation is open so repeat taps
                        // cannot start a second order. Cancel, a server reply or a snackbar
                        // dismissal enables it again.
                        if (validateFields()) {
                            addUpdateBtn.setEnabled(false);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                            builder.setCancelable(false);
                            // The title is set only for orderType 1 or 2. Any other value leaves
                            // the confirmation without a title.
                            if(orderType==1)
                                builder.setTitle(R.string.BuyTicket);
                            else if(orderType==2)
                                builder.setTitle(R.string.SellTicket);

                            // Formats the stock name, the quantity and the displayed price with
                            // Locale.US. The side label is then appended through buySellAppend,
                            // and the whole text is rendered as HTML.
                            String orderMsg = String.format(Locale.US, getResources().getString(R.string.AreYouAddICSTicket), stockName, quantity, priceTxt.getText());
                            String orderTypeDesc = (orderType == 1)? getString(R.string.Buy):getString(R.string.Sell);
                            String orderMsgComplete = orderMsg+ String.format(getString(R.string.buySellAppend), "  "+orderTypeDesc);

                            builder.setMessage(Html.fromHtml(orderMsgComplete));
                            // The confirm button disables itself before insertTicket so a double
                            // tap cannot send the order twice. The loader shown here is dismissed
                            // in both insert callbacks.
                            builder.setPositiveButton(R.string.Confirm,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((AlertDialog)dialog).getButton(which).setEnabled(false);
                                    insertTicket();
                                    ProgressLoader.show();
                                }
                            });
                            builder.setNegativeButton(R.string.CancelBtn,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    addUpdateBtn.setEnabled(true);
                                    dialog.dismiss();
                                }
                            });
                            // The message TextView is looked up only after show, because the
                            // dialog content exists only once the dialog is built.
                            AlertDialog alertDialog = builder.show();
                            TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                            textView.setTextSize(12);
                            textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        }
                    }
                });
                // Sets the starting side without firing the tab listener, which is not attached
                // yet. In plain add mode the price is usually still 0, so the label has no price.
                if (orderType == 1) {
                    if(tabLayout.getTabCount()>0) {
                        tabLayout.getTabAt(0).select();
                        if (price > 0)
                            addUpdateBtn.setText(getString(R.string.Buy) + " (" + priceTxt.getText() + ")");
                        else
                            addUpdateBtn.setText(getString(R.string.Buy));
                        addUpdateBtn.setTextColor(getResources().getColor(R.color.upColor));
                    }
                } else if (orderType == 2) {
                    if(tabLayout.getTabCount()>1) {
                        tabLayout.getTabAt(1).select();
                        if (price > 0)
                            addUpdateBtn.setText(getString(R.string.Sell) + " (" + priceTxt.getText() + ")");
                        else
                            addUpdateBtn.setText(getString(R.string.Sell));
                        addUpdateBtn.setTextColor(getResources().getColor(R.color.downColor));
                    }

                }

                // Switching sides updates orderType, then refetches the quantities and the order
                // value for the new side. For example, picking tab 1 with a price of 12.5 sets
                // orderType 2 and the label "Sell (12.5)" with the displayed price.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (tab.getPosition() == 0) {
                            if (price > 0)
                                addUpdateBtn.setText(getString(R.string.Buy) + " (" + priceTxt.getText() + ")");
                            else
                                addUpdateBtn.setText(getString(R.string.Buy));
                            orderType = 1;
                            getICSData();
                            calculateOrderValue();
                            addUpdateBtn.setTextColor(getResources().getColor(R.color.upColor));
                        } else {
                            if (price > 0)
                                addUpdateBtn.setText(getString(R.string.Sell) + " (" + priceTxt.getText() + ")");
                            else
                                addUpdateBtn.setText(getString(R.string.Sell));

                            orderType = 2;
                            getICSData();
                            calculateOrderValue();
                            addUpdateBtn.setTextColor(getResources().getColor(R.color.downColor));
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                // Only accounts flagged as ICS are offered.
                ArrayList<AccountsResult> accounts = new ArrayList<AccountsResult>();
                for (AccountsResult a : User.accounts){
                    if (a.isICS())
                        accounts.add(a);
                }

                accountAdaptor = new AccountListAdapter(getActivity(), R.layout.my_spinner, accounts);
                btnAccounts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
                        builder.setTitle(R.string.SelectAccount);


                        // Both IsXlarge branches set the same text. In plain add mode only the
                        // displayed price resets to "0.0"; the price field itself is kept.
                        // setSelectedAccount then clears the stock and refetches.
                        builder.setAdapter(accountAdaptor, (dialog, which) -> {
                            if (!User.IsXlarge)
                                btnAccounts.setText(accountAdaptor.getItem(which).toString());
                            else
                                btnAccounts.setText(accountAdaptor.getItem(which).toString());
                            if (orderView == AddOrder)
                                priceTxt.setText("0.0");
                            setSelectedAccount(accountAdaptor.getItem(which).getCustomeraccountid());
                        });
                        builder.create().show();
                    }
                });

                accountsSpinner = (Spinner) view.findViewById(R.id.spinner_accounts);
                // A spinner selection takes the same path as the account dialog, through
                // setSelectedAccount.
                accountsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (!User.IsXlarge)
                                btnAccounts.setText(accountAdaptor.getItem(position).toString());
                            else
                                btnAccounts.setText(accountAdaptor.getItem(position).toString());

                        setSelectedAccount(accountAdaptor.getItem(position).getCustomeraccountid());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                // Picks the starting account. The rules in order: User.selectedAccountId if it is
                // in the ICS list (a negative position means it is not), otherwise the first ICS
                // account. With an empty list, accountId stays User.selectedAccountId. The adapter
                // is detached and attached again before each setSelection.
                if (User.selectedAccountId != -1) {
                    int accountPosition = accountAdaptor.getPosition(User.selectedAccountId);
                    if (accountPosition >= 0) {
                        accountsSpinner.setAdapter(null);
                        accountsSpinner.setAdapter(accountAdaptor);
                        accountsSpinner.setSelection(accountPosition);
                        if (!User.IsXlarge)
                            btnAccounts.setText(accountAdaptor.getItem(accountPosition).toString());
                        else
                            btnAccounts.setText(accountAdaptor.getItem(accountPosition).toString());
                        accountId = accountAdaptor.getItem(accountPosition).getCustomeraccountid();
                    } else if (accountAdaptor.getCount() > 0) {
                        accountsSpinner.setAdapter(null);
                        accountsSpinner.setAdapter(accountAdaptor);
                        accountsSpinner.setSelection(0);
                        accountId = accountAdaptor.getItem(0).getCustomeraccountid();
                        if (!User.IsXlarge)
                            btnAccounts.setText(accountAdaptor.getItem(0).toString());
                        else
                            btnAccounts.setText(accountAdaptor.getItem(0).toString());
                    }
                } else if (accountAdaptor.getCount() > 0) {
                    accountsSpinner.setAdapter(null);
                    accountsSpinner.setAdapter(accountAdaptor);
                    accountsSpinner.setSelection(0);
                    if (!User.IsXlarge)
                        btnAccounts.setText(accountAdaptor.getItem(0).toString());
                    else
                        btnAccounts.setText(accountAdaptor.getItem(0).toString());
                    accountId = accountAdaptor.getItem(0).getCustomeraccountid();
                }
        } else if (orderView == UpdateOrder) {
                // Update mode has no tabs, account picker or search. The order itself supplies
                // every field.
                assignOrderValues();
        }

        // Attached after assignOrderValues, so the quantity text set there does not pass through
        // this watcher.
        quantityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves quantity at its previous value. Text that is not a number, or
                // is out of long range, raises NumberFormatException and also keeps the old value.
                // For example, with totalQtyValue 500, typing 600 stores 600 and shows
                // quantityError with 500.
                if (s.length() > 0) {
                    try {
                        quantity = Long.parseLong(s.toString());
                        quantityEditText.setError(null);
                        if(quantity > totalQtyValue){
                            quantityEditText.setError(getString(R.string.quantityError,totalQtyValue));
                        }
                    } catch (NumberFormatException e) {
                        quantityEditText.setError(getString(R.string.Invalied_Value));
                    } catch (Exception e) {

                    }
                }
            }
        });

        // The order value is requested only when the field loses focus, not on every keystroke.
        quantityEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    calculateOrderValue();
                }

            }
        });

        containerLayout = (RelativeLayout)view.findViewById(R.id.containerlayout);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMe();
            }
        });
        // Starts at the root container so every non-text view in the dialog hides the keyboard
        // when touched.
        setupUI(containerLayout);

        // Runs after all views are wired, because it writes to priceTxt, stocknamelabel and
        // addUpdateBtn.
        if(orderView == AddOrderWithICS)
            assignICSOrderStockValue();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        isFirstTime = false;
    }

    /**
     * Finds stockTradeId in User.icsStocks and copies its price and currency into the form. If no
     * entry matches, price stays 0 and the button label is unchanged. If the cache is not loaded,
     * the list is fetched first and then searched the same way.
     */
    private void assignICSOrderStockValue() {

        stocknamelabel.setText(stockName);
        if(User.icsStocksLoaded) {
            for (StockInfo stockInfo : User.icsStocks) {
                if(stockInfo .getSTOCKTRADEID() != stockTradeId)
                    continue;
                price = stockInfo.getPrice();
                priceTxt.setText("" + price);
                currencyId = stockInfo.getCURRENCYID();
                if (orderType == 1)
                    addUpdateBtn.setText(getString(R.string.Buy) + " (" + priceTxt.getText() + ")");
                else
                    addUpdateBtn.setText(getString(R.string.Sell) + " (" + priceTxt.getText() + ")");
                break;
            }
            return; // no need to proceed to get User.icsStocks again
        }

        try {
            ProgressLoader.show();
            // The request uses User.selectedAccountId, not this dialog's accountId.
            Retro.callRetrofitGetICSStocks(new NetworkResponse<List<StockInfo>>() {
                @Override
                public void onSuccess(List<StockInfo> result) {
                    // Replaces the shared cache with the full reply, so other users of
                    // User.icsStocks see the new list.
                    User.icsStocksLoaded = true;
                    User.icsStocks.clear();
                    User.icsStocks.addAll(result);
                    for (StockInfo stockInfo : User.icsStocks) {
                        if(stockInfo .getSTOCKTRADEID() != stockTradeId)
                            continue;
                        price = stockInfo.getPrice();
                        priceTxt.setText("" + price);
                        currencyId = stockInfo.getCURRENCYID();
                        if (orderType == 1)
                            addUpdateBtn.setText(getString(R.string.Buy) + " (" + priceTxt.getText() + ")");
                        else
                            addUpdateBtn.setText(getString(R.string.Sell) + " (" + priceTxt.getText() + ")");
                        break;
                    }
                    ProgressLoader.hide();
                }

                @Override
                public void onFailure(String errorMessage) {
                    ProgressLoader.hide();
                }

            }, User.selectedAccountId);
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

    /**
     * Copies the pending order into the fields that getICSData, calculateOrderValue and
     * updateTicket read. A stock code, account id or price that does not parse as a number throws
     * out of onCreateView.
     */
    private void assignOrderValues() {
        stockTradeId = Integer.parseInt(order.getStockCode());
        stockName = order.getStockname();
        quantity = order.getOrderQuantity();
        accountId = Long.parseLong(order.getAccountId());
        orderType = order.getOrderTypeId();
        price = Double.parseDouble(order.getPrice());

        // The side cannot change, so the tabs are hidden and the toolbar is pushed down by 46dp in
        // pixels, rounded to the nearest pixel. For example, at density 2.0 this gives (int)(92 +
        // 0.5) = 92.
        appBarLayout.setExpanded(false);
        tabLayout.setVisibility(View.GONE);
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = (int) ( 46 * getResources().getDisplayMetrics().density + 0.5f);
        toolbar.setLayoutParams(params);

        // The title becomes the ticket title followed by the order id in parentheses. The button
        // colour matches the side.
        if (orderType == 1) {
            toolbar.setTitle(R.string.BuyTicket);
            toolbar.setTitle(toolbar.getTitle()+" ("+order.getOrderid()+")");
            addUpdateBtn.setTextColor(getResources().getColor(R.color.upColor));
        }
        else
        {
            toolbar.setTitle(R.string.SellTicket);
            toolbar.setTitle(toolbar.getTitle()+" ("+order.getOrderid()+")");
            addUpdateBtn.setTextColor(getResources().getColor(R.color.downColor));
        }

        stocknamelabel.setText(stockName);

        priceTxt.setText("" + price);
        if (price > 0)
            addUpdateBtn.setText(getString(R.string.UpdateOrder) + " (" + priceTxt.getText() + ")");
        else
            addUpdateBtn.setText(getString(R.string.UpdateOrder));

        // The account and the stock of an existing order cannot change. Only the quantity is
        // submitted with the order's own price.
        searchBtn.setEnabled(false);
        btnAccounts.setEnabled(false);
        btnAccounts.setText("(" + order.getAccountId() + ") " + order.getCustomer());
        quantityEditText.setText("" + quantity);
        // Unlike adding, an update has no confirmation, no loader and no button disabling before
        // the request.
        addUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {
                    updateTicket();
                }
            }
        });
        // Until getICSData replies, totalQtyValue is still 0. Update-mode validation therefore
        // fails here, and this first order value request is skipped.
        getICSData();
        calculateOrderValue();
    }

    /**
     * The order value is computed by the server, and only once validateFields passes. Otherwise
     * the displayed value stays as it was. A failure shows a toast only while the fragment is
     * attached.
     */
    private void calculateOrderValue(){
        try {
            if (validateFields())
                Retro.callRetrofitGetICSOrderValue(new NetworkResponse<IcsOrderValueResponse>() {
                    @Override
                    public void onSuccess(IcsOrderValueResponse result) {
                        orderValue.setText(""+result.getOrderValue());
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                }, accountId,orderType, stockTradeId,quantity,price);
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

    /**
     * Sends the order id with the current quantity, price and account. Replies are handled the
     * same way as in insertTicket.
     */
    private void updateTicket(){
        final UpdateICSOrderBody addBody = new UpdateICSOrderBody();
        addBody.setOrderId(order.getOrderid());
        addBody.setQuantity(quantity);
        addBody.setPrice(price);
        addBody.setAccountId(accountId);

        try {
            Retro.callRetrofitUpdateICSTicket(new NetworkResponse<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    addUpdateBtn.setEnabled(true);
                    if (ProgressLoader != null)
                        ProgressLoader.dismiss();
                    String output;
                    try {
                        String startGeneStr = getString(R.string.Ticket);

                        // A null body is reported as an error snackbar, and a tap on it enables
                        // the button again.
                        if (result == null) {
                            SpannableStringBuilder output1 = new SpannableStringBuilder();
                            output1.append("  " + getString(R.string.NoResponseMsg));
                            output1.setSpan(new ImageSpan(getActivity(), R.drawable.invalid_ico), 0, 1, 0);
                            showSnackBar(output1, true);
                        } else {
                            // The body text is read once. Braces are removed, and everything from
                            // the first colon onward is appended to the Ticket label. For example,
                            // {"Id":7} becomes "Id":7, and the snackbar shows the label followed
                            // by :7. A body with no colon makes substring throw
                            // StringIndexOutOfBoundsException, which the IOException catch does
                            // not handle.
                            output = result.string();
                            output = output.replace("{", "").replace("}", "");
                            int idx = output.indexOf(":");
                            output = startGeneStr + output.substring(idx);
                            if (output != null) {
                                SpannableStringBuilder output1 = new SpannableStringBuilder();
                                output1.append("  " + output);
                                // The icon span covers the first of the two leading spaces, so the
                                // icon appears in front of the text.
                                output1.setSpan(new ImageSpan(getActivity(), R.drawable.valid_ico), 0, 1, 0);
                                showSnackBar(output1, false);
                            }

                        }
                    } catch (IOException e) {

                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    addUpdateBtn.setEnabled(true);
                    if (ProgressLoader != null)
                        ProgressLoader.dismiss();
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }, addBody);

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
    /**
     * Builds the new-order body from the dialog state. stockTradeId, currencyId and price come
     * from the search, from the preset stock or from the defaults.
     */
    private void insertTicket(){
        final AddICSOrderBody addBody = new AddICSOrderBody();
        addBody.setAccountId(accountId);
        addBody.setOrderType(orderType);
        addBody.setStockName(stockName);
        addBody.setStockTradeinId(stockTradeId);
        addBody.setQuantity(quantity);
        addBody.setPrice(price);
        addBody.setCurrencyId(currencyId);
        try {
            Retro.callRetrofitAddICSTicket(new NetworkResponse<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    addUpdateBtn.setEnabled(true);
                    if (ProgressLoader != null)
                        ProgressLoader.dismiss();
                    String output;
                    try {

                        String startGeneStr = getString(R.string.Ticket);

                        if (result == null) {
                            SpannableStringBuilder output1 = new SpannableStringBuilder();
                            output1.append("  " + getString(R.string.NoResponseMsg));
                            output1.setSpan(new ImageSpan(getActivity(), R.drawable.invalid_ico), 0, 1, 0);
                            showSnackBar(output1, true);
                        } else {
                            output = result.string();
                            output = output.replace("{", "").replace("}", "");
                            int idx = output.indexOf(":");
                            output = startGeneStr + output.substring(idx);
                            if (output != null) {
                                SpannableStringBuilder output1 = new SpannableStringBuilder();
                                output1.append("  " + output);
                                output1.setSpan(new ImageSpan(getActivity(), R.drawable.valid_ico), 0, 1, 0);
                                showSnackBar(output1, false);
                            }

                        }

                    } catch (IOException e) {

                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    addUpdateBtn.setEnabled(true);
                    if (ProgressLoader != null)
                        ProgressLoader.dismiss();
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }, addBody);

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
    /**
     * The snackbar stays until tapped. After an error, a tap only closes it; after success, a tap
     * also closes the dialog. Any dismissal enables the submit button again through the callback.
     * If the snackbar cannot be built, for example when the view is gone, the exception is printed
     * and nothing is shown.
     */
    private void showSnackBar(SpannableStringBuilder snakbarMsg,final boolean error){
        try {
            snackBar = Snackbar.make(getView(), snakbarMsg, Snackbar.LENGTH_INDEFINITE);
            View sbView = snackBar.getView();
            sbView.setBackgroundResource(error ? R.drawable.snakbar_background_failed : R.drawable.snakbar_background_success);
            sbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (error)
                    {
                        snackBar.dismiss();
                        addUpdateBtn.setEnabled(true);
                    }
                    else {
                        snackBar.dismiss();
                        dismissMe();
                    }
                }
            });
            snackBar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    addUpdateBtn.setEnabled(true);
                }
            });
            snackBar.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }
    /**
     * The keyboard is hidden through priceTxt's window token. An open snackbar is closed first so
     * it does not outlive the dialog, and then dismiss informs the listener.
     */
    public void dismissMe() {
        count = 0;
        hideKeyboard(priceTxt);
        if (snackBar!=null && snackBar.isShown())
            snackBar.dismiss();
        dismiss();
    }

    /**
     * Needs an attached activity. INPUT_METHOD_SERVICE is the static Context constant reached
     * through an instance.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                getActivity().getBaseContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view
                .getWindowToken(), 0);
    }

    /**
     * Only update mode caps the quantity at totalQtyValue. In add mode, quantity 600 with
     * totalQtyValue 500 still passes, and only the watcher's error text flags it.
     */
    private boolean validateFields(){
        if (orderView == UpdateOrder)
            return !(accountId == -1 || orderType == -1 || stockTradeId == -1 || quantity==0 || quantity>totalQtyValue);
        else
            return !(accountId == -1 || orderType == -1 || stockTradeId == -1 || quantity==0);
    }

    /**
     * Fetches the available and total quantities for the current account, side and stock. In
     * update mode the order's own quantity is added back to the total. For example, a server
     * quantity of 300 plus the order's 200 gives 500, so the order can keep or raise its quantity
     * up to that amount.
     */
    private void getICSData(){
        try {
            Retro.callRetrofitGetICSData(new NetworkResponse<ICSData>() {
                @Override
                public void onSuccess(ICSData result) {
                    availableQty.setText(""+result.getAvailableForWithdraw());
                    if (orderView == AddUpdateICSOrder.UpdateOrder) {
                        totalQtyValue = result.getQuantity()+order.getOrderQuantity();
                        totalQty.setText(""+(result.getQuantity()+order.getOrderQuantity()));
                    }
                    else {
                        totalQtyValue = result.getQuantity();
                        totalQty.setText("" + result.getQuantity());
                    }

                }

                @Override
                public void onFailure(String errorMessage) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }

            }, accountId,orderType, stockTradeId);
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

    /**
     * In plain add mode the chosen stock is cleared, so the user must pick it again; the
     * preset-stock mode keeps its stock. The displays are zeroed before the refetch, and the order
     * value request is skipped while the stock is -1.
     */
    public void setSelectedAccount(int accountId){
        this.accountId = accountId;
        if (orderView == AddUpdateICSOrder.AddOrder){
            stockTradeId = -1;
            stocknamelabel.setText(getString(R.string.select_stock));
        }
        availableQty.setText("0");
        totalQty.setText("0");
        orderValue.setText("0.0");

        // After start, a change of account marks the shared ICS stock cache as stale, so the next
        // assignICSOrderStockValue fetches it again.
        if (!isFirstTime)
            User.icsStocksLoaded = false;
        getICSData();
        calculateOrderValue();
    }

    /**
     * Receives the pick from SearchStockFragement under the stockID, stockName, currencyId and
     * price extras. Null data or extras is caught and printed, and the form keeps its previous
     * stock.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                Bundle args = data.getExtras();
                stockTradeId = args.getInt("stockID");
                stockName = args.getString("stockName");
                currencyId = args.getInt("currencyId");

                price = args.getDouble("price");
                priceTxt.setText("" + price);
                if (orderType == 1)
                    addUpdateBtn.setText(getString(R.string.Buy) + " (" + priceTxt.getText() + ")");
                else
                    addUpdateBtn.setText(getString(R.string.Sell) + " (" + priceTxt.getText() + ")");

                stocknamelabel.setText(stockName);
                getICSData();
                calculateOrderValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Walks the view tree and attaches a touch listener to every non-EditText view. The listener
     * hides the keyboard and clears focus from the price or quantity field. Clearing the quantity
     * focus triggers calculateOrderValue through its focus listener. Returning false lets the
     * touch continue to the view's normal handling.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(v);
                    if (priceTxt.isFocused())
                        priceTxt.clearFocus();
                    else if (quantityEditText.isFocused())
                        quantityEditText.clearFocus();
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Every close that goes through this method, including dismissMe, informs the listener after
     * the dialog itself is dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null)
            listener.onDialogDismiss();
    }
}
