/*
 * Shows and submits a withdrawal form, as a cheque (type 0) or a bank transfer (type 1).
 * onCreateView binds the views and fills the currency chooser from User.currencyWithoutRated.
 * configureBankList then reads the web-config flag ShowWithdrawAllBanksList, which picks one of
 * three bank-entry modes, and RequestBalance reads ShowAvailableBalnceWithdrawForm, which decides
 * whether setCurrency shows the available balance. Both flags, and the all-banks list, are cached
 * in static fields on User, so later instances skip those network calls. The current choice is
 * held in selectedCurrency, selectedBank and selectedBankAccount, and setBankAccountList must run
 * again after any bank or currency change. On send, onClick checks the input, builds a
 * WithdrawBody and posts it through Retro.
 */
package tea1.mobile.view.fragments.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import tea1.mobile.RetrofitAndSignalR.Body.WithdrawBody;
import tea1.mobile.RetrofitAndSignalR.Reply.AccountBanksReply;
import tea1.mobile.RetrofitAndSignalR.Reply.BankAccount;
import tea1.mobile.RetrofitAndSignalR.Reply.BankData;
import tea1.mobile.RetrofitAndSignalR.Reply.KeyValues;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PurchasePower;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.ConnectionUtil;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.User;
import tea1.mobile.view.control.LoadingProgressBar;

public class WithdrawFragment extends Fragment implements View.OnClickListener {

    /**
     * Subset of bankAccountsList whose bank and currency match the current selection;
     * setBankAccountList rebuilds it, and the accounts dialog shows it.
     */
    ArrayAdapter<BankAccount> bankAccountsToSpin;
    /**
     * Banks offered in the bank dialog, filled by RequestAllBanks in mode "1" or by
     * RequestAccountBanks in mode "2"; nothing fills it in mode "0".
     */
    ArrayAdapter<BankData> banksToSpin;
    /**
     * Loading indicator shown while a withdrawal request is in flight.
     */
    LoadingProgressBar progessDialogSpinner;

    /**
     * True while the cheque tab is active, false on the bank-transfer tab; it decides whether
     * transfer fields are checked and sent, and gives the request type 0 or 1.
     */
    boolean typeCheque = true;
    RelativeLayout bankSection;
    Button dateButton, currencyBtn, bank;
    Button depositBtn;
    Button transderBtn;
    Button clearBtn;
    Button sendBtn,bankAccountsBtn;
    EditText amountEditText, swiftET;
    EditText accountNumberET, edt_withdrawBank;
    EditText branchET;

    TextView  currencyView;

    /**
     * Every saved account returned by RequestAccountBanks (mode "2" only), kept unfiltered so
     * setBankAccountList can re-filter it after each bank or currency change.
     */
    ArrayList<BankAccount> bankAccountsList = new ArrayList<>();

    ArrayAdapter<CurrencyResult> currencyToSpin;

    Activity activity;
    /**
     * Both backgrounds are taken from the two tab buttons as inflated, so the layout's starting
     * look of the deposit button is what marks a selected tab.
     */
    Drawable normalBackGround;
    Drawable pressedBackGround;
    private BankData selectedBank;
    private CurrencyResult selectedCurrency;
    private BankAccount selectedBankAccount;
    /**
     * False only in mode "0", where the bank name is typed into edt_withdrawBank instead of chosen
     * from banksToSpin.
     */
    private boolean bankTypeIsList = true;
    /**
     * Set once the ShowAvailableBalnceWithdrawForm config value is "true"; setCurrency does
     * nothing while it is false.
     */
    private boolean shoudShowCurrency = false;

