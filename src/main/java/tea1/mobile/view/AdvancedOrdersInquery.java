/*
 * Shows a non-cancelable filter dialog for an order inquiry and returns the chosen stock, order
 * type, sub-type, order status and date range to its target fragment as Intent extras. The
 * fragment arguments set the starting state. Dropdown lists come either from lists cached in
 * static `User` fields or from `Retro` calls, whose callbacks add into the lists the adapters wrap
 * and then notify those adapters. The order type selection decides whether the sub-type row is
 * shown and which sell or buy types fill it. The date texts seed two picker dialogs whose choices
 * update the dates sent back and flag invalid ranges.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderInqDropDownItem;
import tea1.mobile.RetrofitAndSignalR.Reply.SymbolType;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.StockInfo;
import tea1.mobile.view.adapter.AutoCompleteStocksInfoAdapter;
import tea1.mobile.view.adapter.SubTypeAdapter;
import tea1.mobile.view.component.SearchStockFragement;
import tea1.mobile.view.control.teaDialogFragment;

/**
 * Filter dialog state lives in plain fields shared by many anonymous listeners, so a value set in
 * one listener is read when OK is pressed.
 */
public class AdvancedOrdersInquery extends teaDialogFragment{
    Activity activity;
    Fragment fragment;
    Spinner orderType;
    /**
     * Backs both the order type spinner and the selection dialog opened by its button, so both
     * always show the same rows.
     */
    ArrayAdapter<OrderInqDropDownItem> orderTypesAdapter;
    TextView sellTypeSeparator;
    /**
     * Either the `User.orderItems` list itself, when it is already cached, or a fresh list that
     * the network callback fills.
     */
    List<OrderInqDropDownItem> orderitems;
    ArrayAdapter<OrderInqDropDownItem> orderStatusAdapter;
    Spinner orderStatus,subType;
    /**
     * Same sharing as `orderitems`: the cached `User` list for the account kind, or the fresh list
     * made in `loadOrderStatus`.
     */
    List<OrderInqDropDownItem> orderstatus;
    Button btnok, btnClear;
    private Button orderTypebtn, orderStatusbtn, subTypebtn;
    TextView subTypeLbl;
    /**
     * The `...Value` strings are what OK sends back, with "-1" meaning no choice. The upper-case
     * strings are the values passed in through the arguments.
     */
    String ordertypeValue,subtypeValue, orderstatusValue, STATUS, TYPE, ISINCODE,SUBTYPE;
    LinearLayout sellTypeLayout;
    /**
     * DATEFROM and DATETO come from the arguments and may be null. fromDate and toDate are parsed
     * from the displayed text and are what OK sends back.
     */
    Date DATEFROM, DATETO,fromDate,toDate;
    /**
     * A single Intent is reused by every OK click, and the same extra keys are overwritten each
     * time.
     */
    Intent i= new Intent();
    private TextView stockTextView;
    TextView tvDateFrom, tvDateTo;
    /**
     * Filled only by `fillStocksInfoList`, which appends to it and never clears it.
     */
    CopyOnWriteArrayList<StockInfo> stockInfoList= new CopyOnWriteArrayList<StockInfo>();

    /**
     * Backing list of `orderSellTypeAdapter`. Each order type change and each sub-type load clears
     * it and refills it. A copy-on-write list allows it to change while the adapter may still be
     * iterating over it.
     */
    CopyOnWriteArrayList<SymbolType> subTypesList;
    SubTypeAdapter orderSellTypeAdapter;
    AutoCompleteTextView  stockAutoCompleteTextView;
    AutoCompleteStocksInfoAdapter stockAdaptor;
    // filter fields
    String isnCode="-1";
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Uses the same pattern and locale as `dateFormatwithLocale`, so text written from a picker
     * parses back into the same day.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private SimpleDateFormat dateFormatwithLocale;
    /**
     * Holds the target fragment and its request code across a state save, so `onResume` can
     * restore them after `onSaveInstanceState` clears the target.
     */
    private Fragment savedTarget;
    private int savedTargetRequestCode;

