/*
 * Builds an order ticket screen, keeps the order's values in fields, and sends them to the server
 * as an add or update request. onCreateView binds the views and takes preset values from the
 * factory or the update ticket, filling gaps from the cached stock and watch lists in User. It
 * then runs one setup step per section: account, price type, custodian, execution rule, sub-type,
 * expiry and condition. A step whose list is not cached yet fetches it and finishes in the network
 * callback. Listeners copy edits into the fields, and account, side, price-type or custodian
 * changes, or focus leaving price or quantity, ask for the order value once validateFields passes.
 * Submitting confirms a new order, sends the body built from the fields, and reports the reply in
 * a snackbar.
 */
package tea1.mobile.view.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.AccountsResult;
import tea1.mobile.Result.ExecRuleResult;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Body.TicketBody;
import tea1.mobile.RetrofitAndSignalR.Reply.ConditionTypeResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.CustodiantData;
import tea1.mobile.RetrofitAndSignalR.Reply.CustodiantResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderValue;
import tea1.mobile.RetrofitAndSignalR.Reply.PurchasePowerTicket;
import tea1.mobile.RetrofitAndSignalR.Reply.SymbolType;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.Services.Ticket;
import tea1.mobile.TeaUtil.QuantityEditText;
import tea1.mobile.TeaUtil.StockInfo;
import tea1.mobile.TeaUtil.ValueEditText;
import tea1.mobile.view.User;
import tea1.mobile.view.adapter.AccountListAdapter;
import tea1.mobile.view.adapter.ClientCustodainListAdapter;
import tea1.mobile.view.adapter.SubTypeAdapter;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.LoadingProgressBar;
import tea1.mobile.view.control.teaDialogFragment;

/**
 * Order ticket for a normal (non-ICS) account: places a new buy or sell order or updates a pending
 * one. It runs in one of four modes, held in orderView: AddOrder (stock picked here), UpdateOrder
 * (from a Ticket), PositionOrder (stock, custodian and side from a position) and WatchListOrder
 * (stock and side from the watch list). It works both embedded in android.R.id.content and shown
 * as a separate window.
 */
public class AddUpdateOrderDialog extends teaDialogFragment {
    /**
     * Mode values for orderView. count lets only one ticket open at a time; the openers raise it
     * and every way of closing sets it back to 0.
     */
    public static final int AddOrder = 1, UpdateOrder = 2, PositionOrder = 3, WatchListOrder = 4;
    /**
     * Price-type codes sent as PriceType; the order-value request takes an isMarket flag instead
     * (1 market, 0 limit). A limit order carries a price; a market order is sent with price 0.
     */
    public static final int Limit = 1, Market = 2;
    public static int count;
    /**
     * The ticket whose view was built last. gotPush reads it from the service thread to route live
     * prices. dismissMe, onDismiss and onDestroyView clear it only while it still points at this
     * instance, so closing an older ticket does not cut off a newer one.
     */
    public static AddUpdateOrderDialog currentInstance;

    /**
     * Defaults to AddOrder, and every factory sets it. It chooses between the ticket path
     * (assignTicketValues, fixed account and stock, the update call) and the lookup path used by
     * the other three modes.
     */
    private int orderView = AddOrder;
    private int sourceFragmentId;
    private int prevFragment;
    private Ticket ticket;

    /**
     * Side of the order: 1 buy, 2 sell. The tabs, the custodian and sub-type lists, the price-type
     * choices, the button colour and the available-quantity figure all branch on it.
     */
    int orderType = 1;
    /**
     * An accountId of -1 means no account, and validateFields, setupCustodians and
     * loadPurchasePower stop on it. A quantity of 0 means the field is empty or not a number. An
     * execRule of 0 makes selectExecRule take the server's default rule.
     */
    private long accountId = -1, quantity = 0, blockLimit = 0, execRule = 0;
    /**
     * custodianId and currencyId use -1 for unknown. A currency of -1 makes loadPurchasePower ask
     * for the account's purchase power without a currency.
     */
    private int priceType = Limit, custodianId = -1, currencyId = -1;
    /**
     * Limit price as last parsed from the field. It is 0 when the field is empty or unparseable,
     * which validateFields refuses for a limit order.
     */
    private double price;
    /**
     * dateLimit is empty for till cancel and otherwise holds dateFormat's text. subTypeSymbol and
     * applicationSymbol are sent as they are, null included, and applicationSymbol is only ever
     * filled from an update ticket.
     */
    private String stockCode, stockName = "", reuterCode, dateLimit = "", subTypeSymbol, applicationSymbol;
    /**
     * isShort is only read in calculateOrderValue, to pick the buy-cover quantity. isPrivate and
     * isConditional mirror their check boxes.
     */
    private boolean isShort, isPrivate, isConditional;
    /**
     * Filled only from an update ticket; otherwise it is sent as 0.
     */
    private int expiryOption;
    /**
     * The three condition values reach the request body only while isConditional is set.
     */
    private String conditionType, conditionOperator;
    private double conditionValue;

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private TextView stocknamelabel, subTypeLabel;
    private ImageButton searchBtn;
    private DecimalNumberTextView lastPriceTxt, bidPriceTxt, askPriceTxt, orderValueTxt, commissionTxt,
            custodianFeesTxt, purchasePowerTxt;
    private TextView availableQtyTxt;
    private Spinner accountsSpinner, priceTypeSpinner, custodianSpinner, execRuleSpinner, subTypeSpinner,
            conditionTypeSpinner, conditionOperatorSpinner;
    private ValueEditText priceEditText, conditionValueEditText;
    private QuantityEditText quantityEditText;
    private EditText blockLimitEditText;
    private LinearLayout custodianLayout, blockLimitLayout, subTypeLayout, conditionLayout;
    private RelativeLayout containerLayout;
    private CheckBox tillCancelCheck, privateCheck, conditionalCheck;
    private Button dateLimitBtn;
    Button addUpdateBtn;
    Snackbar snackBar;
    private LoadingProgressBar ProgressLoader;

