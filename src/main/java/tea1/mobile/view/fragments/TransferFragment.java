/*
 * Runs a form that moves either cash or a stock holding from one customer account to another. On
 * creation it fills the currency picker from User.currencyWithoutRated. It also asks Retro for the
 * accounts that can take part and for the holdings of User.selectedAccountId, and both replies
 * fill shared fields through NetworkResponse callbacks. A stock is picked in a
 * CustomerStockSearchFragment laid over the activity content, which hands the chosen holding back
 * through onActivityResult, where its custodians fill the custodian picker. The send button reads
 * isCash, checks the on-screen values one by one and posts a cash or stock body. The reply appears
 * in an alert whose OK button resets the form only after a success.
 */
package tea1.mobile.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.CurrencyResult;
import tea1.mobile.RetrofitAndSignalR.Body.CashTransferBody;
import tea1.mobile.RetrofitAndSignalR.Body.StockTransferBody;
import tea1.mobile.RetrofitAndSignalR.Reply.CustomerCustResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.CustomerStockResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.User;
import tea1.mobile.view.control.LoadingProgressBar;

/**
 * Handles every button itself through onClick, switching on the view id; the stock search button
 * is the only one with its own listener.
 */
public class TransferFragment extends Fragment implements View.OnClickListener {

    /**
     * The list that accountAdaptor wraps. loadAccounts clears and refills this same object rather
     * than replacing it, so the from and to pickers show the latest accounts. Each picker dialog
     * is built anew on every click, so it reads the current contents.
     */
    List<String> accounts;
    Activity activity;
    LoadingProgressBar progessDialogSpinner;
    Button fromAccountBtn, toAccountBtn, confirm, clearBtn, currencyBtn, stocksBtn, cashBtn, custodianBtn;
    EditText amountET, quantityET;
    TextView currencyLabel, amountLabel, selectStockLabel, custodianLabel, quantityLabel;
    ArrayAdapter<String> currencyToSpin;
    ArrayAdapter<CustomerCustResponse> custodianToSpin;

    /**
     * Shared by the from and to account pickers, so both offer the same account ids.
     */
    ListAdapter accountAdaptor;
    Drawable selectedDrawable, normalDrawable;

    //===== search on customer stock
    TransferFragment inst;
    /**
     * The search screen for picking a stock. Its source list is set by loadStocks, and
     * onActivityResult swaps in a fresh instance carrying the same list.
     */
    CustomerStockSearchFragment searchdialog;
    /**
     * Last holdings list received by loadStocks, kept so onActivityResult can give it to a new
     * search dialog.
     */
    List<CustomerStockResponse> list;
    ImageButton searchBtn;
    /**
     * The stock chosen in the search screen. It is null until a pick is made and again after the
     * source account changes, and then a stock send stops with the choose-stock message.
     */
    CustomerStockResponse res;
    View rootView;
    /**
     * An index into custodianToSpin, not a custodian id. Both the custodian picker and a new stock
     * pick set it, and the stock send reads it.
     */
    int selectedCust=0;
    /**
     * Chooses which body the send button builds. It starts true, in step with the cash button,
     * whose starting background becomes selectedDrawable.
     */
    private boolean isCash = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
        // The root view is kept in a field and handed to setupUI once every child has been looked
        // up.
        rootView = inflater.inflate(R.layout.fragment_transfer, container, false);
        activity = getActivity();
        initProgressBar();
        // This must exist before loadAccounts runs, because its callback clears and refills it,
        // and before accountAdaptor wraps it further down.
        accounts = new ArrayList<>();

        currencyToSpin = new ArrayAdapter<>(activity, R.layout.my_spinner);
        currencyToSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter holds names in the same order as User.currencyWithoutRated, so the send step
        // can turn an adapter position back into an index of that list.
        for (CurrencyResult r : User.currencyWithoutRated)
            currencyToSpin.add(r.getName());

        custodianToSpin = new ArrayAdapter<>(activity, R.layout.my_spinner);
        custodianToSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        searchdialog = new CustomerStockSearchFragment();
        // Both loads are asynchronous. The views they touch are looked up below, before any reply
        // can arrive on the main thread.
        loadAccounts();
        loadStocks(User.selectedAccountId);