    public WithdrawFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; no parameters are passed to the fragment.
     */
    public static WithdrawFragment newInstance() {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Cached here because onCreateView uses it for the progress bar, adapters and dialogs
        // before any callback runs.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);

        // Depends on activity having been set in onCreate.
        initProgressBar();
        depositBtn = (Button) view.findViewById(R.id.depositBtn);
        edt_withdrawBank = (EditText) view.findViewById(R.id.edt_withdrawBank);
        transderBtn = (Button) view.findViewById(R.id.bankTransferBtn);
        clearBtn = (Button) view.findViewById(R.id.clear);

        // Capture the two looks before any click swaps them between the tab buttons.
        pressedBackGround = depositBtn.getBackground();
        normalBackGround = transderBtn.getBackground();

        bankSection = (RelativeLayout) view.findViewById(R.id.bankSection);

        dateButton = (Button) view.findViewById(R.id.btn_Date);
        currencyBtn = (Button) view.findViewById(R.id.btn_Currency);
        bank = (Button) view.findViewById(R.id.btn_DepositeBank);
        bankAccountsBtn = (Button) view.findViewById(R.id.btn_BankAccounts);

        currencyView = (TextView) view.findViewById(R.id.burcahseBowerValue);

        sendBtn = (Button) view.findViewById(R.id.send);
        amountEditText = (EditText) view.findViewById(R.id.Amount_value);
        accountNumberET = (EditText) view.findViewById(R.id.accountNumberValue);
        branchET = (EditText) view.findViewById(R.id.countryValue);
        swiftET = (EditText) view.findViewById(R.id.swiftCodeValue);


        // Starts at the system date held on User; the clear action resets it to the same value.
        dateButton.setText(User.sysDate);

        currencyBtn.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        depositBtn.setOnClickListener(this);
        transderBtn.setOnClickListener(this);
        bank.setOnClickListener(this);
        bankAccountsBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        // The three adapters are not bound to spinners; onClick passes them to
        // AlertDialog.setAdapter, so each choice list appears as a dialog using the my_spinner
        // item layout.
        banksToSpin = new ArrayAdapter<>(activity, R.layout.my_spinner);
        banksToSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        bankAccountsToSpin = new ArrayAdapter<>(activity, R.layout.my_spinner);
        bankAccountsToSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        currencyToSpin = new ArrayAdapter<>(activity, R.layout.my_spinner);
        currencyToSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The first currency is preselected because setCurrency, setBankAccountList and send all
        // read selectedCurrency.
        if (User.currencyWithoutRated != null) {
            for (CurrencyResult r : User.currencyWithoutRated) {
                currencyToSpin.add(r);
            }

            currencyBtn.setText(currencyToSpin.getItem(0).toString());
            selectedCurrency = currencyToSpin.getItem(0);
            currencyToSpin.notifyDataSetChanged();
        }




        // The bank mode is set up even offline, since a cached flag needs no request; only the
        // balance lookup below is skipped with a toast when there is no connection.
        configureBankList();

        if (!ConnectionUtil.isHasNetworkConnection(activity)) {
            Toast.makeText(activity, R.string.NoInternetConnection, Toast.LENGTH_SHORT).show();
        } else {
            try {
                RequestBalance();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    /**
     * Fetches the balance flag once per process and caches it on User; when the value is "true" it
     * turns on shoudShowCurrency and calls setCurrency to load the balance for the selected
     * currency.
     */
    private void RequestBalance() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        if (!User.WebConfig_ShowAvailableBalnceWithdrawFormLoaded) {
            Retro.callGetWebConfigKeysValues(new NetworkResponse<List<KeyValues>>() {
                @Override
                public void onSuccess(List<KeyValues> res) {
                    for (int i = 0; i < res.size(); i++) {
                        // The key is compared case-insensitively, and the request itself passes
                        // the lower-cased key.
                        if (res.get(i).getKeySymbol().toLowerCase().equals("ShowAvailableBalnceWithdrawForm".toLowerCase())) {
                            User.WebConfig_ShowAvailableBalnceWithdrawFormLoaded = true;
                            User.WebConfig_ShowAvailableBalnceWithdrawForm_value = res.get(i).getKeyValue();
                            // Only the text "true", in any letter case, turns on the balance
                            // display; any other value stores the flag and leaves the view hidden.
                            if (res.get(i).getKeyValue().equalsIgnoreCase("true")) {
                                shoudShowCurrency = true;
                                setCurrency();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                }
            }, "ShowAvailableBalnceWithdrawForm".toLowerCase());
        }
        // Applies a value cached by an earlier load; on a fresh load, the callback above applies
        // the flag itself.
        if (User.WebConfig_ShowAvailableBalnceWithdrawForm_value.equalsIgnoreCase("true")) {
            shoudShowCurrency = true;
            setCurrency();
        }

    }//end Method



    /**
     * Fills banksToSpin with every bank for mode "1". The first call fetches the list and stores
     * it in User.allBanks; later calls copy from that cache. Either path preselects the first
     * bank.
     */
    private void RequestAllBanks() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        if(!User.allBanksLoaded) {
            Retro.callGetAllBanks(new NetworkResponse<List<BankData>>() {
                @Override
                public void onSuccess(List<BankData> res) {

                    for (int i = 0; i < res.size(); i++) {
                        banksToSpin.add(res.get(i));
                    }
                    bank.setText(banksToSpin.getItem(0).getBankName());
                    selectedBank = banksToSpin.getItem(0);
                    banksToSpin.notifyDataSetChanged();

                    // Replaces the cache rather than appending, so a repeated fetch cannot
                    // duplicate entries before allBanksLoaded is set.
                    User.allBanks.clear();
                    User.allBanks.addAll(res);
                    User.allBanksLoaded = true;
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }else{
            // Cached path: fills the adapter straight away, without a network call.
            for (int i = 0; i < User.allBanks.size(); i++) {
                banksToSpin.add(User.allBanks.get(i));
            }
            bank.setText(banksToSpin.getItem(0).getBankName());
            selectedBank = banksToSpin.getItem(0);
            banksToSpin.notifyDataSetChanged();
        }
    }

    /**
     * Mode "2": fetches, on every call with no cache, the banks tied to the account together with
     * its saved bank accounts.
     */
    private void RequestAccountBanks() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        Retro.callGetAccountBanks(new NetworkResponse<AccountBanksReply>() {
            @Override
            public void onSuccess(AccountBanksReply res) {
                for (int i = 0; i < res.getBanks().size(); i++) {
                    banksToSpin.add(res.getBanks().get(i));
                }
                // Accounts are stored and filtered only when at least one bank came back, because
                // the filter needs a selected bank.
                if (banksToSpin.getCount() > 0) {
                    bank.setText(banksToSpin.getItem(0).getBankName());
                    selectedBank = banksToSpin.getItem(0);
                    banksToSpin.notifyDataSetChanged();

                    // After the first bank is selected, setBankAccountList picks that bank's first
                    // account in the selected currency.
                    bankAccountsList.addAll(res.getBankAccounts());
                    setBankAccountList();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Handles every button in the form: the two tab toggles, the three choice dialogs, clear and
     * send.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Cheque tab: hides the transfer-only section and swaps the tab backgrounds so this
            // button looks pressed.
            case R.id.depositBtn:
                depositBtn.setBackground(pressedBackGround);
                transderBtn.setBackground(normalBackGround);
                bankSection.setVisibility(View.GONE);
                typeCheque = true;
                break;

            // Transfer tab: shows the bank section; send then checks and sends the bank fields.
            case R.id.bankTransferBtn:
                transderBtn.setBackground(pressedBackGround);
                depositBtn.setBackground(normalBackGround);
                bankSection.setVisibility(View.VISIBLE);
                typeCheque = false;
                break;

            case R.id.btn_Currency:
                // Currency dialog; a pick changes both the balance and which saved accounts match,
                // so both are refreshed.
                AlertDialog.Builder builderS = new AlertDialog.Builder(activity,R.style.MyDialogTheme);
                builderS.setTitle(R.string.choose);
                builderS.setAdapter(currencyToSpin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currencyBtn.setText(currencyToSpin.getItem(which).toString());
                        selectedCurrency = currencyToSpin.getItem(which);
                        // setCurrency returns at once when the balance flag is off.
                        setCurrency();
                        setBankAccountList();
                    }
                });
                builderS.create().show();
                break;

            case R.id.btn_DepositeBank:

                // Bank dialog; a pick re-filters saved accounts to the new bank and may change or
                // clear selectedBankAccount.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.MyDialogTheme);
                builder.setTitle(R.string.choose);
                builder.setAdapter(banksToSpin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bank.setText(banksToSpin.getItem(which).getBankName());
                        selectedBank = banksToSpin.getItem(which);
                        setBankAccountList();
                    }
                });
                builder.create().show();
                break;

            case R.id.btn_BankAccounts:

                // Saved-account dialog, listing only accounts that match the selected bank and
                // currency.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity,R.style.MyDialogTheme);
                alertDialogBuilder.setTitle(R.string.choose);
                alertDialogBuilder.setAdapter(bankAccountsToSpin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedBankAccount = bankAccountsToSpin.getItem(which);
                        // The button shows the account number, converted to text by string
                        // concatenation.
                        bankAccountsBtn.setText(bankAccountsToSpin.getItem(which).getBankAccNum()+"");
                    }
                });
                alertDialogBuilder.create().show();
                break;

            // Resets the form to its starting state while keeping the current tab.
            case R.id.clear:

                dateButton.setText(User.sysDate);
                boolean wasTransfer = false;
                // Records the tab before the fields are reset, so the transfer state can be
                // restored at the end.
                if(bankSection.getVisibility()==View.VISIBLE) wasTransfer=true;
                currencyBtn.setText(currencyToSpin.getItem(0).toString());
                selectedCurrency = currencyToSpin.getItem(0);
                setCurrency();

                // Guarded because banksToSpin is empty in mode "0" or before the bank list loads.
                if(banksToSpin!=null&&banksToSpin.getCount()>0){
                    bank.setText(banksToSpin.getItem(0).getBankName());
                    selectedBank = banksToSpin.getItem(0);
                    setBankAccountList();
                }
                // setBankAccountList above has already chosen the first match; this repeats it,
                // and runs only when matches exist.
                if(bankAccountsToSpin!=null&&bankAccountsToSpin.getCount()>0){
                    bankAccountsBtn.setText(bankAccountsToSpin.getItem(0).getBankAccNum()+"");
                    selectedBankAccount = bankAccountsToSpin.getItem(0);
                }
                edt_withdrawBank.setText("");
                amountEditText.setText("");
                accountNumberET.setText("");
                branchET.setText("");
                swiftET.setText("");

                if(wasTransfer){
                    // Re-runs the transfer branch of onClick, so backgrounds, section visibility
                    // and typeCheque match the transfer tab again.
                    transderBtn.performClick();
                }
                break;

            case R.id.send:

                // The empty check comes first so that a blank field shows enterAmount rather than
                // the parse error.
                if (TextUtils.isEmpty(amountEditText.getText())) {
                    Toast.makeText(activity, R.string.enterAmount, Toast.LENGTH_SHORT).show();
                    return;
                }
                double amount = 0;
                try {
                    // For example, "12.5" gives 12.5, while "abc" fails, shows validAmount and
                    // stops the send.
                    amount = Double.parseDouble(amountEditText.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(activity, R.string.validAmount, Toast.LENGTH_SHORT).show();
                    return;
                }
                long accountNumber = 0;

                String swiftCode = "";

                // Bank-transfer checks run only when the transfer tab is active; a cheque needs
                // just date, currency and amount.
                if (!typeCheque) {
                    try {
                        // In modes "0" and "1" the account number is typed ("00123" parses to
                        // 123); in mode "2" the field is hidden and the saved account supplies it.
                        if(accountNumberET.getVisibility()==View.VISIBLE) accountNumber = Long.parseLong(accountNumberET.getText().toString());
                        else{
                            if( selectedBankAccount==null){
                                Toast.makeText(activity, R.string.accNumberValid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Null when no saved account matches the bank and currency, which is
                            // reported with the same accNumberValid message.
                            accountNumber=  selectedBankAccount.getBankAccNum();
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(activity, R.string.accNumberValid, Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // A blank SWIFT code is sent as a single space, not as an empty string.
                    if (TextUtils.isEmpty(swiftET.getText())) {
                        swiftCode = " ";
                    } else {
                        swiftCode = swiftET.getText().toString();
                    }


                    // Country/branch is the one required text field for a transfer.
                    if (TextUtils.isEmpty(branchET.getText())) {
                        Toast.makeText(activity, R.string.countBranchValue, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!bankTypeIsList) {
                        try {
                            edt_withdrawBank.getText().toString();
                        } catch (Exception e) {
                            Toast.makeText(activity, R.string.bankName, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }//end type bank transfer

                // The date and currency label come from the button texts, and the currency id from
                // selectedCurrency.
                WithdrawBody w = new WithdrawBody();

                w.setDate(dateButton.getText().toString());
                w.setCurrency(currencyBtn.getText().toString());
                // selectedCurrency is only set when User.currencyWithoutRated had entries in
                // onCreateView.
                w.setCurrencyId(selectedCurrency.getCURRENCYID());

                w.setAmount(amount);

                if (!typeCheque) {

                    // In list modes, the bank name is the button text set when a bank was picked;
                    // in mode "0", it is the typed name.
                    if (bankTypeIsList)
                        w.setWithdrawBank(bank.getText().toString());
                    else
                        w.setWithdrawBank(edt_withdrawBank.getText().toString());


                    w.setAccountNumber(accountNumber);
                    w.setCountryBranch(branchET.getText().toString());
                    w.setSwiftCode(swiftCode);
                }

                // 0 marks a cheque, 1 a bank transfer.
                w.setType(typeCheque ? 0 : 1);

                // The success callback, the failure callback and each caught exception all dismiss
                // the indicator.
                progessDialogSpinner.show();
                try {
                    Retro.callSendWithdraw(new NetworkResponse<ReplyMessage>() {
                        @Override
                        public void onSuccess(ReplyMessage s) {
                            progessDialogSpinner.dismiss();

                            // Success passes true, so pressing OK also pops this fragment off the
                            // back stack.
                            showAlertDialog(s.getMessage(), true);
                        }

                        @Override
                        public void onFailure(String s) {
                            progessDialogSpinner.dismiss();

                            // On failure the server message is shown, and the form stays open with
                            // its input intact.
                            showAlertDialog(s, false);
                        }
                    }, w);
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
                break;

        }//end switch
    }

    /**
     * Rebuilds bankAccountsToSpin from bankAccountsList, keeping accounts whose bank id equals the
     * selected bank's and whose currency id equals the selected currency id.
     */
    private void setBankAccountList() {
        bankAccountsToSpin.clear();
        for (int i = 0; i < bankAccountsList.size(); i++) {
            // The currency test compares text: an account currencyId of 2 becomes "2" and matches
            // a selected CURRENCYID of "2".
            if (selectedBank.getBankId().longValue() == bankAccountsList.get(i).getBankId()&&selectedCurrency.getCURRENCYID().equals(""+bankAccountsList.get(i).getCurrencyId())) {
                bankAccountsToSpin.add(bankAccountsList.get(i));
            }
        }
        // When matches exist, the first one becomes the selection shown on the button.
        if(bankAccountsToSpin.getCount()>0){
            bankAccountsBtn.setText(bankAccountsToSpin.getItem(0).getBankAccNum()+"");
            selectedBankAccount = bankAccountsToSpin.getItem(0);
            bankAccountsToSpin.notifyDataSetChanged();
        }else{
            bankAccountsBtn.setText(getString(R.string.choose));
            selectedBankAccount=null;
        }
    }


    /**
     * Gets the bank-entry mode from the ShowWithdrawAllBanksList config, from the network the
     * first time and from User later, and hands it to configureUsingShowWithAllBanksFlag.
     */
    private void configureBankList() {
        if(!User.WebConfig_ShowWithdrawAllBanksListLoaded){
            try {
                Retro.callGetWebConfigKeysValues(new NetworkResponse<List<KeyValues>>() {
                    @Override
                    public void onSuccess(List<KeyValues> res) {
                        for (int i = 0; i <res.size() ; i++) {
                            // Unlike RequestBalance, this compares the key exactly, with case
                            // sensitivity.
                            if(res.get(i).getKeySymbol().equals("ShowWithdrawAllBanksList")){
                                User.WebConfig_ShowWithdrawAllBanksListLoaded = true;
                                // The value is stored lower-cased and then applied to this form
                                // right away.
                                User.WebConfig_ShowWithdrawAllBanksList_value = (res.get(i).getKeyValue().toLowerCase());
                                configureUsingShowWithAllBanksFlag(res.get(i).getKeyValue().toLowerCase());
                            }
                        }

                    }

                    @Override
                    public void onFailure(String message) {

                    }
                }, "ShowWithdrawAllBanksList".toLowerCase());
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
        }else{
            // Cached path: applies the stored mode with no request.
            configureUsingShowWithAllBanksFlag(User.WebConfig_ShowWithdrawAllBanksList_value);
        }
    }

    /**
     * Maps the mode text to a layout. "0" means a typed bank name and account number, "1" means a
     * chooser over all banks with a typed account number, and "2" means a chooser over the
     * account's own banks plus a saved-account chooser. Any other value leaves the inflated
     * visibilities and bankTypeIsList true.
     */
    private void configureUsingShowWithAllBanksFlag(String ShowWithdrawAllBanksList) {
        // Mode "0": no bank list is requested; banksToSpin stays empty.
        if (ShowWithdrawAllBanksList.equals("0")) {
            bankTypeIsList = false;
            edt_withdrawBank.setVisibility(View.VISIBLE);
            bank.setVisibility(View.INVISIBLE);

            accountNumberET.setVisibility(View.VISIBLE);
            bankAccountsBtn.setVisibility(View.INVISIBLE);
        } else if(ShowWithdrawAllBanksList.equals("1")) {
            try {
                RequestAllBanks();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            // Visibility is switched in the same call that started the request.
            bankTypeIsList = true;
            edt_withdrawBank.setVisibility(View.INVISIBLE);
            bank.setVisibility(View.VISIBLE);

            accountNumberET.setVisibility(View.VISIBLE);
            bankAccountsBtn.setVisibility(View.INVISIBLE);
        }else if(ShowWithdrawAllBanksList.equals("2")) {
            try {
                RequestAccountBanks();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            bankTypeIsList = true;
            edt_withdrawBank.setVisibility(View.INVISIBLE);
            bank.setVisibility(View.VISIBLE);

            // The typed account field is hidden, which makes send take the number from
            // selectedBankAccount.
            accountNumberET.setVisibility(View.INVISIBLE);
            bankAccountsBtn.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows a message with a single OK button; shouldDismiss decides whether OK also leaves the
     * form.
     */
    void showAlertDialog(String message, final boolean shouldDismiss) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.MyDialogTheme);

        builder.setMessage(message);

        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Pops the back stack through the activity's fragment manager, returning from this
                // form after a successful send.
                if (shouldDismiss)
                    activity.getFragmentManager().popBackStack();


                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Creates a new indicator unless one already exists and is showing, so a visible indicator is
     * never replaced.
     */
    private void initProgressBar(){
        if (progessDialogSpinner == null || !progessDialogSpinner.isShowing()) {
            progessDialogSpinner = new LoadingProgressBar(activity);
        }
    }

    /**
     * When the balance flag is on, fetches purchase power for the current account and selected
     * currency, then shows the available amount.
     */
    public void setCurrency(){
        if (shoudShowCurrency) {
            try {
                Retro.callGetPurchasePowerDetails(new NetworkResponse<PurchasePower>() {
                    @Override
                    public void onSuccess(PurchasePower response) {
                        currencyView.setText(response.getAvailable());
                        currencyView.setVisibility(View.VISIBLE);
                        // A value starting with "-", such as "-150.00", is drawn in red; any other
                        // value uses the theme's accent colour.
                        if(response.getAvailable().startsWith("-")){
                            currencyView.setTextColor(Color.RED);
                        }else{
                            currencyView.setTextColor(Utils.getAttributeColor(currencyView.getContext(),R.attr.accent));
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                },  User.selectedAccountId+"",selectedCurrency.getCURRENCYID());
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
            }//end Catch
        }//end if
    }

}