    private AccountListAdapter accountAdaptor;
    private ArrayAdapter<String> priceTypeAdapter;
    /**
     * Backing list shared with custodianAdapter. setupCustodians clears and refills it in place,
     * so the adapter keeps the same list and only needs notifyDataSetChanged.
     */
    private ArrayList<CustodiantData> custodiansList = new ArrayList<>();
    private ClientCustodainListAdapter custodianAdapter;
    private ArrayAdapter<ExecRuleResult> execRuleAdapter;
    /**
     * Backing list of subTypeAdapter. It is refilled in place by setupSubTypes and fillSubTypes,
     * which can also run from network callbacks.
     */
    private CopyOnWriteArrayList<SymbolType> subTypesList = new CopyOnWriteArrayList<>();
    private SubTypeAdapter subTypeAdapter;
    private ArrayAdapter<ConditionTypeResponse> conditionTypeAdapter;
    private ArrayAdapter<String> conditionOperatorAdapter;
    /**
     * One pattern is used to show and send dateLimit and to parse it back for the date picker. For
     * example, day 5 of month 3 shows as 05-03 followed by the four-digit year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    /**
     * New order; the stock is picked through SearchStockFragement.
     */
    public static AddUpdateOrderDialog newInstance(int orderView, int sourceFragmentId) {
        AddUpdateOrderDialog dialogFragment = new AddUpdateOrderDialog();
        dialogFragment.orderView = orderView;
        dialogFragment.sourceFragmentId = sourceFragmentId;
        return dialogFragment;
    }

    /**
     * Update of a pending order. The ticket supplies the account, stock, side and every order field.
     */
    public static AddUpdateOrderDialog newInstance(int orderView, Ticket ticket, int sourceFragmentId) {
        AddUpdateOrderDialog dialogFragment = new AddUpdateOrderDialog();
        dialogFragment.orderView = orderView;
        dialogFragment.ticket = ticket;
        dialogFragment.sourceFragmentId = sourceFragmentId;
        return dialogFragment;
    }

    /**
     * New order from a position: stock, custodian and side (1 buy, 2 sell) are preset.
     */
    public static AddUpdateOrderDialog newInstance(int orderView, int sourceFragmentId, String isin, String stockName,
                                                   String custodianId, int orderType, boolean isShort) {
        AddUpdateOrderDialog dialogFragment = new AddUpdateOrderDialog();
        dialogFragment.orderView = orderView;
        dialogFragment.sourceFragmentId = sourceFragmentId;
        dialogFragment.stockCode = isin;
        dialogFragment.stockName = stockName;
        try {
            // A custodian id that is null or not a number leaves -1, so setupCustodians falls back
            // to the account's default custodian.
            dialogFragment.custodianId = Integer.parseInt(custodianId);
        } catch (NumberFormatException e) {
            dialogFragment.custodianId = -1;
        }
        dialogFragment.orderType = orderType;
        dialogFragment.isShort = isShort;
        return dialogFragment;
    }

    /**
     * New order from the watch list or quotes: stock and side (1 buy, 2 sell) are preset.
     */
    public static AddUpdateOrderDialog newInstance(int orderView, String isin, String reuterCode, int orderType) {
        // No source screen or custodian is given. stockName stays empty so lookUpStock fills it
        // from the caches, and custodianId stays -1 until setupCustodians picks one.
        AddUpdateOrderDialog dialogFragment = new AddUpdateOrderDialog();
        dialogFragment.orderView = orderView;
        dialogFragment.stockCode = isin;
        dialogFragment.reuterCode = reuterCode;
        dialogFragment.orderType = orderType;
        return dialogFragment;
    }

    /**
     * The screen the ticket was opened over.
     */
    public void setPrevFragment(int prevFragment) {
        this.prevFragment = prevFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_update_order, container, false);
        // Registered before the views are looked up. A price pushed before the labels exist hits a
        // null label, and gotPush catches that.
        currentInstance = this;
        // Starting point only. assignTicketValues replaces it with the order's account, and
        // setupAccounts may replace it with the first account that is not ICS.
        accountId = User.selectedAccountId;

        appBarLayout = (AppBarLayout) view.findViewById(R.id.appLayout);
        toolbar = (Toolbar) view.findViewById(R.id.TicketToolBar);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        stocknamelabel = (TextView) view.findViewById(R.id.stocknamelabel);
        searchBtn = (ImageButton) view.findViewById(R.id.stockSeatchBtn);
        accountsSpinner = (Spinner) view.findViewById(R.id.spinner_accounts);
        lastPriceTxt = (DecimalNumberTextView) view.findViewById(R.id.LastPriceVal);
        bidPriceTxt = (DecimalNumberTextView) view.findViewById(R.id.BidPriceVal);
        askPriceTxt = (DecimalNumberTextView) view.findViewById(R.id.AskPriceVal);
        priceTypeSpinner = (Spinner) view.findViewById(R.id.spinner_priceType);
        priceEditText = (ValueEditText) view.findViewById(R.id.priceValueTxt);
        quantityEditText = (QuantityEditText) view.findViewById(R.id.sharesTxt);
        custodianLayout = (LinearLayout) view.findViewById(R.id.custodianLayout);
        custodianSpinner = (Spinner) view.findViewById(R.id.spinner_custodian);
        execRuleSpinner = (Spinner) view.findViewById(R.id.spinner_execRule);
        blockLimitLayout = (LinearLayout) view.findViewById(R.id.blockLimitLayout);
        blockLimitEditText = (EditText) view.findViewById(R.id.blockLimitTxt);
        subTypeLayout = (LinearLayout) view.findViewById(R.id.subTypeLayout);
        subTypeLabel = (TextView) view.findViewById(R.id.subTypeLabel);
        subTypeSpinner = (Spinner) view.findViewById(R.id.spinner_subType);
        tillCancelCheck = (CheckBox) view.findViewById(R.id.tillCancelCheck);
        dateLimitBtn = (Button) view.findViewById(R.id.dateLimitBtn);
        privateCheck = (CheckBox) view.findViewById(R.id.privateCheck);
        conditionalCheck = (CheckBox) view.findViewById(R.id.conditionalCheck);
        conditionLayout = (LinearLayout) view.findViewById(R.id.conditionLayout);
        conditionTypeSpinner = (Spinner) view.findViewById(R.id.spinner_conditionType);
        conditionOperatorSpinner = (Spinner) view.findViewById(R.id.spinner_conditionOperator);
        conditionValueEditText = (ValueEditText) view.findViewById(R.id.conditionValueTxt);
        orderValueTxt = (DecimalNumberTextView) view.findViewById(R.id.OrderValueVal);
        commissionTxt = (DecimalNumberTextView) view.findViewById(R.id.CommissionVal);
        custodianFeesTxt = (DecimalNumberTextView) view.findViewById(R.id.CustodianFeesVal);
        availableQtyTxt = (TextView) view.findViewById(R.id.AvaiableQtyVal);
        purchasePowerTxt = (DecimalNumberTextView) view.findViewById(R.id.PurchasePowerVal);
        addUpdateBtn = (Button) view.findViewById(R.id.AddOrUpdateTicketBtn);
        containerLayout = (RelativeLayout) view.findViewById(R.id.containerlayout);