        currencyLabel = rootView.findViewById(R.id.currencyLabel);
        amountLabel = rootView.findViewById(R.id.amountLabel);
        selectStockLabel= rootView.findViewById(R.id.selectStockLabel);
        custodianLabel= rootView.findViewById(R.id.custodianLabel);
        quantityLabel= rootView.findViewById(R.id.quantityLabel);


        currencyBtn = rootView.findViewById(R.id.btnCurrency);
        currencyBtn.setOnClickListener(this);
        // Shows the first currency by default, so at least one currency must be present for this
        // to work.
        currencyBtn.setText(currencyToSpin.getItem(0));

         custodianBtn=  rootView.findViewById(R.id.btn_custodian);
        custodianBtn.setOnClickListener(this);

        //===== search on customer stock
        searchBtn =  rootView.findViewById(R.id.stockSeatchBtn);
        // Saved because inside the anonymous listener below, this refers to the listener, not the
        // fragment.
        inst = this;
        searchBtn.setOnClickListener(new Button.OnClickListener() {
            // Passed as the target request code. onActivityResult ignores the request code and
            // checks only the result code.
            public int requestCode = 0;

            @Override
            public void onClick(View v) {
                searchdialog.setTargetFragment(inst, requestCode);
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();

                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Lays the search screen over the whole activity content and puts it on the back
                // stack, so pressing back removes it and returns here.
                ft.add(android.R.id.content, searchdialog).addToBackStack(null).commit();
            }
        });



        amountET =  rootView.findViewById(R.id.Amount_value);
        quantityET=  rootView.findViewById(R.id.quantity_value);

        accountAdaptor = new ArrayAdapter<>(getActivity(), R.layout.my_spinner, accounts);

        clearBtn = (Button) rootView.findViewById(R.id.clear);
        confirm = (Button) rootView.findViewById(R.id.send);
        cashBtn = (Button) rootView.findViewById(R.id.cashBtn);
        stocksBtn = (Button) rootView.findViewById(R.id.stockBtn);

        clearBtn.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cashBtn.setOnClickListener(this);
        stocksBtn.setOnClickListener(this);

        fromAccountBtn = (Button) rootView.findViewById(R.id.btnFromBank);
        fromAccountBtn.setOnClickListener(this);

        toAccountBtn = (Button) rootView.findViewById(R.id.btnToBank);
        toAccountBtn.setOnClickListener(this);

        // Captured once at creation. The cash and stock buttons then swap these two backgrounds to
        // show which mode is active.
        selectedDrawable = cashBtn.getBackground();
        normalDrawable = stocksBtn.getBackground();