    /**
     * String resource id, not text. It is switched between the sell and buy titles and is used for
     * both the sub-type label and the sub-type dialog title.
     */
    int  subTypeTitleStr=R.string.Select_Sell_Type;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.advanced_ordersinquery, parent, false);
        // With cancel disabled, only the toolbar navigation button and OK dismiss the dialog.
        setCancelable(false);
        sellTypeLayout=rootView.findViewById(R.id.sellTypeLayout);
        sellTypeSeparator=rootView.findViewById(R.id.sp3);

        Toolbar toolbar = (Toolbar) rootView.findViewById(androidx.appcompat.R.id.search_bar);

        toolbar.setTitle(getString(R.string.FilterOrderInquiry));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvancedOrdersInquery.this.dismiss();
            }
        });

        // Missing keys give null. Each null is handled below, except TYPE.
        ISINCODE=getArguments().getString("ISINCODE");
        TYPE=getArguments().getString("TYPE");
        STATUS=getArguments().getString("STATUS");
        SUBTYPE=getArguments().getString("SUBTYPE");
        // The dates are read with get and cast. A missing key gives null, which selects the
        // default dates below.
        DATEFROM=(Date) getArguments().get("DATEFROM");
        DATETO=(Date) getArguments().get("DATETO");


        // Captured so the search button's listener can register this dialog, not the listener, as
        // the search fragment's target.
        final AdvancedOrdersInquery inst=this;
        ImageButton searchBtnN=rootView.findViewById(R.id.searchBtn);
        searchBtnN.setOnClickListener(new View.OnClickListener() {
            // The request code is always 0, and `onActivityResult` here does not check it.
            public int requestCode=0;
            @Override
            public void onClick(View v) {

                FragmentManager fm = getActivity().getFragmentManager();
                SearchStockFragement sf = new SearchStockFragement();
                // The search fragment reports its choice back through this dialog's
                // `onActivityResult` with `stockID` and `stockName` extras.
                sf.setTargetFragment(inst, requestCode);
                FragmentTransaction fragt = fm.beginTransaction();
                fragt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                // The search fragment is added over the activity content and put on the back
                // stack, so Back closes it and this dialog stays underneath.
                fragt.add(android.R.id.content, sf).addToBackStack(null).commit();

            }
        });

        // filtter from and to dates
        tvDateFrom =  (TextView) rootView.findViewById(R.id.textViewdatefrom);
        tvDateFrom.setOnClickListener(new myClickHandler());
        // Without a From date argument, the From text starts seven days before today.
        if(DATEFROM!=null ){
            tvDateFrom.setText(""+new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(DATEFROM) );}
        else{
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            Date prevWeekdate = calendar.getTime();
            tvDateFrom.setText(""+new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(prevWeekdate) );}

        tvDateTo =  (TextView)rootView.findViewById(R.id.textViewateto);

        tvDateTo.setOnClickListener(new myClickHandler());
        if(DATETO!=null)
        {  tvDateTo.setText(""+new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(DATETO) );}
        else
        {
            // Without a To date argument, the To text starts at today.
            tvDateTo.setText(""+new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()));
        }

        // Must be assigned before the parse below and before `setDateRanges`, because both read
        // it.
        dateFormatwithLocale = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // initialize dates from the displayed texts
        try {
            // Parsing the text back gives dates at midnight, so fromDate and toDate carry only the
            // day. `vaildateFromDate` relies on this, because a From date of today then falls
            // before the current time.
            fromDate = dateFormatwithLocale.parse(tvDateFrom.getText().toString());
            toDate = dateFormatwithLocale.parse(tvDateTo.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Must run after both date texts are set, because each picker opens on the date parsed
        // from its text.
        setDateRanges();


        setCancelable(false);
        orderType= (Spinner) rootView.findViewById(R.id.OrderType);
        orderStatus= (Spinner) rootView.findViewById(R.id.OrderSatus);
        subType = (Spinner) rootView.findViewById(R.id.subType);

        orderTypebtn= (Button) rootView.findViewById(R.id.btn_OrderType);
        orderStatusbtn= (Button) rootView.findViewById(R.id.btn_OrderSatus);
        subTypebtn= (Button) rootView.findViewById(R.id.btn_SubType);
        subTypeLbl= (TextView) rootView.findViewById(R.id.subTypeLbl);


        btnok=  rootView.findViewById(R.id.ButtonOk);

        btnClear=  rootView.findViewById(R.id.ButtonClear);

        activity = getActivity(); // use activity where method will need to be called
        stockTextView = (TextView) rootView.findViewById(R.id.stockTextView);


        // The literal string "null" is treated the same as a missing code.
        if(ISINCODE!=null && !ISINCODE.equalsIgnoreCase("null"))
        {
            // Ordinary accounts match the argument against each stock's ISIN code. ICS accounts
            // match it against the stock trade id as a string. With no match, isnCode stays "-1"
            // and the stock label keeps its layout text.
            if(!User.selectedAccountIsICS) {
                for (StockInfo stock : User.stocks) {
                    if (stock.getISINCODE().equalsIgnoreCase(ISINCODE)) {
                        stockTextView.setText(stock.getStockName());
                        isnCode = stock.getISINCODE();
                        break;
                    }
                }

            }else{

                for (StockInfo stock : User.icsStocks) {
                    if ((stock.getSTOCKTRADEID()+"").equalsIgnoreCase(ISINCODE)) {
                        stockTextView.setText(stock.getStockName());
                        isnCode = stock.getSTOCKTRADEID()+"";
                        break;
                    }
                }

            }
        }




        // With the list cached, the spinner works on the shared `User` list directly, not on a
        // copy.
        if(User.orderItemsLoaded)//to get orderItems
        {
            orderitems= User.orderItems;
        }else {

            try {
                // An empty list is handed to the adapter first, and the callback adds into it
                // later. The callback calls `orderTypesAdapter`, which is assigned further down in
                // this method, so the reply must arrive after that assignment.
                orderitems = new ArrayList<>();
                Retro.callRetrofitGetOrderTypes(new NetworkResponse<List<OrderInqDropDownItem>>() {
                    @Override
                    public void onSuccess(List<OrderInqDropDownItem> data) {
                        User.orderItems=data;
                        User.orderItemsLoaded=true;
                        // The data is also added into `orderitems`, because the adapter wraps that
                        // list, not the `data` list kept in the cache.
                        orderitems.addAll(data);
                        orderTypesAdapter.notifyDataSetChanged();
                    }

                    // On failure the loaded flag stays unset, so the next time the dialog opens it
                    // asks again. The list stays empty meanwhile.
                    @Override
                    public void onFailure(String message) {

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

        // ICS and ordinary accounts keep separate cached status lists and loaded flags.
        if(User.selectedAccountIsICS){
            //load from ICS
            if(!User.icsOrderStatusLoaded){
                loadOrderStatus();
            }else{
                orderstatus= User.icsOrderStatus;
            }

        }else{
            //load from BIB
            if(!User.orderstatusLoaded){
                loadOrderStatus();
            }else{
                orderstatus= User.orderstatus;
            }

        }



         // Wraps `orderitems` directly, so entries added later by the callback appear after
         // `notifyDataSetChanged`.
         orderTypesAdapter= new ArrayAdapter<OrderInqDropDownItem>(getActivity(), R.layout.my_spinner, orderitems );
        orderType.setAdapter(orderTypesAdapter);

        orderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sends "-1", meaning all types. Any other position sends its index as
                // text, so position 2 sends "2". This matches the TYPE handling below, where "1"
                // and "2" select positions 1 and 2.
                if(position==0){
                    ordertypeValue = "-1";
                }
                else{
                    ordertypeValue= ""+ position;
                }

                 // The sub-type row is handled only for ordinary accounts. ICS accounts always
                 // hide it.
                 if(!User.selectedAccountIsICS){
                     //Check Sell type  for bib
                     if (orderitems.get(position).getText().equalsIgnoreCase(getResources().getString(R.string.Sell)) ) {
                         sellTypeLayout.setVisibility(View.VISIBLE);
                         sellTypeSeparator.setVisibility(View.VISIBLE);
                         subTypeTitleStr= R.string.Select_Sell_Type;
                         if(User.sellTypesLoaded){
                             subTypesList.clear();
                             subTypesList.addAll(User.sellTypesToRead);
                          // For a non-short account the last cached sell type is dropped from the
                          // shown list. For example, four cached types show as three. The cache
                          // itself is not changed.
                          if(!User.selectedAccountIsShort)
                             subTypesList.remove(subTypesList.size() - 1);
                             orderSellTypeAdapter.notifyDataSetChanged();
                             // Position 0 is selected first, so that if SUBTYPE from the arguments
                             // is absent or "-1", the first entry stays selected.
                             subType.setSelection(0);
                             //select the default subtype in case of navigate from Advanced order inquiry
                             if(SUBTYPE==null || SUBTYPE.matches("-1")) {

                                 // user has entered the page for the first time
                                 // select the first default value
                             } else {
                                 // user has navigated to the page from advanced order inquiry
                                 subType.setSelection(orderSellTypeAdapter.getPositionOfValue(SUBTYPE));
                             }

                         }
                         else{
                             // With nothing cached, `loadSellTypes` empties the list and fills it
                             // when the reply arrives.
                             loadSellTypes();
                         }
                     } else if (orderitems.get(position).getText().equalsIgnoreCase(getResources().getString(R.string.Buy)) ) {
                         // A Buy row shows a sub-type only for short accounts, and then it lists
                         // buy types, not sell types.
                         if(!User.selectedAccountIsShort) {
                             sellTypeLayout.setVisibility(View.GONE);
                             sellTypeSeparator.setVisibility(View.GONE);
                         }
                         else {
                             sellTypeLayout.setVisibility(View.VISIBLE);
                             sellTypeSeparator.setVisibility(View.VISIBLE);
                             subTypeTitleStr = R.string.Select_Buy_Type;
                             if (User.buyTypesLoaded) {
                                 subTypesList.clear();
                                 subTypesList.addAll(User.buyTypesToRead);
                                 orderSellTypeAdapter.notifyDataSetChanged();
                                 subType.setSelection(0);
                                 if (SUBTYPE == null || SUBTYPE.matches("-1")) {

                                     // user has entered the page for the first time
                                     // select the first default value
                                 } else {
                                     // user has navigated to the page from advanced order inquiry
                                     subType.setSelection(orderSellTypeAdapter.getPositionOfValue(SUBTYPE));
                                 }
                             } else {
                                 loadBuyTypes();
                             }
                         }
                     } else {

                         // Any other order type, including position 0, hides the sub-type row.
                         sellTypeLayout.setVisibility(View.GONE);
                         sellTypeSeparator.setVisibility(View.GONE);
                     }
                     // The label takes whichever title the branch above left. For a non-Sell,
                     // non-Buy row, this is the title from the last Sell or Buy selection.
                     subTypeLbl.setText(subTypeTitleStr);
                     // subtypeValue is reset to "-1" on every order type change.
                     subtypeValue="-1";
                     orderTypebtn.setText(orderTypesAdapter.getItem(position).toString());
                }else{

                     subtypeValue="-1";
                     orderTypebtn.setText(orderTypesAdapter.getItem(position).toString());
                     sellTypeLayout.setVisibility(View.GONE);
                     sellTypeSeparator.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The dialog lists the spinner's own adapter. Choosing a row sets the spinner's selection,
        // which runs the selection listener above.
        orderTypebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder=new AlertDialog.Builder(activity,R.style.MyDialogTheme);
                builder.setTitle(R.string.SelectOrderType);

                builder.setAdapter( orderTypesAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        orderType.setSelection(which);
                    }
                });


                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }
        });

        // TYPE "1" and "2" select positions 1 and 2. Any other text selects position 0, meaning
        // all types.
        if(TYPE.equalsIgnoreCase("1"))
        {
            orderType.setSelection(1);
        }
        else if(TYPE.equalsIgnoreCase("2"))
        {
            orderType.setSelection(2);
        }
        else
        {
            orderType.setSelection(0);
        }

        // Wraps whichever list `orderstatus` points to at this moment: the cached list, or the
        // fresh one from `loadOrderStatus`.
        orderStatusAdapter= new ArrayAdapter<OrderInqDropDownItem>(getActivity(), R.layout.my_spinner, orderstatus );
        orderStatus.setAdapter(orderStatusAdapter);

        orderStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike order type, status sends the item's own value, not its position.
                orderstatusValue= orderStatusAdapter.getItem(position).getValue();
                orderStatusbtn.setText(orderStatusAdapter.getItem(position).toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Shows the shared status adapter in a dialog. A choice is passed to the spinner, whose
        // listener updates orderstatusValue and the button text.
        orderStatusbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!User.orderstatusLoaded) loadOrderStatus();
                AlertDialog.Builder builder=new AlertDialog.Builder(activity,R.style.MyDialogTheme);
                builder.setTitle(R.string.Select_Order_Status);

                builder.setAdapter(orderStatusAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        orderStatus.setSelection(which);
                    }
                });
                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }
        });



        // STATUS is matched against the item values, not the display text. Only items already in
        // the list are searched, and if none matches, position 0 is selected.
        if(STATUS!=null && !STATUS.matches("")) {
            int position=0;
            for(int i=0;i<orderStatusAdapter.getCount();i++){
                if(orderstatus.get(i).getValue().equals(STATUS)){
                    position=i;
                    break;
                }
            }
            orderStatus.setSelection(position);
        }

        getResources().getStringArray(R.array.SellType);
        // The list starts empty and gets its entries only when an order type selection is handled
        // or a sub-type load finishes.
        subTypesList = new CopyOnWriteArrayList<>();

        orderSellTypeAdapter= new SubTypeAdapter(getActivity(), R.layout.my_spinner, subTypesList );

        subType.setAdapter(orderSellTypeAdapter);
        subType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from the lookup is printed, and the previous subtypeValue and
                // button text are kept.
                try{
                    subtypeValue= orderSellTypeAdapter.getItem(position).getSYMBOL();
                    subTypebtn.setText(orderSellTypeAdapter.getItem(position).toString());
                } catch (Exception e) {e.printStackTrace();}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // The title is read when the button is clicked, so it follows the latest sell or buy
        // choice.
        subTypebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(activity,R.style.MyDialogTheme);
                builder.setTitle(subTypeTitleStr);
                builder.setAdapter(orderSellTypeAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        subType.setSelection(which);
                    }
                });

                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();

            }
        });


        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                //hide keyboard if visible
                try {
                    // A failure to hide the keyboard is ignored, so the filter result is still
                    // sent.
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(stockAutoCompleteTextView.getWindowToken(), 0);
                }catch (Exception e){}
                 // TYPE, STATUS and SUBTYPE are sent as strings. ISINCODE is "-1" when no stock is
                 // chosen. The dates are sent as Serializable `Date` values holding only the day.
                 i.putExtra("TYPE", ordertypeValue);
                 i.putExtra("STATUS", orderstatusValue);
                 i.putExtra("SUBTYPE", subtypeValue);
                 i.putExtra("ISINCODE", isnCode);
                 i.putExtra("DATEFROM", fromDate);
                 i.putExtra("DATETO", toDate);
               // The result is delivered by calling the target's `onActivityResult` directly with
               // the request code the target gave. This requires the target to be set, and
               // `onResume` restores it after a state save.
               getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i );
                dismiss();

            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Clear();

            }
        });
        orderType.requestFocus();
        return rootView;
    }

    /**
     * Empties the sub-type list at once, then on success marks the buy types as cached. It appends
     * them to both the cache and the shown list, and selects position 0 or the position of
     * SUBTYPE. Unlike sell types, no entry is dropped.
     */
    private void loadBuyTypes() {
            subTypesList.clear();
        try {
            Retro.callRetrofitGetBuyTypes(new NetworkResponse<List<SymbolType>>() {
                @Override
                public void onSuccess(List<SymbolType> data) {

                    User.buyTypesLoaded=true;
                    // Appends to the existing cache list instead of replacing it.
                    User.buyTypesToRead.addAll(data);
                    subTypesList.addAll(data);
                    orderSellTypeAdapter.notifyDataSetChanged();
                    subType.setSelection(0);
                    if (SUBTYPE == null || SUBTYPE.matches("-1")) {

                        // user has entered the page for the first time
                        // select the first default value
                    } else {
                        // user has navigated to the page from advanced order inquiry
                        subType.setSelection(orderSellTypeAdapter.getPositionOfValue(SUBTYPE));
                    }
                }

                @Override
                public void onFailure(String message) {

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
     * Makes `orderstatus` point to a new empty list before the request, and the callback fills
     * that list. The adapter is created over this list later in `onCreateView`, so the callback's
     * notify reaches the adapter that wraps it. The endpoint and the cache fields depend on the
     * account kind.
     */
    private void loadOrderStatus() {
        try {
            orderstatus = new ArrayList<>();
            if(!User.selectedAccountIsICS) {

                Retro.callRetrofitGetOrderStatus(new NetworkResponse<List<OrderInqDropDownItem>>() {
                    @Override
                    public void onSuccess(List<OrderInqDropDownItem> data) {

                        User.orderstatus = data;
                        User.orderstatusLoaded=true;
                        // The data is copied into the local list as well as cached, because the
                        // adapter wraps `orderstatus`, not `data`.
                        orderstatus.addAll(data);
                        orderStatusAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            }else
            {
                Retro.callRetrofitGetICSOrderStatus(new NetworkResponse<List<OrderInqDropDownItem>>() {
                    @Override
                    public void onSuccess(List<OrderInqDropDownItem> data) {

                        User.icsOrderStatus = data;
                        User.icsOrderStatusLoaded=true;
                        orderstatus.addAll(data);
                        orderStatusAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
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

    /**
     * Mirrors the cached Sell path: it empties the list, and on reply it caches the sell types,
     * shows them without the last entry for non-short accounts, and selects position 0 or the
     * position of SUBTYPE.
     */
    private void loadSellTypes() {
        subTypesList.clear();
        try {
            Retro.callRetrofitGetSellTypes(new NetworkResponse<List<SymbolType>>() {
                @Override
                public void onSuccess(List<SymbolType> data) {
                    User.sellTypesLoaded=true;
                    // Appends to the existing cache list instead of replacing it.
                    User.sellTypesToRead.addAll(data);
                    subTypesList.addAll(data);
                    if(!User.selectedAccountIsShort)
                        subTypesList.remove(subTypesList.size() - 1);
                    orderSellTypeAdapter.notifyDataSetChanged();
                    subType.setSelection(0);
                    if (SUBTYPE == null || SUBTYPE.matches("-1")) {

                        // user has entered the page for the first time
                        // select the first default value
                    } else {
                        // user has navigated to the page from advanced order inquiry
                        subType.setSelection(orderSellTypeAdapter.getPositionOfValue(SUBTYPE));
                    }
                }

                @Override
                public void onFailure(String message) {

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
     * Restores every filter to its default: no stock, first order type, first status, first
     * sub-type, and a range from seven days ago to today. The spinner listeners update the
     * `...Value` fields and button texts when they report the new selections.
     */
    public void Clear()
    {
        isnCode = "-1";
        orderType.setSelection(0);
        stockTextView.setText(getString(R.string.Stock));
        orderStatus.setSelection(0);
        subType.setSelection(0);
        Calendar obj=Calendar.getInstance();
        obj.add(Calendar.DAY_OF_YEAR, -7);
        Date date = obj.getTime();
        tvDateFrom.setText(""+new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date) );
        tvDateTo.setText(""+new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()));
        try {
            // The dates are re-parsed from the new text so that the fields sent by OK match what
            // is shown.
            fromDate = dateFormatwithLocale.parse(tvDateFrom.getText().toString());
            toDate = dateFormatwithLocale.parse(tvDateTo.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The pickers are rebuilt so that they open on the reset dates, not on dates chosen
        // earlier.
        setDateRanges();


    }


    /**
     * Copies stock entries from `User.stocks` into new `StockInfo` objects appended to
     * `stockInfoList`. Repeated calls add duplicates, because the list is never cleared here.
     */
    private void fillStocksInfoList() {
        for (StockInfo info : User.stocks) {

            StockInfo inf = new StockInfo();
            inf.setReuterCode(info.getReuterCode());
            inf.setISINCODE(info.getISINCODE());
            inf.setLasttradeprice(inf.getLasttradeprice());
            inf.setMaxprice(inf.getMaxprice());
            inf.setMinprice(inf.getMinprice());
            inf.setQUOTA(info.getQUOTA());
            inf.setSTOCKEXCHANGEID(info.getSTOCKEXCHANGEID());
            inf.setSTOCKID(info.getSTOCKID());
            inf.setStockName(info.getStockName());
            inf.setSTOCKTRADEID(info.getSTOCKTRADEID());
            stockInfoList.add(inf);
        }
    }


    /**
     * Walks the view tree recursively. Every view that is not a Button, including each ViewGroup,
     * gets a touch listener that hides the keyboard and clears focus from the auto-complete field.
     */
    public void setupUI(View view) {

        if (!(view instanceof Button)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(v);
                    if (stockAutoCompleteTextView.isFocused()) {
                        stockAutoCompleteTextView.clearFocus();
                    }
                    // Returning false leaves the touch unconsumed, so the view's normal handling
                    // still runs.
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
     * Hides the soft keyboard using the window token of the given view.
     */
    public void hideKeyboard(View v)
    {
        InputMethodManager inputManager =
                (InputMethodManager) getActivity().getSystemService(getActivity().getBaseContext().INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Creates both date picker dialogs. Each one gets its own Calendar, which starts at the date
     * in its text, falling back to today if parsing fails. Its listeners share that Calendar: OK
     * moves it to the chosen date, and Cancel or an outside tap moves the picker back to it. It
     * must run again whenever the texts change from outside the pickers, as `Clear` does.
     */
    private void setDateRanges() {

        final Calendar newFromDate = Calendar.getInstance();
        if (tvDateFrom.getText() == null)
        {
            newFromDate.add(Calendar.DAY_OF_YEAR, -7);
        }else {

            try {
                // On a parse failure the Calendar keeps the current date and time.
                newFromDate.setTime(dateFormatwithLocale.parse(tvDateFrom.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

          fromDatePickerDialog = new DatePickerDialog(getActivity(),R.style.MyCalendarDialogTheme, new DatePickerDialog.OnDateSetListener() {


            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Updating the captured Calendar means a later cancel resets the picker to this
                // choice, not to the date it first opened with.
                newFromDate.set(year, monthOfYear, dayOfMonth);
                String newFromDateTxt = dateFormatter.format(newFromDate.getTime());
                // The rest runs only when the picked day differs from the shown text. Choosing the
                // same day again leaves the text, fromDate and any error marks unchanged.
                if(( tvDateFrom.getText()!=null ) && (!(tvDateFrom.getText().toString().equals(newFromDateTxt)))) {
                    tvDateFrom.setText(newFromDateTxt);
                    try {
                        fromDate = dateFormatwithLocale.parse(tvDateFrom.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Both dates are checked, because moving From can make To valid or invalid as
                    // well.
                    vaildateFromDate( fromDate);
                    vaildateToDate();
                }
            }

        },newFromDate.get( Calendar.YEAR),  newFromDate.get( Calendar.MONTH), newFromDate.get( Calendar.DAY_OF_MONTH) );


        final Calendar newToDate = Calendar.getInstance();
        if (tvDateTo != null) {
            try {
                newToDate.setTime(dateFormatwithLocale.parse(tvDateTo.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

           toDatePickerDialog = new DatePickerDialog(getActivity(), R.style.MyCalendarDialogTheme,new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Unlike From, the To text and toDate are updated even when the same day is picked
                // again.
                newToDate.set(year, monthOfYear, dayOfMonth);
                tvDateTo.setText(dateFormatter.format(newToDate.getTime()));
                try {
                    toDate = dateFormatwithLocale.parse(tvDateTo.getText().toString());
                    vaildateToDate();
                    vaildateFromDate( fromDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }, newToDate.get( Calendar.YEAR), newToDate.get( Calendar.MONTH), newToDate.get( Calendar.DAY_OF_MONTH));
        // detect clicking on cancel button to reset the values
        toDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CancelBtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // `which` is always the negative button here, because this listener is attached
                // only to that button.
                if(which == DialogInterface.BUTTON_NEGATIVE)
                    resetToDate(newToDate);
            }
        });

        fromDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CancelBtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_NEGATIVE) {
                    resetFromDate(newFromDate);
                }
            }
        });

        // detect clicking outside the dialog if not selecting a date to reset all values
        toDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetToDate(newToDate);
            }
        });

        fromDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetFromDate(newFromDate);
            }
        });

    }

    /**
     * Marks the To text with an error when To falls on an earlier day than From, and clears the
     * mark otherwise. For example, From on day 10 and To on day 9 of the same month is flagged.
     * toDate must be non-null.
     */
    private void vaildateToDate() {

        if((fromDate != null) &&(toDate.before(fromDate))) {
            tvDateTo.setError( getString(R.string.Invald_date));
        }else {
            tvDateTo.setError( null );
        }
    }

    /**
     * Flags a From date that lies after the current time. Because fromDate holds midnight, today
     * itself passes. Otherwise it flags From if it is after To, unless both texts show the same
     * day. In every other case it clears the error.
     */
    private void vaildateFromDate(Date aFromDate) {
        Date today = new Date();
        if ( today.before(aFromDate) ) {
            tvDateFrom.setError( getString(R.string.Invald_date) );
        }
        else
        if ( (toDate != null) && (aFromDate.after(toDate)) ) {
            if((tvDateFrom.getText()!=null)&&(tvDateTo.getText()!=null)&&(!tvDateFrom.getText().toString().equals(tvDateTo.getText().toString())))
                tvDateFrom.setError(getString(R.string.Invald_date));
        }
        else
            tvDateFrom.setError(null);

    }

    /**
     * The parameter hides the toDate field. Only the picker's displayed day changes, not the field
     * or the text.
     */
    private void resetToDate(Calendar toDate) {
        toDatePickerDialog.updateDate(toDate.get( Calendar.YEAR), toDate.get( Calendar.MONTH), toDate.get( Calendar.DAY_OF_MONTH));
    }

    /**
     * The parameter hides the fromDate field. Only the picker's displayed day changes.
     */
    private void resetFromDate(Calendar fromDate) {
        fromDatePickerDialog.updateDate(fromDate.get( Calendar.YEAR), fromDate.get( Calendar.MONTH), fromDate.get( Calendar.DAY_OF_MONTH));
    }

    /**
     * Receives the stock chosen in the search fragment. Any failure, such as missing extras, is
     * ignored and the previous stock stays selected. The request code is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                Bundle bundle = data.getExtras();
                isnCode=bundle.getString("stockID");
                String stockName=bundle.getString("stockName");
                stockTextView.setText(stockName);
            } catch (Exception e){}
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The target is cleared before the state is saved, and it is set again on resume.
        if (getTargetFragment() != null) {
            // The target is stashed only when one is set, so a later save with no target keeps the
            // earlier stash.
            savedTarget = getTargetFragment();
            savedTargetRequestCode = getTargetRequestCode();
        }
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The target is restored only when none is set, so a target given after the save is not
        // overwritten.
        if (getTargetFragment() == null && savedTarget != null) {
            setTargetFragment(savedTarget, savedTargetRequestCode);
        }
    }

    /**
     * One handler serves both date texts and tells them apart by view id.
     */
    private class myClickHandler implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.textViewdatefrom:
                    fromDatePickerDialog.show();
                    // The positive button is looked up after `show()`, because an AlertDialog
                    // creates its buttons only when it is shown. Before that the lookup would give
                    // null.
                    Button btn=fromDatePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setText(getString(R.string.OK));
                    break;
                case R.id.textViewateto:
                    toDatePickerDialog.show();
                    Button btn2=toDatePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn2.setText(getString(R.string.OK));
                    break;
                default:
                    break;
            }
        }
    }

    // empty method
    public void initAutoComplete(View rootView) {
    }
}