        // One loader for submission. On its five-minute timeout it calls enableAddBtn and dismissMe.
        ProgressLoader = new LoadingProgressBar(getActivity(), this, 0, R.id.AddNewTicket);
        ProgressLoader.setCancelable(false);

        // Runs after every view is bound, since both branches reach lookUpStock, which writes the
        // price labels, and assignTicketValues also sets the toolbar. The values set here are read
        // by every setup call below.
        if (orderView == UpdateOrder)
            assignTicketValues();
        else
            lookUpStock();

        // Order matters: setupAccounts may change accountId before setupCustodians reads the
        // custodian cache for it. Each setup reads orderType, priceType and the preset values
        // already in place.
        setupAccounts();
        setupPriceType();
        setupCustodians();
        setupExecRules();
        setupSubTypes();
        setupExpiry();
        setupConditions();

        // Set before the listener is attached, so the ticket's value is shown without being echoed
        // back.
        privateCheck.setChecked(isPrivate);
        privateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPrivate = isChecked;
            }
        });

        // Shows the prompt when neither the factory nor the caches gave a name.
        stocknamelabel.setText(stockName != null && !stockName.equals("") ? stockName : getString(R.string.select_stock));
        if (orderView == UpdateOrder) {
            // The stock of an existing order is fixed.
            searchBtn.setEnabled(false);
        } else {
            View.OnClickListener openSearch = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search opens over the whole activity content. Because this ticket is its
                    // target fragment, the choice comes back through onActivityResult.
                    FragmentManager fragementManager = getActivity().getFragmentManager();
                    SearchStockFragement searchtock = new SearchStockFragement();
                    searchtock.setTargetFragment(AddUpdateOrderDialog.this, 0);
                    FragmentTransaction transaction = fragementManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(android.R.id.content, searchtock).addToBackStack(null).commit();
                }
            };
            stocknamelabel.setOnClickListener(openSearch);
            searchBtn.setOnClickListener(openSearch);
        }

        if (orderView == UpdateOrder) {
            tabLayout.setVisibility(View.GONE);
        } else {
            // Large screens get the longer buy-ticket and sell-ticket labels. Both tabs are added
            // unselected, so the select call below decides the start.
            if (!User.IsXlarge) {
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Buy)), false);
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Sell)), false);
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.BuyTicket)), false);
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.SellTicket)), false);
            }
            // The starting tab is selected before the listener is attached, so building the view
            // fires no extra request.
            tabLayout.getTabAt(orderType == 2 ? 1 : 0).select();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab 0 maps to buy (1) and tab 1 to sell (2), matching the select call above.
                    orderType = tab.getPosition() == 0 ? 1 : 2;
                    sideChanged();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        // Sets the title, button text and colour for the starting side; in update mode it labels
        // the button as an update.
        showSide();

        // Prefills the ticket's price or the last trade price. The price watcher is attached
        // further down, so this text does not trigger a parse.
        if (price > 0)
            priceEditText.setText(String.valueOf(price));
        if (quantity > 0)
            quantityEditText.setText("" + quantity);

        quantityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field means no quantity, which validateFields refuses.
                if (s.length() > 0) {
                    try {
                        // A value too long for a long also lands in the catch. For example, twenty
                        // nines give a quantity of 0 and the error mark.
                        quantity = Long.parseLong(s.toString());
                        quantityEditText.setError(null);
                    } catch (NumberFormatException e) {
                        quantity = 0;
                        quantityEditText.setError(getString(R.string.Invalied_Value));
                    }
                } else
                    quantity = 0;
            }
        });
        // Recalculates only when the field loses focus, so typing 1, 10, 100 sends one request
        // instead of three.
        quantityEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    calculateOrderValue();
            }
        });

        priceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // parseDouble turns empty or malformed text into 0. showSide then drops the price
                // from the button. For example, typing 12.5 on a buy shows the buy label with
                // (12.5), and clearing the field shows the label alone.
                price = parseDouble(s.toString());
                showSide();
            }
        });
        priceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    calculateOrderValue();
            }
        });

        blockLimitEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty or non-numeric text gives 0, which buildTicketBody sends as it is.
                    blockLimit = s.length() > 0 ? Long.parseLong(s.toString()) : 0;
                } catch (NumberFormatException e) {
                    blockLimit = 0;
                }
            }
        });

        addUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateFields only checks that the required values are set. A failing check
                // returns with no message to the user.
                if (!validateFields())
                    return;
                if (orderView == UpdateOrder) {
                    // Updates are sent without a confirmation, as in the ICS ticket.
                    addUpdateBtn.setEnabled(false);
                    ProgressLoader.show();
                    sendTicket();
                    return;
                }
                // Disabled while the confirmation is open. Cancel enables it again; Confirm leaves
                // it off until the reply.
                addUpdateBtn.setEnabled(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                builder.setCancelable(false);
                builder.setTitle(orderType == 1 ? R.string.BuyTicket : R.string.SellTicket);
                // A market order shows the Market label instead of a number.
                String priceDesc = priceType == Limit ? String.valueOf(price) : getString(R.string.Market);
                String orderTypeDesc = (orderType == 1) ? getString(R.string.Buy) : getString(R.string.Sell);
                // ticket_confirm takes side, quantity, stock name and price in that order.
                // Locale.US fixes how the quantity is formatted.
                builder.setMessage(String.format(Locale.US, getString(R.string.ticket_confirm), orderTypeDesc, quantity, stockName, priceDesc));
                builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).getButton(which).setEnabled(false);
                        ProgressLoader.show();
                        sendTicket();
                    }
                });
                builder.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addUpdateBtn.setEnabled(true);
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMe();
            }
        });
        // Walks the whole view tree once, after every view has been bound.
        setupUI(containerLayout);

        // Both calls may return early. Purchase power needs an account, and the order value needs
        // every required field, so a new ticket without a quantity shows no figures yet.
        loadPurchasePower();
        calculateOrderValue();
        return view;
    }

    /**
     * Fills the fields from the ticket of the order being updated. A ticket without a price type
     * (the orders list's Edit menu builds one) counts as a limit order when it has a price.
     */
    private void assignTicketValues() {
        // Nullable ticket fields fall back: the account to the selected one, the side to buy, and
        // the custodian to -1 so setupCustodians picks the default.
        accountId = ticket.getAccountId() != null ? ticket.getAccountId() : User.selectedAccountId;
        stockCode = ticket.getStock();
        stockName = ticket.getStockName();
        orderType = ticket.getOrderType() != null ? ticket.getOrderType() : 1;
        custodianId = ticket.getBkeeperid() != null ? ticket.getBkeeperid() : -1;
        quantity = ticket.getQuantity();
        price = ticket.getPrice();
        // For example, a ticket with price type 0 and price 15 becomes Limit, and one with price
        // type 0 and price 0 becomes Market.
        priceType = ticket.getPricetype() != 0 ? ticket.getPricetype() : (price > 0 ? Limit : Market);
        dateLimit = ticket.getDateLimit() != null ? ticket.getDateLimit() : "";
        expiryOption = ticket.getExpiryOption();
        isPrivate = ticket.isPrivate();
        execRule = ticket.getExecRule();
        blockLimit = ticket.getBlockLmt();
        subTypeSymbol = ticket.getSubTypeSymbol();
        applicationSymbol = ticket.getApplicationSymbol();
        isShort = ticket.getIsShort();
        isConditional = ticket.isConditional();
        conditionType = ticket.getConditionType();
        conditionOperator = ticket.getCoditionOperator();
        conditionValue = ticket.getConditionValue();
        // Runs after the fields are set, so the ticket's stock name wins over the cached one, and
        // its price is kept because lookUpStock leaves price alone in update mode.
        lookUpStock();

        appBarLayout.setExpanded(true);
        // The update title carries the order id in brackets after the side's ticket label.
        toolbar.setTitle(getString(orderType == 1 ? R.string.BuyTicket : R.string.SellTicket) + " (" + ticket.getOrderId() + ")");
    }

    /**
     * Name, currency and prices of the ticket's stock, from the cached stock list and watch list.
     */
    private void lookUpStock() {
        // With no stock yet, as on a fresh AddOrder, the labels and currency stay unset.
        if (stockCode == null)
            return;
        // The stock list supplies the currency used for purchase power. The watch list, checked
        // afterwards, can overwrite the last price and adds bid and ask.
        for (StockInfo s : User.stocks) {
            if (stockCode.equals(s.getISINCODE())) {
                if (stockName == null || stockName.equals(""))
                    stockName = s.getStockName();
                if (reuterCode == null)
                    reuterCode = s.getReuterCode();
                currencyId = s.getCURRENCYID();
                if (s.getLasttradeprice() != null)
                    lastPriceTxt.setText("" + s.getLasttradeprice());
                // Seeds the limit price from the last trade only on a new order with no price yet.
                // The watch list's price is used only if the stock list gave none, since it checks
                // price == 0 again.
                if (price == 0 && orderView != UpdateOrder && s.getLasttradeprice() != null)
                    price = s.getLasttradeprice();
                // Only the first matching stock is used.
                break;
            }
        }
        for (WatchListResult w : User.watchListResults) {
            if (stockCode.equals(w.getStockisin())) {
                if (stockName == null || stockName.equals(""))
                    stockName = w.getStockName();
                showPrices(w);
                if (price == 0 && orderView != UpdateOrder && w.getLasttradeprice() != null)
                    price = w.getLasttradeprice();
                break;
            }
        }
    }

    private void showPrices(WatchListResult w) {
        if (w.getLasttradeprice() != null)
            lastPriceTxt.setText("" + w.getLasttradeprice());
        if (w.getBidprice() != null)
            bidPriceTxt.setText("" + w.getBidprice());
        if (w.getAskprice() != null)
            askPriceTxt.setText("" + w.getAskprice());
    }

    /**
     * Live price of the ticket's stock. Called from the watch-list service thread for every pushed
     * row, so rows of other stocks are ignored.
     */
    public static void gotPush(final WatchListResult w) {
        try {
            final AddUpdateOrderDialog inst = currentInstance;
            // The static is read once into inst, so a concurrent clear of currentInstance cannot
            // change it between these checks and the posted work.
            if (inst == null || inst.stockCode == null || !inst.stockCode.equals(w.getStockisin()))
                return;
            // View updates must run on the UI thread. If the dialog is detached, getActivity is
            // null and the outer catch absorbs the failure.
            inst.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        inst.showPrices(w);
                    } catch (NullPointerException ex) {
                        // The view is gone.
                    }
                }
            });
        } catch (NullPointerException ex) {
            // Ignored when the dialog is not attached to an activity
        }
    }

    /**
     * Only accounts that are not ICS can trade here. In update mode the order's account is fixed.
     */
    private void setupAccounts() {
        ArrayList<AccountsResult> accounts = new ArrayList<AccountsResult>();
        for (AccountsResult a : User.accounts) {
            if (!a.isICS())
                accounts.add(a);
        }
        accountAdaptor = new AccountListAdapter(getActivity(), R.layout.my_spinner, accounts);
        accountsSpinner.setAdapter(accountAdaptor);
        // getPosition here takes an account id and gives -1 when the account is ICS or not in the
        // list.
        int accountPosition = accountAdaptor.getPosition(accountId);
        if (accountPosition >= 0)
            accountsSpinner.setSelection(accountPosition);
        else if (accountAdaptor.getCount() > 0 && orderView != UpdateOrder) {
            accountsSpinner.setSelection(0);
            accountId = accountAdaptor.getItem(0).getCustomeraccountid();
        }
        accountsSpinner.setEnabled(orderView != UpdateOrder);
        accountsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                long selected = accountAdaptor.getItem(position).getCustomeraccountid();
                // A selection that matches accountId, such as the one made above being reported
                // back, changes nothing.
                if (orderView == UpdateOrder || selected == accountId)
                    return;
                accountId = selected;
                // A position order keeps its custodian id, so setupCustodians can select it again
                // if the new account offers it.
                if (orderView != PositionOrder)
                    custodianId = -1;
                // Custodians are refilled first, because purchase power and the order value read
                // accountId and the chosen custodian.
                setupCustodians();
                loadPurchasePower();
                calculateOrderValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Limit or market. A market buy is offered only when the web config allows it.
     */
    private void setupPriceType() {
        priceTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.my_spinner);
        priceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fillPriceTypes();
        priceTypeSpinner.setAdapter(priceTypeAdapter);
        // Index 1 is Market only when fillPriceTypes added it; otherwise Limit is shown even for a
        // market ticket.
        priceTypeSpinner.setSelection(priceType == Market && priceTypeAdapter.getCount() > 1 ? 1 : 0);
        priceEditText.setEnabled(priceType == Limit);
        priceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds Limit at position 0 and, when offered, Market at position 1,
                // so the position maps straight to the code.
                int selected = position == 0 ? Limit : Market;
                if (selected == priceType)
                    return;
                priceType = selected;
                priceEditText.setEnabled(priceType == Limit);
                showSide();
                calculateOrderValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Rebuilds the choices for the current side. It runs at setup and on every side change.
     */
    private void fillPriceTypes() {
        priceTypeAdapter.clear();
        priceTypeAdapter.add(getString(R.string.ticket_limit));
        // A sell always offers Market. A buy offers it only when the config value reads True in
        // any letter case.
        if (orderType == 2 || "True".equalsIgnoreCase(User.WebConfig_BuyMarketPrice_value))
            priceTypeAdapter.add(getString(R.string.Market));
        priceTypeAdapter.notifyDataSetChanged();
        // Switching to a buy with Market chosen, when a market buy is not offered, forces Limit
        // and enables the price field again.
        if (priceTypeAdapter.getCount() == 1 && priceType == Market) {
            priceType = Limit;
            if (priceTypeSpinner != null)
                priceTypeSpinner.setSelection(0);
            if (priceEditText != null)
                priceEditText.setEnabled(true);
        }
    }

    /**
     * Custodians of the account for the current side, from User.custodiants. A missing entry is
     * loaded first. On a buy the picker is shown only when the web config asks for it; otherwise
     * the default custodian is sent.
     */
    private void setupCustodians() {
        // The adapter and listener are created once. Later calls, after an account or side change,
        // only refill custodiansList.
        if (custodianAdapter == null) {
            custodianAdapter = new ClientCustodainListAdapter(getActivity(), R.layout.my_spinner, custodiansList);
            custodianAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            custodianSpinner.setAdapter(custodianAdapter);
            custodianSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int selected = custodianAdapter.getItem(position).getCustodianId();
                    if (selected == custodianId)
                        return;
                    custodianId = selected;
                    calculateOrderValue();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // The cache is keyed by the account id as a string.
        final CustodiantResponse custodians = User.custodiants.get(String.valueOf(accountId));
        // On a cache miss the list is emptied and the custodians are fetched. The success handler
        // calls this method again, which re-reads User.custodiants, so the second pass finds the
        // list only once it is stored there.
        if (custodians == null) {
            custodiansList.clear();
            custodianAdapter.notifyDataSetChanged();
            if (accountId == -1)
                return;
            try {
                Retro.callRetrofitGetCustodiants(new NetworkResponse<CustodiantResponse>() {
                    @Override
                    public void onSuccess(CustodiantResponse result) {
                        if (result != null && getActivity() != null)
                            setupCustodians();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }
                }, String.valueOf(accountId));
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
            return;
        }
        // Buy and sell custodians are separate lists. A null side list leaves the picker empty.
        List<CustodiantData> sideList = orderType == 1 ? custodians.getBuyCustodians() : custodians.getSellCustodians();
        custodiansList.clear();
        if (sideList != null)
            custodiansList.addAll(sideList);
        custodianAdapter.notifyDataSetChanged();

        boolean showPicker = orderType == 2 || "True".equalsIgnoreCase(User.WebConfig_CustodiansBuy_value);
        custodianLayout.setVisibility(showPicker ? View.VISIBLE : View.GONE);
        // A preset custodian (the position's or the order's) is kept when the side offers it.
        int position = custodianAdapter.getPosition(custodianId);
        // If the preset is not on this side's list, the account's default is tried. For example,
        // preset 7 absent but default 3 listed selects 3.
        if (position < 0)
            position = custodianAdapter.getPosition(custodians.getDefaultCustodianId());
        if (position >= 0) {
            custodianId = custodianAdapter.getItem(position).getCustodianId();
            custodianSpinner.setSelection(position);
        } else if (!showPicker || custodianAdapter.getCount() == 0) {
            custodianId = custodians.getDefaultCustodianId();
        } else {
            custodianId = custodianAdapter.getItem(0).getCustodianId();
            custodianSpinner.setSelection(0);
        }
        // Recalculates because the custodian may have changed, and custodian fees depend on it.
        calculateOrderValue();
    }

    /**
     * Execution rules from User.execRuleList, loaded once. A rule with a block limit shows the
     * block-limit field.
     */
    private void setupExecRules() {
        // The adapter is built on User.execRuleList itself. The success path below only notifies
        // the adapter and reads that list, so the fetched rules are expected in it.
        execRuleAdapter = new ArrayAdapter<>(getActivity(), R.layout.my_spinner, User.execRuleList);
        execRuleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        execRuleSpinner.setAdapter(execRuleAdapter);
        execRuleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ExecRuleResult rule = execRuleAdapter.getItem(position);
                // Keeps execRule and the block-limit field in step with the chosen rule.
                execRule = rule.getExecutionruleid();
                showBlockLimit(rule);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Prefilled before a rule is chosen; showBlockLimit clears it again if the chosen rule has
        // no block limit.
        if (blockLimit > 0)
            blockLimitEditText.setText("" + blockLimit);
        if (User.execRulesLoaded)
            selectExecRule();
        else {
            try {
                Retro.callRetrofitGetExecRules(new NetworkResponse<List<ExecRuleResult>>() {
                    @Override
                    public void onSuccess(List<ExecRuleResult> result) {
                        if (getActivity() == null)
                            return;
                        execRuleAdapter.notifyDataSetChanged();
                        selectExecRule();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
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
        }
    }

    /**
     * Keeps the order's rule in update mode, otherwise the server's default rule.
     */
    private void selectExecRule() {
        int position = -1;
        for (int i = 0; i < User.execRuleList.size(); i++) {
            ExecRuleResult rule = User.execRuleList.get(i);
            // An execRule of 0 means none has been chosen, so the rule flagged as default wins.
            // For example, an update ticket with rule 5 selects the entry whose id is 5.
            if ((execRule != 0 && rule.getExecutionruleid() == execRule) || (execRule == 0 && rule.isDefvalue())) {
                position = i;
                break;
            }
        }
        // Falls back to the first rule when neither the order's rule nor a default is found; an
        // empty list hides the block-limit field.
        if (position < 0 && User.execRuleList.size() > 0)
            position = 0;
        if (position >= 0) {
            execRuleSpinner.setSelection(position);
            execRule = User.execRuleList.get(position).getExecutionruleid();
            showBlockLimit(User.execRuleList.get(position));
        } else
            blockLimitLayout.setVisibility(View.GONE);
    }

    private void showBlockLimit(ExecRuleResult rule) {
        String flag = rule.getBlocklmtflag();
        // The flag arrives as text. For example, Y or 1 shows the field, while N, an empty string
        // or null hides it and zeroes the block limit.
        boolean hasBlockLimit = flag != null && (flag.equalsIgnoreCase("true") || flag.equals("1") || flag.equalsIgnoreCase("y"));
        blockLimitLayout.setVisibility(hasBlockLimit ? View.VISIBLE : View.GONE);
        if (!hasBlockLimit) {
            blockLimit = 0;
            blockLimitEditText.setText("");
        }
    }

    /**
     * Sub-types: sell types on a sell (the last one, short selling, only for short accounts); buy
     * types on a buy, for short accounts only.
     */
    private void setupSubTypes() {
        if (subTypeAdapter == null) {
            subTypeAdapter = new SubTypeAdapter(getActivity(), R.layout.my_spinner, subTypesList);
            subTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            subTypeSpinner.setAdapter(subTypeAdapter);
            subTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SymbolType type = subTypeAdapter.getItem(position);
                    if (type != null)
                        subTypeSymbol = type.getSYMBOL();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        subTypesList.clear();
        subTypeAdapter.notifyDataSetChanged();
        // A buy on an account that is not short has no sub-type, and the symbol is cleared so none
        // is sent.
        if (orderType == 1 && !User.selectedAccountIsShort) {
            subTypeLayout.setVisibility(View.GONE);
            subTypeSymbol = null;
            return;
        }
        subTypeLayout.setVisibility(View.VISIBLE);
        subTypeLabel.setText(orderType == 1 ? R.string.Select_Buy_Type : R.string.Select_Sell_Type);
        // side records the side at request time. A reply that arrives after the tabs changed still
        // fills that side's cache, but it does not refill the list shown for the other side.
        final int side = orderType;
        NetworkResponse<List<SymbolType>> loaded = new NetworkResponse<List<SymbolType>>() {
            @Override
            public void onSuccess(List<SymbolType> result) {
                if (side == 1) {
                    User.buyTypesLoaded = true;
                    User.buyTypesToRead.clear();
                    User.buyTypesToRead.addAll(result);
                } else {
                    User.sellTypesLoaded = true;
                    User.sellTypesToRead.clear();
                    User.sellTypesToRead.addAll(result);
                }
                if (getActivity() != null && side == orderType)
                    fillSubTypes();
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        };
        try {
            // Each side's types are fetched once into User and then read from there on later
            // calls.
            if (orderType == 1 && !User.buyTypesLoaded)
                Retro.callRetrofitGetBuyTypes(loaded);
            else if (orderType == 2 && !User.sellTypesLoaded)
                Retro.callRetrofitGetSellTypes(loaded);
            else
                fillSubTypes();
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

    private void fillSubTypes() {
        subTypesList.clear();
        if (orderType == 1) {
            subTypesList.addAll(User.buyTypesToRead);
        } else {
            subTypesList.addAll(User.sellTypesToRead);
            // The last sell type is removed for accounts that are not short; for example, three
            // sell types leave two.
            if (!User.selectedAccountIsShort && subTypesList.size() > 0)
                subTypesList.remove(subTypesList.size() - 1);
        }
        subTypeAdapter.notifyDataSetChanged();
        if (subTypesList.size() > 0) {
            // A symbol kept from the ticket or an earlier choice reselects its entry; without one,
            // the first entry is taken.
            int position = subTypeSymbol != null ? subTypeAdapter.getPositionOfValue(subTypeSymbol) : 0;
            subTypeSpinner.setSelection(position);
            // The symbol is read back from the list, so it matches what the spinner shows.
            subTypeSymbol = subTypesList.get(position).getSYMBOL();
        }
    }

    /**
     * Till cancel (an empty date limit) when the web config offers it, otherwise a date, today by
     * default.
     */
    private void setupExpiry() {
        boolean tillCancelOffered = "True".equalsIgnoreCase(User.WebConfig_TillCancelled_value);
        tillCancelCheck.setVisibility(tillCancelOffered ? View.VISIBLE : View.GONE);
        // Without the till-cancel option an empty date is not allowed, so today's date is used.
        if (!tillCancelOffered && dateLimit.equals(""))
            dateLimit = dateFormat.format(Calendar.getInstance().getTime());
        // Set before its listener is attached, so this call does not reset dateLimit.
        tillCancelCheck.setChecked(dateLimit.equals(""));
        dateLimitBtn.setVisibility(dateLimit.equals("") ? View.GONE : View.VISIBLE);
        dateLimitBtn.setText(dateLimit);
        tillCancelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking puts today's date on the button, and the user can change it from
                // there.
                dateLimit = isChecked ? "" : dateFormat.format(Calendar.getInstance().getTime());
                dateLimitBtn.setText(dateLimit);
                dateLimitBtn.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        dateLimitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                try {
                    // Opens the picker on the current date limit.
                    calendar.setTime(dateFormat.parse(dateLimit));
                } catch (Exception e) {
                    // Keeps today for a date that does not parse.
                }
                DatePickerDialog picker = new DatePickerDialog(getActivity(), R.style.MyCalendarDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // month is zero-based in both DatePicker and Calendar, so it
                                // passes through unchanged.
                                calendar.set(year, month, dayOfMonth);
                                dateLimit = dateFormat.format(calendar.getTime());
                                dateLimitBtn.setText(dateLimit);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Days before today are not offered.
                picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                picker.show();
            }
        });
    }

    /**
     * A conditional order carries a condition type, an operator and a value. Both lists are loaded
     * once into User.
     */
    private void setupConditions() {
        conditionTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.my_spinner, User.conditionTypesList);
        conditionTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        conditionTypeSpinner.setAdapter(conditionTypeAdapter);
        conditionOperatorAdapter = new ArrayAdapter<>(getActivity(), R.layout.my_spinner, User.conditionOperatorsList);
        conditionOperatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        conditionOperatorSpinner.setAdapter(conditionOperatorAdapter);

        conditionalCheck.setChecked(isConditional);
        conditionLayout.setVisibility(isConditional ? View.VISIBLE : View.GONE);
        // Only a conditional ticket prefills the value. For a new order conditionValue is 0, and
        // the field stays empty.
        if (isConditional)
            conditionValueEditText.setText(String.valueOf(conditionValue));
        conditionalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isConditional = isChecked;
                conditionLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        conditionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                conditionType = conditionTypeAdapter.getItem(position).getSymbol();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        conditionOperatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                conditionOperator = conditionOperatorAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The two lists load independently, and selectCondition runs after each one is ready, so
        // it may run twice. Each run reselects from the stored choices.
        try {
            if (User.conditionalTypesLoaded)
                selectCondition();
            else
                Retro.callRetrofitGetConditionTypes(new NetworkResponse<List<ConditionTypeResponse>>() {
                    @Override
                    public void onSuccess(List<ConditionTypeResponse> result) {
                        if (getActivity() == null)
                            return;
                        conditionTypeAdapter.notifyDataSetChanged();
                        selectCondition();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }
                });
            if (User.conditionalOperatorsLoaded)
                selectCondition();
            else
                Retro.callRetrofitGetConditionOperators(new NetworkResponse<List<String>>() {
                    @Override
                    public void onSuccess(List<String> result) {
                        if (getActivity() == null)
                            return;
                        conditionOperatorAdapter.notifyDataSetChanged();
                        selectCondition();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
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
    }

    /**
     * Selects the order's condition type (by symbol, name or id) and operator, or the first ones.
     */
    private void selectCondition() {
        if (conditionTypeAdapter.getCount() > 0) {
            int position = 0;
            for (int i = 0; i < conditionTypeAdapter.getCount(); i++) {
                ConditionTypeResponse c = conditionTypeAdapter.getItem(i);
                // A ticket may carry the type as its symbol, its name or its id as text. For
                // example, a stored 2 matches the type whose id is 2; after selection,
                // conditionType always holds the symbol.
                if (conditionType != null && (conditionType.equals(c.getSymbol()) || conditionType.equals(c.getConditionName())
                        || conditionType.equals(String.valueOf(c.getConditionId())))) {
                    position = i;
                    break;
                }
            }
            conditionTypeSpinner.setSelection(position);
            conditionType = conditionTypeAdapter.getItem(position).getSymbol();
        }
        if (conditionOperatorAdapter.getCount() > 0) {
            // The operator is matched as an exact string, and an unknown one falls back to the
            // first.
            int position = conditionOperator != null ? conditionOperatorAdapter.getPosition(conditionOperator) : 0;
            if (position < 0)
                position = 0;
            conditionOperatorSpinner.setSelection(position);
            conditionOperator = conditionOperatorAdapter.getItem(position);
        }
    }

    /**
     * The side changed on the tabs: the custodian list, sub-types, price types and figures follow.
     */
    private void sideChanged() {
        // fillPriceTypes may force Limit before custodians and sub-types reload for the new side.
        // calculateOrderValue runs last, so it sends the final side, price type and custodian.
        showSide();
        fillPriceTypes();
        setupCustodians();
        setupSubTypes();
        calculateOrderValue();
    }

    /**
     * Title, button text and colour for the side: Buy or Sell, with the limit price when there is
     * one.
     */
    private void showSide() {
        String action;
        if (orderView == UpdateOrder)
            action = getString(R.string.UpdateOrder);
        else {
            action = getString(orderType == 1 ? R.string.Buy : R.string.Sell);
            toolbar.setTitle(orderType == 1 ? R.string.BuyTicket : R.string.SellTicket);
        }
        // For example, a buy at limit 12.5 shows the buy label with (12.5), while a market order
        // or a price of 0 shows the label alone.
        if (priceType == Limit && price > 0)
            addUpdateBtn.setText(action + " (" + price + ")");
        else
            addUpdateBtn.setText(action);
        // The button uses the up colour for a buy and the down colour for a sell.
        addUpdateBtn.setTextColor(getResources().getColor(orderType == 1 ? R.color.upColor : R.color.downColor));
    }

    /**
     * Purchase power of the account in the stock's currency, or in the account's rated currency
     * when the stock's currency is not known.
     */
    private void loadPurchasePower() {
        if (accountId == -1)
            return;
        NetworkResponse<PurchasePowerTicket> reply = new NetworkResponse<PurchasePowerTicket>() {
            @Override
            public void onSuccess(PurchasePowerTicket result) {
                if (result != null && purchasePowerTxt != null)
                    purchasePowerTxt.setText(result.getPurchasePowerValue());
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        };
        try {
            // currencyId is set only when lookUpStock found the stock in the stock list.
            if (currencyId != -1)
                Retro.callRetrofitGetPurchasePowerByCurrency(reply, accountId, currencyId);
            else
                Retro.callGetPurchasePower(reply, String.valueOf(accountId));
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
     * Asks the server for the order value, fees and available quantities, but only when
     * validateFields passes. Otherwise the shown figures stay as they were.
     */
    private void calculateOrderValue() {
        if (!validateFields())
            return;
        try {
            // A market order sends the flag 1 and price 0, and a limit order sends flag 0 and its
            // price. For example, 100 shares at limit 10 send flag 0 and price 10.
            Retro.callRetrofitGetOrderValueAndAvQty(new NetworkResponse<OrderValue>() {
                @Override
                public void onSuccess(OrderValue result) {
                    if (result == null || getActivity() == null)
                        return;
                    orderValueTxt.setText("" + result.getOrderValue());
                    commissionTxt.setText("" + result.getCommission());
                    custodianFeesTxt.setText("" + result.getCustodianFees());
                    long available;
                    // A buy on a short ticket shows the buy-cover quantity when the server returns
                    // one, otherwise the buy quantity. A sell shows the T2 sell quantity.
                    if (orderType == 1)
                        available = isShort && result.getAvaliableBuyCoverQty() != null ? result.getAvaliableBuyCoverQty() : result.getAvaliableBuyQty();
                    else
                        available = result.getAvaliableSellT2Qty();
                    availableQtyTxt.setText("" + available);
                }

                @Override
                public void onFailure(String errorMessage) {
                    // Errors are shown only while the ticket is attached, and the old figures
                    // stay.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }, accountId, orderType, stockCode, quantity, priceType == Market ? 1 : 0, priceType == Limit ? price : 0, custodianId);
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
     * -1 marks an unset account or stock, and a quantity of 0 (an empty field) is never valid. A
     * limit order needs a price.
     */
    private boolean validateFields() {
        // For example, a market order for 50 shares with an account and a stock passes even though
        // price is 0.
        return !(accountId == -1 || stockCode == null || stockCode.equals("") || quantity == 0
                || (priceType == Limit && price <= 0));
    }

    /**
     * Copies the current field values into the request. Its only caller is sendTicket, which runs
     * after validateFields passed.
     */
    private TicketBody buildTicketBody() {
        TicketBody body = new TicketBody();
        body.setAccountId(accountId);
        body.setStockName(stockName);
        body.setStockCode(stockCode);
        body.setbKeeperId(custodianId);
        body.setDateLimit(dateLimit);
        // A market order always sends the price as 0, whatever the field holds.
        body.setPrice(priceType == Limit ? String.valueOf(price) : "0");
        body.setQuantity(quantity);
        body.setOrderType(orderType);
        body.setPriceType(priceType);
        body.setExecRule(execRule);
        body.setBlockLimit(blockLimit);
        body.setIsPrivate(isPrivate);
        body.setSymbolType(subTypeSymbol);
        body.setExpiryOption(expiryOption);
        body.setApplicationSymbol(applicationSymbol);
        body.setConditional(isConditional);
        if (isConditional) {
            body.setConditionType(conditionType);
            body.setConditionOperator(conditionOperator);
            // The condition value is sent as the field's raw text at send time, not as the parsed
            // conditionValue.
            body.setConditionValue(conditionValueEditText.getText().toString());
        }
        // Only an update with a known order id carries it.
        if (orderView == UpdateOrder && ticket.getOrderId() != null)
            body.setOrderId(ticket.getOrderId());
        return body;
    }

    /**
     * Places the order, or sends the changed one in update mode. The reply is shown in a snackbar.
     */
    private void sendTicket() {
        NetworkResponse<ResponseBody> reply = new NetworkResponse<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                // The button and loader are reset before any other step, so a reply that arrives
                // after the ticket closed still releases them.
                addUpdateBtn.setEnabled(true);
                if (ProgressLoader != null)
                    ProgressLoader.dismiss();
                try {
                    // A null body is reported as an error snackbar with the no-response message.
                    if (result == null) {
                        SpannableStringBuilder output1 = new SpannableStringBuilder();
                        output1.append("  " + getString(R.string.NoResponseMsg));
                        output1.setSpan(new ImageSpan(getActivity(), R.drawable.invalid_ico), 0, 1, 0);
                        showSnackBar(output1, true);
                    } else {
                        // The reply body is cut down to the ticket label plus everything from the
                        // first colon, so {"OrderId":42} is shown as the label followed by :42.
                        String output = result.string().replace("{", "").replace("}", "");
                        int idx = output.indexOf(":");
                        // Without a colon, the whole reply text follows the label after a space.
                        output = getString(R.string.Ticket) + (idx >= 0 ? output.substring(idx) : " " + output);
                        SpannableStringBuilder output1 = new SpannableStringBuilder();
                        output1.append("  " + output);
                        output1.setSpan(new ImageSpan(getActivity(), R.drawable.valid_ico), 0, 1, 0);
                        showSnackBar(output1, false);
                    }
                } catch (IOException e) {

                }
            }

            @Override
            public void onFailure(String errorMessage) {
                addUpdateBtn.setEnabled(true);
                if (ProgressLoader != null)
                    ProgressLoader.dismiss();
                // A detached ticket shows no snackbar.
                if (getActivity() == null)
                    return;
                SpannableStringBuilder output1 = new SpannableStringBuilder();
                output1.append("  " + errorMessage);
                output1.setSpan(new ImageSpan(getActivity(), R.drawable.invalid_ico), 0, 1, 0);
                showSnackBar(output1, true);
            }
        };
        try {
            // The mode alone chooses between the update and the add call; both take the same body.
            if (orderView == UpdateOrder)
                Retro.callRetrofitUpdateTicket(reply, buildTicketBody());
            else
                Retro.callRetrofitAddTicket(reply, buildTicketBody());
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
     * The snackbar stays until tapped. Tapping an error only closes it, so the user can try again;
     * tapping a success closes the ticket. Any dismissal enables the button again.
     */
    private void showSnackBar(SpannableStringBuilder snakbarMsg, final boolean error) {
        try {
            // The listener and callback classes reach this ticket through action.
            AddUpdateOrderDialogAction action = new AddUpdateOrderDialogAction();
            action.dialog = this;
            // Any failure while building or showing the bar is caught and only logged.
            snackBar = Snackbar.make(getView(), snakbarMsg, Snackbar.LENGTH_INDEFINITE);
            View sbView = snackBar.getView();
            sbView.setBackgroundResource(error ? R.drawable.snakbar_background_failed : R.drawable.snakbar_background_success);
            if (error)
                sbView.setOnClickListener(new AddUpdateOrderDialogEnableAndDismissListener(action));
            else
                sbView.setOnClickListener(new AddUpdateOrderDialogDismissAndCloseListener(action));
            snackBar.addCallback(new AddUpdateOrderDialogEnableButtonCallback(action));
            snackBar.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Also called by the loader's timeout. The null check covers a call before the view was built.
     */
    public void enableAddBtn() {
        if (addUpdateBtn != null)
            addUpdateBtn.setEnabled(true);
    }

    /**
     * Closes the ticket after hiding the keyboard and any open snackbar.
     */
    public void dismissMe() {
        // The guard and push target are reset first, so they are cleared even if hiding the
        // keyboard fails.
        count = 0;
        if (currentInstance == this)
            currentInstance = null;
        try {
            hideKeyboard(quantityEditText);
        } catch (Exception e) {

        }
        // An indefinite snackbar is closed explicitly before the ticket goes.
        if (snackBar != null && snackBar.isShown())
            snackBar.dismiss();
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Covers closes that do not pass through dismissMe.
        count = 0;
        if (currentInstance == this)
            currentInstance = null;
        super.onDismiss(dialog);
    }

    /**
     * Back removes an embedded ticket without dismissMe, so the guard is reset here too.
     */
    @Override
    public void onDestroyView() {
        count = 0;
        if (currentInstance == this)
            currentInstance = null;
        super.onDestroyView();
    }

    public void hideKeyboard(View view) {
        // getActivity is null once the ticket is detached. dismissMe catches what that throws.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                getActivity().getBaseContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stock search returns only the ISIN under stockID for this target.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // A new stock clears name, Reuters code, currency and price, so lookUpStock
                // reloads them instead of keeping the previous stock's values.
                stockCode = data.getExtras().getString("stockID");
                stockName = "";
                reuterCode = null;
                currencyId = -1;
                price = 0;
                lookUpStock();
                // If the stock is in neither cache, the label is left empty.
                stocknamelabel.setText(stockName);
                // Setting the text runs the price watcher, which updates price and the button
                // again.
                if (price > 0)
                    priceEditText.setText(String.valueOf(price));
                showSide();
                loadPurchasePower();
                calculateOrderValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Touching outside the text fields hides the keyboard and ends editing, which runs the
     * focus-loss recalculation.
     */
    public void setupUI(View view) {
        // Every view except text fields gets the listener, and the recursion below reaches nested
        // groups.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(v);
                    if (priceEditText.isFocused())
                        priceEditText.clearFocus();
                    else if (quantityEditText.isFocused())
                        quantityEditText.clearFocus();
                    // Returning false lets the touch carry on to the view's own handling, so
                    // buttons and spinners still respond.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * For example, "" gives 0, "1.2.3" gives 0 and "7.5" gives 7.5.
     */
    private static double parseDouble(String s) {
        try {
            return s.length() > 0 ? Double.parseDouble(s) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
