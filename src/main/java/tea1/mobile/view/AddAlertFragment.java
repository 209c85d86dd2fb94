/*
 * Lets the user define a price alert on one stock and send it to the server. Field and operator
 * choices come from a lookup request into the `fields` and `operations` lists, which back two
 * picker adapters. The stock comes back from a search dialog through `onActivityResult`, which
 * looks it up in `stockInfoList` (built by `fillStocksInfoList`). The add button sends the stored
 * keys, the typed value and `stockid`. While a stock is shown, its price views report changes
 * through `propertyChange`, which briefly highlights each change with a countdown timer.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Body.AddAlertBody;
import tea1.mobile.RetrofitAndSignalR.Reply.AlertLookUpResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.KeyValueClass;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.StockInfo;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.adapter.AutoCompleteStocksInfoAdapter;
import tea1.mobile.view.component.SearchStockFragement;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.control.NumberTextView;
import tea1.mobile.view.control.NumberTextViewWithK;
import tea1.mobile.view.control.teaDialogFragment;

public class AddAlertFragment extends teaDialogFragment implements PropertyChangeListener {
    /**
     * Called through `onRefesh` from `dismissMe` after the dialog closes, so the caller can reload
     * its alerts; it may be null.
     */
    AlertRefreshListner aListner;

    /**
     * The refresh listener is kept in a field, not in the arguments bundle, so it is not restored
     * if the system re-creates the fragment. dismissMe skips it when it is null.
     */
    public static AddAlertFragment newInstance(AlertRefreshListner aListner) {
        Bundle bundle = new Bundle();
        AddAlertFragment fragment = new AddAlertFragment();
        fragment.setArguments(bundle);
        fragment.aListner = aListner;
        return fragment;
    }

    /**
     * Request code given to the search dialog through `setTargetFragment`; `onActivityResult`
     * ignores the code it gets back and checks only the result code.
     */
    public int requestCode = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // `setRetainInstance(true)` keeps this instance, and with it `fields`, `operations`,
        // `stockInfoList` and the chosen keys, when the activity is re-created, while this method
        // runs again to build a new view.
        final View view = inflater.inflate(R.layout.fragment_add_alert, container, false);
        setRetainInstance(true);


        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_arrow_ico);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception from hiding the keyboard or dismissing is swallowed, so the back
                // arrow never crashes the screen; in that case the dialog may stay open.
                try {
                    hideKeyboard(view);
                    dismissMe();
                } catch (Exception e) {
                }
            }
        });

        // Starts the lookup request before the adapters below exist; its success callback fills
        // the lists and then refreshes the adapters and the default picks.
        loadLookUp();
        stocknamelabel = (TextView) view.findViewById(R.id.stocknamelabel);
        lastPrice = (DecimalNumberTextView) view.findViewById(R.id.LastPriceVal);
        priceChange = (DecimalNumberTextViewWithMinus) view.findViewById(R.id.PriceChangeVal);
        percentageChange = (DecimalNumberTextViewWithMinus) view.findViewById(R.id.PercentageChangeVal);
        percentageChange.setHasBrakets(true);
        bidPrice = (DecimalNumberTextView) view.findViewById(R.id.BidPriceVal);
        bidVolume = (NumberTextViewWithK) view.findViewById(R.id.BidVolumeVal);
        askPrice = (DecimalNumberTextView) view.findViewById(R.id.AskPriceVal);
        askVolume = (NumberTextViewWithK) view.findViewById(R.id.AskVolumeVal);
        orderValueVal = (DecimalNumberTextView) view.findViewById(R.id.OrderValueVal);
        stockInfoLayout = (RelativeLayout) view.findViewById(R.id.stockInfoLayout);

        // Both adapters wrap the `fields` and `operations` lists themselves, so `loadLookUp` can
        // clear and refill those lists and only needs `notifyDataSetChanged` for the pickers to
        // show the new items.
        conditionFieldsAdaper = new ArrayAdapter<KeyValueClass>(getActivity(), R.layout.my_spinner, fields);
        conditionOperationsAdaper = new ArrayAdapter<KeyValueClass>(getActivity(), R.layout.my_spinner, operations);


        conditionButton = (Button) view.findViewById(R.id.btn_condition);
        conditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new list dialog over the current adapter contents; picking a
                // row stores its key for the request body and shows its display value as the
                // button label.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                alertDialogBuilder.setAdapter(conditionFieldsAdaper, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                conditionKey = conditionFieldsAdaper.getItem(position).getKey();
                                conditionButton.setText(conditionFieldsAdaper.getItem(position).getValue());
                            }
                        }
                );

                alertDialogBuilder.show();
            }
        });

        // Picks the first field as the default when the list already holds items, as it can when a
        // retained instance rebuilds its view; with an empty list the key stays as it was and
        // `loadLookUp` sets it later.
        if (conditionFieldsAdaper.getCount() > 0) {
            conditionKey = conditionFieldsAdaper.getItem(0).getKey();
            conditionButton.setText(conditionFieldsAdaper.getItem(0).getValue());
        }

        conditionOperButton = (Button) view.findViewById(R.id.btn_conditionOper);
        conditionOperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the field picker: the chosen row's key goes into
                // `conditionOperKey` and its value becomes the button text.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                alertDialogBuilder.setAdapter(conditionOperationsAdaper, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                conditionOperKey = conditionOperationsAdaper.getItem(position).getKey();
                                conditionOperButton.setText(conditionOperationsAdaper.getItem(position).getValue());
                            }
                        }
                );

                alertDialogBuilder.show();
            }
        });


        if (conditionOperationsAdaper.getCount() > 0) {
            conditionOperKey = conditionOperationsAdaper.getItem(0).getKey();
            conditionOperButton.setText(conditionOperationsAdaper.getItem(0).getValue());
        }


        ImageButton stockSeatch = (ImageButton) view.findViewById(R.id.stockSeatchBtn);
        stockSeatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStockSearchDialog();
            }
        });


        // Final because the add and clear listeners below read and reset this field.
        final EditText condition_value = (EditText) view.findViewById(R.id.condition_value);

        Button addAlert = (Button) view.findViewById(R.id.addAlert);
        addAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // The body is built from whatever is selected at the moment of the tap;
                        // `stockid` is null when no stock was picked or after Clear, and the value
                        // text is sent as typed, with no check here.
                        AddAlertBody body = new AddAlertBody();
                        body.setAlert_Field(conditionKey);
                        body.setAlert_opr(conditionOperKey);
                        body.setAlert_Value(condition_value.getText().toString());
                        body.setISIN(stockid);

                try {

                            // The hide-keyboard and dismiss steps run only in `onSuccess`; on
                            // failure the dialog stays open and shows the message as a toast,
                            // provided the fragment is still attached to an activity.
                            Retro.callRetrofitAddAlert(body, new NetworkResponse<ReplyMessage>() {
                                @Override
                                public void onSuccess(ReplyMessage response) {
                                    hideKeyboard(view);

                                    dismissMe();
                                }

                                @Override
                                public void onFailure(String msg) {
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                } catch (CertificateException e) {
                    // The checked exceptions from building the request are only printed, so in
                    // those cases the user sees no message and the dialog stays open.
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
        });


        Button clear = (Button) view.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Clear returns the form to its starting state: no stock, the pricing block
                // hidden, an empty value, and the first field and operator selected again if the
                // lookups have loaded.
                stocknamelabel.setText(R.string.StockName);
                stockid = null;
                stockInfoLayout.setVisibility(View.GONE);
                condition_value.setText("");

                if (conditionFieldsAdaper.getCount() > 0) {
                    conditionKey = conditionFieldsAdaper.getItem(0).getKey();
                    conditionButton.setText(conditionFieldsAdaper.getItem(0).getValue());
                }


                if (conditionOperationsAdaper.getCount() > 0) {
                    conditionOperKey = conditionOperationsAdaper.getItem(0).getKey();
                    conditionOperButton.setText(conditionOperationsAdaper.getItem(0).getValue());
                }

            }

        });


        // Builds or rebuilds `stockInfoList`, which `onActivityResult` searches when the search
        // dialog returns a stock id.
        fillStocksInfoList();
        return view;
    }


    /**
     * Resets the static `count`, closes the dialog and then asks the listener, if set, to refresh;
     * this is the shared exit path for the back arrow and for a successful add.
     */
    private void dismissMe() {
        count = 0;
        dismiss();
        if (aListner != null) {
            aListner.onRefesh();
        }
    }


    /**
     * Opens the search as a fragment added over the activity's content view and put on the back
     * stack, so Back pops it. Its result reaches this fragment because this fragment is its
     * target.
     */
    private void openStockSearchDialog() {
        FragmentManager fm = getActivity().getFragmentManager();


        SearchStockFragement teaDialog = new SearchStockFragement();
        teaDialog.setTargetFragment(this, requestCode);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, teaDialog).addToBackStack(null).commit();
    }

    /**
     * Picker buttons whose labels show the currently chosen field and operator; `loadLookUp` and
     * Clear update them as well.
     */
    private Button conditionButton, conditionOperButton;
    /**
     * Field lookup entries (key plus display text). This list is the backing store of
     * `conditionFieldsAdaper` and is refilled in place by `loadLookUp`.
     */
    List<KeyValueClass> fields = new ArrayList<KeyValueClass>();

    /**
     * Static, so one value is shared by every instance; the only thing this class does with it is
     * set it to zero in `dismissMe`.
     */
    public static int count;
    private ArrayAdapter<KeyValueClass> conditionFieldsAdaper;
    private ArrayAdapter<KeyValueClass> conditionOperationsAdaper;


    /**
     * Operator lookup entries; this list backs `conditionOperationsAdaper` in the same way
     * `fields` backs the field picker.
     */
    List<KeyValueClass> operations = new ArrayList<KeyValueClass>();

    /**
     * Requests the alert lookups. On success it replaces both lists, notifies the adapters and
     * selects the first entry of each. A null response leaves everything unchanged, and a failure
     * shows a toast only while the fragment is attached.
     */
    private void loadLookUp() {
        try {

            Retro.callRetrofitGetAlertLookrp( new NetworkResponse<AlertLookUpResponse>() {
                @Override
                public void onSuccess(AlertLookUpResponse response) {
                    if (response != null) {
                        // Clearing before `addAll` keeps a second successful call from adding
                        // duplicate entries.
                        fields.clear();
                        operations.clear();
                        fields.addAll(response.getFields());
                        operations.addAll(response.getOperations());


                        conditionFieldsAdaper.notifyDataSetChanged();
                        conditionOperationsAdaper.notifyDataSetChanged();

                        // Re-selects the first entry after every load, so a choice made before the
                        // response arrived is overwritten by the new defaults.
                        if (conditionFieldsAdaper.getCount() > 0) {
                            conditionKey = conditionFieldsAdaper.getItem(0).getKey();
                            conditionButton.setText(conditionFieldsAdaper.getItem(0).getValue());
                        }


                        if (conditionOperationsAdaper.getCount() > 0) {
                            conditionOperKey = conditionOperationsAdaper.getItem(0).getKey();
                            conditionOperButton.setText(conditionOperationsAdaper.getItem(0).getValue());
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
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
     * Hides the soft keyboard by using the given view's window token. This needs an attached
     * activity, because the input method service is taken from `getActivity()`.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Created with the Looper of the thread that builds the fragment; `propertyChange` posts
     * `NumberTextView` highlights through it.
     */
    Handler handler = new Handler();
    TextView stocknamelabel;
    /**
     * `stockid` is set from the search result and cleared by Clear. The two keys are the lookup
     * keys chosen in the pickers. All three are read when the add button builds the request body.
     */
    private String stockid, conditionKey, conditionOperKey;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only `RESULT_OK` results are handled. Missing data or extras throws inside the try block
        // and is swallowed, which leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            try {

                String message = data.getExtras().getString("stockID");


                // Builds an adapter only to use its matching method on `stockInfoList`. If that
                // list is still empty because the stock request has not returned, no match is
                // found and only `stockid` is updated.
                AutoCompleteStocksInfoAdapter adapter = new AutoCompleteStocksInfoAdapter(getActivity(),
                        R.layout.autocompletelist_item, stockInfoList);

                CopyOnWriteArrayList<StockInfo> list = adapter.autocompleteByISINCode(message);


                // The id is stored before the match is checked, so a stock missing from
                // `stockInfoList` can still be used for the alert even though its name and prices
                // are not shown.
                stockid = message;
                
                if (list.size() > 0) {
                    stocknamelabel.setText(list.get(0).getStockName());
                    stockInfoLayout.setVisibility(View.VISIBLE);
                    isFirstChange = false;

                    // Called from `onActivityResult` on the UI thread, so `runOnUiThread` inside
                    // `fillStockDetails` runs its body immediately. That fills the views while
                    // this fragment is unregistered, so the values for a newly chosen stock get no
                    // flash. Listening starts again afterwards for later changes.
                    removeListners();
                    // Turns on sign-based colouring of the change views in `fillStockDetails`;
                    // nothing in this class sets it back to false.
                    firstLoad = true;
                    fillStockDetails(list.get(0));
                    addListners();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Combined stock list that `fillStocksInfoList` fills from `User.stocks` plus watch-list
     * pricing. The copy-on-write list lets the network callback rebuild it while another thread
     * iterates, without a `ConcurrentModificationException`.
     */
    CopyOnWriteArrayList<StockInfo> stockInfoList = new CopyOnWriteArrayList<StockInfo>();

    NumberTextViewWithK askVolume;
    private DecimalNumberTextView askPrice;
    private DecimalNumberTextView bidPrice;
    NumberTextViewWithK bidVolume;
    private DecimalNumberTextView lastPrice;
    private RelativeLayout stockInfoLayout;

    /**
     * While true, `fillStockDetails` colours the price change and percent change by sign.
     */
    private boolean firstLoad = false;

    DecimalNumberTextViewWithMinus priceChange;
    DecimalNumberTextViewWithMinus percentageChange;
    DecimalNumberTextView orderValueVal;
    /**
     * Writes one stock's pricing into the views on the UI thread. It does nothing if the fragment
     * is detached, the stock has no matching watch-list entry, or `User.IsXlarge` is set. Each
     * value is written in its own try block, so a bad value leaves only that view unchanged.
     */
    private void fillStockDetails(final StockInfo item) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(item.isHasPricing()==false ||User.IsXlarge) return;


                    ////////AskPrice/////////////
                    try {
                        // Prices are held as strings. A numeric string is shown in Double form, so
                        // "12.50" becomes "12.5". A non-numeric string is shown as it is, and a
                        // null string makes `parseDouble` throw `NullPointerException`, which
                        // leaves the view unchanged.
                        Double askprice = Double.parseDouble(item.getAskprice());
                        askPrice.setText("" + askprice);
                    } catch (NumberFormatException nfe) {
                        askPrice.setText((item.getAskprice()));
                    } catch (NullPointerException ne) {
                    }

                    ////////AskVolumn///////////

                    try {
                        // Volumes are not parsed here; the value returned by the getter is turned
                        // into text by string concatenation.
                        Double askvolumn = item.getAskvolume();
                        askVolume.setText("" + askvolumn);
                    } catch (NumberFormatException nfe) {
                        askVolume.setText("" + (item.getAskvolume()));
                    } catch (NullPointerException ne) {
                    }


                    //////BidPrice//////////////////
                    try {
                        Double bidprice = Double.parseDouble(item.getBidprice());
                        bidPrice.setText("" + bidprice);

                    } catch (NumberFormatException nfe) {
                        bidPrice.setText(item.getBidprice());
                    } catch (NullPointerException ne) {
                    }


                    ////////BidVolumn///////
                    try {
                        Double bidvolumn = item.getBidvolume();
                        bidVolume.setText("" + bidvolumn);

                    } catch (NumberFormatException nfe) {
                        bidVolume.setText("" + (item.getBidvolume()));
                    } catch (NullPointerException ne) {
                    }



                    //////LastTradePrice/////////////
                    try {
                        double lasttradeprice = item.getLasttradeprice();
                        lastPrice.setText("" + lasttradeprice);
                    } catch (NumberFormatException nfe) {
                        lastPrice.setText("" + (item.getLasttradeprice()));
                    } catch (NullPointerException ne) {
                    }



                    try {
                        // Example: a change of "-0.25" parses to -0.25, so with `firstLoad` set
                        // the text becomes the down colour; 0 uses the theme's `TextCustomColor`.
                        // The text is written after the colour whether `firstLoad` is set or not.
                        Double chnage = Double.parseDouble(item.getPricechangefromclose());
                        if (firstLoad) {
                            if (chnage < 0) {
                                priceChange.setTextColor(getResources().getColor(R.color.downColor));
                            } else if (chnage > 0) {
                                priceChange.setTextColor(getResources().getColor(R.color.upColor));
                            } else {
                                priceChange.setTextColor(Utils.getAttributeColor(priceChange.getContext(), R.attr.TextCustomColor));
                            }
                        }
                        priceChange.setText("" + chnage);
                    } catch (NumberFormatException nfe) {
                        priceChange.setText(item.getPricechangefromclose());
                    } catch (NullPointerException ne) {
                    }




                    try {
                        // When the last trade price is zero, the percent change is forced to 0.0
                        // on the item itself. This way a stock with no trade shows a neutral 0 in
                        // the theme colour.
                        if(Double.parseDouble(item.getLasttradeprice().toString())==0) {
                            item.setPercentchangefromclose(0.0);
                        }
                        double percentage = item.getPercentchangefromclose();

                        if (firstLoad) {
                            if (percentage < 0) {
                                percentageChange.setTextColor(getResources().getColor(R.color.downColor));
                            } else if (percentage > 0) {
                                percentageChange.setTextColor(getResources().getColor(R.color.upColor));
                            } else {
                                percentageChange.setTextColor(Utils.getAttributeColor(percentageChange.getContext(), R.attr.TextCustomColor));
                            }
                        }
                        percentageChange.setText("" + percentage);
                    } catch (NumberFormatException nfe) {
                        percentageChange.setText("" + item.getPercentchangefromclose());
                    } catch (NullPointerException ne) {
                    }

                 }
            });

        }

    }


    /**
     * Produces `stockInfoList` from the cached `User.stocks` when they are loaded, or otherwise
     * downloads all stocks first and caches them in `User` before merging. In both paths each
     * stock gets the pricing of the first watch-list result with the same ISIN, and `hasPricing`
     * records whether a match existed.
     */
    private void fillStocksInfoList() {
        if (User.stocksLoaded == true) {
            CopyOnWriteArrayList<WatchListResult> result = User.watchListResults;


            boolean pricingFound;

            // The list is rebuilt from scratch each time; the `StockInfo` objects are the shared
            // instances from `User.stocks`, so the pricing setters below change them there too.
            stockInfoList.clear();
            for (StockInfo current : User.stocks) {
                pricingFound = false;

                for (WatchListResult oResult : result) {
                    if (current.getISINCODE().equals(oResult.getStockisin())) {
                        current.setReuterCode(oResult.getREUTER());
                        // A missing ask or bid price becomes an empty string here;
                        // `fillStockDetails` then catches the `NumberFormatException` and shows
                        // that empty text.
                        current.setAskprice(oResult.getAskprice()!=null?oResult.getAskprice().toString():"");
                        current.setBidprice(oResult.getBidprice()!=null?oResult.getBidprice().toString():"");
                        current.setLasttradeprice(oResult.getLasttradeprice());
                        current.setMaxprice(oResult.getMaxprice());
                        current.setMinprice(oResult.getMinprice());
                        current.setPricechangefromclose(oResult.getPRICECHANGEFROMCLOSE()+"");
                        current.setPercentchangefromclose(oResult.getPercentage());
                        current.setBidvolume(oResult.getBidvolume());
                        current.setAskvolume(oResult.getAskvolume());

                        // The extra market fields are copied only in this mode. For the same mode,
                        // `fillStockDetails` and the listener methods return early.
                        if (User.IsXlarge) {
                            current.setCloseprice(oResult.getCloseprice());
                            current.setOPENPRICE(oResult.getOPENPRICE());
                            current.setLasttradevol(oResult.getLasttradevol());
                            current.setMARKETCAP(oResult.getMARKETCAP());
                            current.setPERATIO(oResult.getPERATIO());
                            current.setPercentage(oResult.getPercentage());
                            current.setPRICE_HIGH(oResult.getPRICE_HIGH());
                            current.setPRICE_LOW(oResult.getPRICE_LOW());
                            current.setWK52HIGHPRICE(oResult.getWK52HIGHPRICE());
                            current.setWK52LOWPRICE(oResult.getWK52LOWPRICE());
                            current.setTODAYSTRADES(oResult.getTODAYSTRADES());
                            current.setTODAYSVALUE(oResult.getTODAYSVALUE());
                            current.setTodaysvol(oResult.getTodaysvol());
                        }

                        // `break` stops at the first ISIN match, so any later duplicate watch-list
                        // entries for the same stock are ignored.
                        pricingFound = true;
                        break;
                    }
                }
                current.setHasPricing(pricingFound);
                stockInfoList.add(current);
            }
        } else {
            try {

                // Fetch path, used before the stock list has been loaded once. It marks the cache
                // as loaded, replaces `User.stocks` with the response, and copies a smaller set of
                // pricing fields than the cached path.
                Retro.callRetrofitGetAllStocks(new NetworkResponse<List<StockInfo>>() {
                    @Override
                    public void onSuccess(List<StockInfo> response) {
                        CopyOnWriteArrayList<WatchListResult> result = User.watchListResults;

                        User.stocksLoaded = true;
                        User.stocks.clear();
                        User.stocks.addAll(response);


                        boolean pricingFound;

                        stockInfoList.clear();
                        for (StockInfo current : response) {
                            pricingFound = false;

                            for (WatchListResult oResult : result) {
                                if (current.getISINCODE().equals(oResult.getStockisin())) {
                                    // String concatenation turns the price objects into text here,
                                    // unlike the cached path's explicit null check.
                                    current.setAskprice("" + (oResult.getAskprice()));
                                    current.setBidprice("" + (oResult.getBidprice()));
                                    current.setPricechangefromclose(String.valueOf(oResult.getPRICECHANGEFROMCLOSE()));
                                    current.setLasttradeprice(oResult.getLasttradeprice());
                                    current.setBidvolume(oResult.getBidvolume());
                                    current.setAskvolume(oResult.getAskvolume());
                                    current.setPercentchangefromclose(oResult.getPercentage());
                                    pricingFound = true;
                                    break;
                                }
                            }
                            current.setHasPricing(pricingFound);

                            stockInfoList.add(current);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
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
     * Registers this fragment on all seven pricing views so that later value changes reach
     * `propertyChange`; it is skipped when `User.IsXlarge` is set.
     */
    private void addListners() {
        if (User.IsXlarge) return;

        askVolume.addPropertyChangeListener(this);
        askPrice.addPropertyChangeListener(this);
        bidVolume.addPropertyChangeListener(this);
        bidPrice.addPropertyChangeListener(this);
        lastPrice.addPropertyChangeListener(this);
        priceChange.addPropertyChangeListener(this);
        percentageChange.addPropertyChangeListener(this);

    }

    /**
     * Must stay paired with `addListners`, with the same views and the same early return, so each
     * register and unregister matches up around `fillStockDetails`.
     */
    private void removeListners() {
        if (User.IsXlarge) return;
        askVolume.removePropertyChangeListener(this);
        askPrice.removePropertyChangeListener(this);
        bidVolume.removePropertyChangeListener(this);
        bidPrice.removePropertyChangeListener(this);
        lastPrice.removePropertyChangeListener(this);
        priceChange.removePropertyChangeListener(this);
        percentageChange.removePropertyChangeListener(this);

    }

    boolean isFirstChange =true;

    /**
     * Highlights a pricing change: the view gets an up or down background, and after three seconds
     * a countdown resets its look. Only the first branch whose type matches the event source runs.
     * Each view keeps its latest timer with `setTimer`, and a finishing timer acts only if it is
     * still the stored one. Example: changes at 0s and 2s; the first timer ends at 3s, finds the
     * second stored and does nothing; the reset happens at 5s.
     */
    @Override
    public void propertyChange(PropertyChangeEvent changeEvent) {
        if (changeEvent.getSource() instanceof NumberTextViewWithK) {
            final NumberTextViewWithK temp = (NumberTextViewWithK) changeEvent.getSource();
            try {

                // Empty or missing old or new text means no comparison is possible, so no
                // highlight is shown, for example on the first value written.
                if (changeEvent.getNewValue() != null && !changeEvent.getNewValue().toString().equals("")
                        && changeEvent.getOldValue() != null && !changeEvent.getOldValue().toString().equals("")) {

                    // Volumes are compared after truncation to `long`. For example, "12.3" becomes
                    // "12.7": both cast to 12, so no highlight is shown.
                    final long newValue = (long) Double.parseDouble(changeEvent.getNewValue().toString());
                    final long oldValue = (long) Double.parseDouble(changeEvent.getOldValue().toString());
                    // Only real changes start a highlight; the text colour is set to white on the
                    // coloured background until the timer resets it.
                    if (newValue != oldValue) {
                        temp.setTextColor(Color.WHITE);
                        if (newValue > oldValue) {
                            temp.setBackgroundResource(R.drawable.up_background);
                        } else {
                            temp.setBackgroundResource(R.drawable.down_background);
                        }


                        CountDownTimer cdt = new CountDownTimer(3000, 1000) {

                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {

                                // The identity check drops outdated timers. After the reset, a
                                // negative volume shows in the down colour and any other value in
                                // the theme colour.
                                if (temp.getTimer() == this) {
                                    if (newValue < 0) {
                                        temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                    } else {
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                    }
                                    temp.setBackgroundResource(R.drawable.transparent_background);
                                    temp.requestLayout();
                                }
                            }
                        }.start();

                        temp.setTimer(cdt);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (changeEvent.getSource() instanceof DecimalNumberTextViewWithMinus) {
            final DecimalNumberTextViewWithMinus temp = (DecimalNumberTextViewWithMinus) changeEvent.getSource();
            try {

                // This branch does not check for empty or null values. A missing value throws when
                // parsed and is caught below, so no highlight is shown. An equal value still
                // counts as a change and gets the down background.
                final double newValue = Double.parseDouble(changeEvent.getNewValue().toString());
                final double oldValue = Double.parseDouble(changeEvent.getOldValue().toString());
                temp.setTextColor(Color.WHITE);
                if (newValue > oldValue) {
                    temp.setBackgroundResource(R.drawable.up_background);
                } else {
                    temp.setBackgroundResource(R.drawable.down_background);
                }
                // Marks the view as showing a live change until this timer finishes and clears the
                // flag.
                temp.setHasCurrentChange(true);

                CountDownTimer cdt = new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // After three seconds the colour follows the sign of the new value:
                        // negative shows down, positive shows up, and zero uses the theme colour.
                        if (temp.getTimer() == this) {
                            temp.setBackgroundResource(R.drawable.transparent_background);
                            if (newValue < 0) {
                                temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                            } else if (newValue > 0) {
                                temp.setTextColor(temp.getResources().getColor(R.color.upColor));
                            } else {
                                temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                            }
                            temp.requestLayout();
                            temp.setHasCurrentChange(false);
                        }
                    }
                }.start();

                temp.setTimer(cdt);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (changeEvent.getSource() instanceof DecimalNumberTextView) {
            // Same flow as the volume branch, but it compares full doubles. A price going from
            // 10.5 to 10.55 counts as an increase and gets the up background.
            final DecimalNumberTextView temp = (DecimalNumberTextView) changeEvent.getSource();
            try {
                if (changeEvent.getNewValue() != null && !changeEvent.getNewValue().toString().equals("")
                        && changeEvent.getOldValue() != null && !changeEvent.getOldValue().toString().equals("")) {

                    final double newValue = Double.parseDouble(changeEvent.getNewValue().toString());
                    final double oldValue = Double.parseDouble(changeEvent.getOldValue().toString());
                    if (newValue != oldValue) {
                        temp.setTextColor(Color.WHITE);
                        if (newValue > oldValue) {
                            temp.setBackgroundResource(R.drawable.up_background);
                        } else {
                            temp.setBackgroundResource(R.drawable.down_background);
                        }


                        CountDownTimer cdt = new CountDownTimer(3000, 1000) {

                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {

                                if (temp.getTimer() == this) {
                                    temp.setBackgroundResource(R.drawable.transparent_background);
                                    if (newValue < 0) {
                                        temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                    } else {
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                    }
                                    temp.requestLayout();
                                }
                            }
                        }.start();

                        temp.setTimer(cdt);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (changeEvent.getSource() instanceof NumberTextView) {
            // Unlike the other branches, the highlight work is posted to `handler`, so it runs
            // later on that handler's thread rather than inside the event call.
            final NumberTextView temp = (NumberTextView) changeEvent.getSource();
            try {
                if (changeEvent.getNewValue() != null && !changeEvent.getNewValue().toString().equals("")
                        && changeEvent.getOldValue() != null && !changeEvent.getOldValue().toString().equals("")) {

                    final long newValue = (long) Double.parseDouble(changeEvent.getNewValue().toString());
                    final long oldValue = (long) Double.parseDouble(changeEvent.getOldValue().toString());

                    handler.post(new Runnable() {
                        public void run() {

                            if (newValue != oldValue) {
                                if (newValue > oldValue) {
                                    temp.setBackgroundResource(R.drawable.up_background);
                                } else {
                                    temp.setTextColor(Color.WHITE);
                                    temp.setBackgroundResource(R.drawable.down_background);
                                }


                                // The end state differs from the other branches: after the timer
                                // the text is white unless the value is negative, and the
                                // background is cleared with a transparent colour instead of the
                                // transparent drawable.
                                CountDownTimer cdt = new CountDownTimer(3000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {

                                        if (temp.getTimer() == this) {
                                            if (newValue < 0) {
                                                temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                            } else {
                                                temp.setTextColor(Color.WHITE);
                                            }
                                            temp.setBackgroundColor(Color.TRANSPARENT);
                                            temp.requestLayout();
                                        }
                                    }
                                }.start();

                                temp.setTimer(cdt);

                            }

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }



}