        setupUI(rootView);
        return rootView;
    }

    /**
     * Fetches the holdings of one account and gives them to the search dialog. A failed reply is
     * ignored, which leaves the earlier list in place.
     */
    public void loadStocks(long id) {

        try {
            Retro.callRetrofitGetUserStocks(new NetworkResponse<List<CustomerStockResponse>>() {
                @Override
                public void onSuccess(final List<CustomerStockResponse> list) {
                    // Kept in the field so a later onActivityResult can seed a new search dialog
                    // with the same holdings.
                    TransferFragment.this.list = list;
                    searchdialog.setSourceList(list);


                }

                @Override
                public void onFailure(String errorMessage) {
                }
            }, id);
        } catch (CertificateException e) {
            // Checked exceptions from setting up the call are only printed, and no holdings are
            // loaded.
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
     * Fetches the account ids that can take part in a transfer and sets the two account buttons
     * from them. A failed reply changes nothing.
     */
    public void loadAccounts() {
        try {
            Retro.callRetrofitTransferSubs(new NetworkResponse<List<String>>() {
                @Override
                public void onSuccess(List<String> list) {
                    accounts.clear();
                    accounts.addAll(list);

                    if (accounts.size() > 0) {
                        // The source account always starts as the app's selected account, whatever
                        // the list's order.
                        fromAccountBtn.setText(String.valueOf(User.selectedAccountId));
                        try {
                            // Picks a different destination account where possible. For accounts
                            // ["100","200"] with selected id 100, the destination is "200"; if 100
                            // is not first, "100" would be the first entry, so the first entry
                            // becomes the destination.
                            toAccountBtn.setText(String.valueOf(User.selectedAccountId).equals(accounts.get(0)) ? accounts.get(1) : accounts.get(0));
                        } catch (IndexOutOfBoundsException e) {
                            // This is reached when the list has one entry that equals the selected
                            // id: get(1) throws, so source and destination both show that one
                            // account.
                            toAccountBtn.setText(accounts.get(0));
                        }
                    }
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

    @Override
    public void onClick(View v) {
        AlertDialog.Builder adb;

        // Every picker dialog is built on demand from its adapter. Picking an entry only writes
        // text onto a button, and the send step later reads the values back from that text.
        switch (v.getId()) {
            case R.id.btnFromBank:
                adb = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                adb.setTitle(R.string.SelectAccount);
                adb.setAdapter(accountAdaptor, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        fromAccountBtn.setText(accountAdaptor.getItem(id).toString());
                        // A new source account makes the chosen stock and its custodians invalid.
                        // Clearing res and the custodian list here means a stock send fails its
                        // checks until a new stock is picked.
                        res = null;
                        selectStockLabel.setText(getString(R.string.select_stock));
                        custodianBtn.setText(getString(R.string.choose));
                        custodianToSpin.clear();
                        quantityET.setText("");
                        // The stock list depends on the source account, so changing it reloads
                        // holdings for that id; the chosen stock and custodians are reset above.
                        loadStocks(Long.parseLong(accountAdaptor.getItem(id).toString()));
                    }
                });
                adb.create().show();
                break;
            case R.id.btnToBank:
                adb = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                adb.setTitle(R.string.SelectAccount);
                adb.setAdapter(accountAdaptor, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        toAccountBtn.setText(accountAdaptor.getItem(id).toString());
                    }
                });
                adb.create().show();
                break;
            case R.id.btnCurrency:
                adb = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                adb.setTitle(R.string.choose);
                adb.setAdapter(currencyToSpin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        currencyBtn.setText(currencyToSpin.getItem(id));
                    }
                });
                adb.create().show();
                break;
            // Only custodians loaded by onActivityResult appear. With none, the dialog is empty
            // and no choice is made.
            case R.id.btn_custodian:
                adb = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                adb.setTitle(R.string.choose);
                adb.setAdapter(custodianToSpin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        selectedCust = id;
                        custodianBtn.setText(custodianToSpin.getItem(id).getCustodianName());
                        // Fills the quantity with everything the custodian holds, cast to int so
                        // no decimal part is shown. The user can lower it before sending.
                        quantityET.setText(""+(int)custodianToSpin.getItem(id).getAvailableQuantity());
                    }
                });
                adb.create().show();
                break;
            case R.id.cashBtn:
                cashBtn.setBackground(selectedDrawable);
                stocksBtn.setBackground(normalDrawable);
                setCashSelected();
                break;
            case R.id.stockBtn:
                cashBtn.setBackground(normalDrawable);
                stocksBtn.setBackground(selectedDrawable);
                setStockSelected();
                break;
            case R.id.clear:
                clear();
                break;
            // Each check shows the spinner first. A failed check shows its own toast, hides the
            // spinner and returns before any network call, so at most one message appears per tap.
            case R.id.send:
                if (isCash) {
                    progessDialogSpinner.show();
                    CashTransferBody body = new CashTransferBody();
                    // The requesting account comes from the logged-in user, while the source and
                    // destination come from the button texts.
                    body.setAccountID(User.accountid);

                    try {
                        // parseInt throws on any button text that is not a plain number, and that
                        // is reported as a missing account.
                        body.setFromAccountID(Integer.parseInt(fromAccountBtn.getText().toString()));
                        body.setToAccountID(Integer.parseInt(toAccountBtn.getText().toString()));
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.choose_account, Toast.LENGTH_SHORT).show();
                        progessDialogSpinner.dismiss();
                        return;
                    }

                    try {
                        // getPosition gives -1 for a name that is not in the adapter; get(-1) then
                        // throws and the choose-currency toast is shown.
                        int position = currencyToSpin.getPosition(currencyBtn.getText().toString());
                        body.setCurrencyId(Integer.parseInt(User.currencyWithoutRated.get(position).getCURRENCYID()));
                        body.setCurrencyName(User.currencyWithoutRated.get(position).getName());
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.choose_currency, Toast.LENGTH_SHORT).show();
                        progessDialogSpinner.dismiss();
                        return;
                    }

                    try {
                        // An empty or non-numeric amount, such as "" or "1,5", makes parseDouble
                        // throw and gives the choose-amount message.
                        body.setAmount(Double.parseDouble(amountET.getText().toString()));
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.choose_amount, Toast.LENGTH_SHORT).show();
                        progessDialogSpinner.dismiss();
                        return;
                    }
                    sendCashTransfer(body);
                } else {
                    progessDialogSpinner.show();
                    StockTransferBody body = new StockTransferBody();

                    try {
                        body.setFromAccountID(Integer.parseInt(fromAccountBtn.getText().toString()));
                        body.setToAccountID(Integer.parseInt(toAccountBtn.getText().toString()));
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.choose_account, Toast.LENGTH_SHORT).show();
                        progessDialogSpinner.dismiss();
                        return;
                    }

                    try {
                        // A null res, meaning no stock was picked, throws a NullPointerException
                        // here, and that is reported as choose-stock.
                        body.setStockCode(res.getISINCode());
                        body.setStockName(res.getStockName());
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.choose_stock, Toast.LENGTH_SHORT).show();
                        progessDialogSpinner.dismiss();
                        return;
                    }
                    try {
                        // getItem throws when the custodian list is empty, for example after the
                        // source account changed. The cast to long means the id is sent as a whole
                        // number.
                        body.setCustodianId(String.valueOf((long)custodianToSpin.getItem(selectedCust).getCustodianId()));
                        body.setCustodianName(custodianToSpin.getItem(selectedCust).getCustodianName());
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.choose_custodian, Toast.LENGTH_SHORT).show();
                        progessDialogSpinner.dismiss();
                        return;
                    }

                    try {
                        // The quantity is parsed as a double and then cut to a whole number, so
                        // "12.9" is sent as 12.
                        body.setQuantity((long) Double.parseDouble(quantityET.getText().toString()));
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.enter_quntity, Toast.LENGTH_SHORT).show();
                        progessDialogSpinner.dismiss();
                        return;
                    }
                    sendStockTransfer(body);
                }
                break;
        }
    }

    /**
     * Puts every field back to its starting state and reloads accounts and holdings. Both account
     * buttons first show the first account, so at least one account must be loaded; loadAccounts
     * later sets them to the selected account and a different one.
     */
    public void clear() {
        fromAccountBtn.setText(accounts.get(0));
        toAccountBtn.setText(accounts.get(0));
        currencyBtn.setText(currencyToSpin.getItem(0));
        amountET.setText("");
        selectStockLabel.setText(getString(R.string.select_stock));
        custodianBtn.setText(getString(R.string.choose));
        custodianToSpin.clear();
        quantityET.setText("");
        // These reloads are asynchronous and run after the fields are reset, so the button texts
        // change again when the replies arrive.
        loadAccounts();
        loadStocks(User.selectedAccountId);
    }

    /**
     * Posts a stock transfer. The spinner is hidden in both callbacks, and only a successful reply
     * leads to the form being reset.
     */
    private void sendStockTransfer(StockTransferBody body) {
        try {
            Retro.callSendStockTransfer(new NetworkResponse<ReplyMessage>() {
                @Override
                public void onSuccess(ReplyMessage data) {
                    progessDialogSpinner.dismiss();
                    // The server's message is shown with clear set to true, so pressing OK resets
                    // the form.
                    showAlertDialog(data.getMessage(), true);
                }

                @Override
                public void onFailure(String errorMessage) {
                    progessDialogSpinner.dismiss();
                    showAlertDialog(errorMessage, false);
                }
            }, body);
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
     * Posts a cash transfer. It works like sendStockTransfer, and it also hides the spinner when
     * setting up the call throws.
     */
    private void sendCashTransfer(CashTransferBody body) {
        try {
            Retro.callSendCashTransfer(new NetworkResponse<ReplyMessage>() {
                @Override
                public void onSuccess(ReplyMessage data) {
                    progessDialogSpinner.dismiss();
                    showAlertDialog(data.getMessage(), true);
                }

                @Override
                public void onFailure(String errorMessage) {
                    progessDialogSpinner.dismiss();
                    showAlertDialog(errorMessage, false);
                }
            }, body);
        } catch (CertificateException e) {
            progessDialogSpinner.dismiss();
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            progessDialogSpinner.dismiss();
            e.printStackTrace();
        } catch (KeyStoreException e) {
            progessDialogSpinner.dismiss();
            e.printStackTrace();
        } catch (KeyManagementException e) {
            progessDialogSpinner.dismiss();
            e.printStackTrace();
        } catch (IOException e) {
            progessDialogSpinner.dismiss();
            e.printStackTrace();
        }
    }


    /**
     * Shows a message with one OK button. When clear is true, OK also runs clear(), so after a
     * failure the entries stay in place for another try.
     */
    void showAlertDialog(String message, final boolean clear) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (clear)
                    clear();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows only the currency and amount inputs and sets isCash, so the next send builds a cash
     * body.
     */
    private void setCashSelected() {
        isCash = true;
        currencyLabel.setVisibility(View.VISIBLE);
        amountLabel.setVisibility(View.VISIBLE);
        currencyBtn.setVisibility(View.VISIBLE);
        amountET.setVisibility(View.VISIBLE);


        selectStockLabel.setVisibility(View.GONE);
        custodianLabel.setVisibility(View.GONE);
        quantityLabel.setVisibility(View.GONE);
        searchBtn.setVisibility(View.GONE);
        custodianBtn.setVisibility(View.GONE);
        quantityET.setVisibility(View.GONE);
    }

    /**
     * Shows only the stock, custodian and quantity inputs and clears isCash, so the next send
     * builds a stock body.
     */
    private void setStockSelected() {
        isCash = false;
        currencyLabel.setVisibility(View.GONE);
        amountLabel.setVisibility(View.GONE);
        currencyBtn.setVisibility(View.GONE);
        amountET.setVisibility(View.GONE);

        selectStockLabel.setVisibility(View.VISIBLE);
        custodianLabel.setVisibility(View.VISIBLE);
        quantityLabel.setVisibility(View.VISIBLE);
        searchBtn.setVisibility(View.VISIBLE);
        custodianBtn.setVisibility(View.VISIBLE);
        quantityET.setVisibility(View.VISIBLE);
    }

    private void initProgressBar() {
        // A spinner that is still on screen is kept, not replaced, so a later dismiss still
        // reaches the visible one.
        if (progessDialogSpinner == null || !progessDialogSpinner.isShowing()) {
            progessDialogSpinner = new LoadingProgressBar(activity);
        }
    }

    /**
     * Receives the stock picked in the search screen. The request code is ignored, and any
     * exception, including one from null data or a missing extra, is silently dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        try {
            // A new search dialog is made for every result and given the holdings list from the
            // last loadStocks reply.
            searchdialog = new CustomerStockSearchFragment();
            searchdialog.setSourceList(list);

            // -1 is the value of Activity.RESULT_OK, so only a confirmed pick is applied and a
            // cancel leaves everything as it was.
            if (resultCode == -1) {
                res = (CustomerStockResponse) data.getExtras().get("obj");

                // Throws (and aborts) when the returned stock is not in the loaded list
                int indexOfStock = searchdialog.getSourceList().indexOf(res);
                searchdialog.getSourceList().get(indexOfStock);
                custodianToSpin.clear();
                custodianToSpin.addAll(res.getCustodians());
                selectStockLabel.setText(res.getStockName());
                // Custodian 0 becomes the default, which matches resetting selectedCust to 0
                // below; a stock with no custodians throws here and the catch swallows it, leaving
                // the label updated and the custodian list empty, so a send asks for a custodian.
                custodianBtn.setText(res.getCustodians().get(0).getCustodianName());
                 // Reset so that a later send reads the same first custodian that the button and
                 // quantity now show.
                 selectedCust =0;
                // The quantity again defaults to all that the first custodian holds, shown without
                // decimals.
                quantityET.setText(""+(int)res.getCustodians().get(0).getAvailableQuantity());
            }
        } catch (Exception exp) {

        }
    }

    /**
     * Walks the whole view tree from the root. Each view that is not an EditText gets a touch
     * listener that hides the keyboard and takes focus off the amount or quantity field.
     */
    public void setupUI(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(v);
                    if (amountET.isFocused())
                        amountET.clearFocus();
                    else if (quantityET.isFocused())
                        quantityET.clearFocus();
                    // Returning false leaves the touch unconsumed, so buttons and other views
                    // still react to it as usual.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Recurses into every child, so views nested at any depth get the same listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    public void hideKeyboard(View view) {
        // The window token of the given view tells the input method which window to hide the
        // keyboard for. The view does not need to be an EditText.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().getBaseContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the fragment stops, so it does not stay open over the next
        // screen.
        hideKeyboard(amountET);
    }


}
