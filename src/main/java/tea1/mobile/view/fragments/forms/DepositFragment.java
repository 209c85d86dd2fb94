/*
 * Builds a form for reporting money sent to the company, in one of two modes: a deposit that can
 * carry a photo of a slip, or a bank transfer that needs the sender's bank, account number,
 * country or branch and an optional SWIFT code. onCreateView wires each button to the single
 * onClick handler and fills the currency list from User. It also starts loading the company bank
 * list, the list of all banks and two web configuration switches, caching each in static fields of
 * User so later instances reuse them. The send button validates the inputs, fills a DepositBody
 * and hands it to sendDeposit, which posts it through Retro and shows the reply in a dialog.
 * Picking a slip goes through a storage permission check, an image chooser intent and
 * onActivityResult, which decodes the picture into the bitmap that send uses.
 */
package tea1.mobile.view.fragments.forms;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.CurrencyResult;
import tea1.mobile.RetrofitAndSignalR.Body.DepositBody;
import tea1.mobile.RetrofitAndSignalR.Reply.BankData;
import tea1.mobile.RetrofitAndSignalR.Reply.CompanyBank;
import tea1.mobile.RetrofitAndSignalR.Reply.KeyValues;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.ReplyMessage;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.ConnectionUtil;
import tea1.mobile.TeaUtil.ImageStringConverter;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.User;
import tea1.mobile.view.control.LoadingProgressBar;

/**
 * Acts as the click listener for its own buttons, so one onClick dispatches on the view id, while
 * the current mode lives in the depositInBankType and gotImage fields.
 */
public class DepositFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity captured in onCreate; adapters, dialogs, toasts and the progress bar are all
     * built with it, so it must be set before onCreateView runs, which the fragment lifecycle
     * order provides.
     */
    Activity activity;
    Button depositBtn, transferBtn, currencyBtn, dateButton, companyBanksButton, allBanksButton, confirm, clearBtn;
    EditText amountET, accountNumberET, branchET, swiftET;
    LinearLayout depositView, layout_withdrawBank, imageViewLayout,optionsLayout;
    EditText edt_withdrawBank;
    /**
     * Tapping it drops the picked slip image; the clear button also triggers it to reset the
     * image.
     */
    FrameLayout deleteImage;    // just to Cancel
    ImageView chooseImage, imagePreview;
    LoadingProgressBar progessDialogSpinner;
    File imageFile;
    /**
     * Decoded slip picture from onActivityResult; it is sent only when gotImage is true and
     * deposit mode is active, after being turned into a string.
     */
    Bitmap bitmap;
    /**
     * Adapters behind the choice dialogs; each bank and currency button shows the text of the
     * chosen item, and that button text is what goes into the DepositBody.
     */
    ArrayAdapter<String> allBanksToSpin, currencyToSpin, companyBanksToSpin;
    /**
     * True while the deposit tab is selected and false for the bank transfer tab; it decides which
     * fields send validates and whether the body type is 0 or 1.
     */
    boolean depositInBankType = true;
    /**
     * Set when an image has been picked and cleared by the delete control; while it is true the
     * deposit tab shows the preview layout instead of the chooser layout.
     */
    boolean gotImage = false;
    RelativeLayout bankView;
    /**
     * True when the sending bank is chosen from the all-banks list; configureBankList sets it
     * false when the ShowAllBanksList switch is not "true", and send then uses the typed bank name
     * instead.
     */
    private boolean bankTypeIsList = true;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments, and all its data comes
     * from User and the network.
     */
    public static DepositFragment newInstance() {
        DepositFragment fragment = new DepositFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_deposit, container, false);
        // Every view is looked up before any listener or network callback is set, since the
        // callbacks below write into these fields.
        edt_withdrawBank = view.findViewById(R.id.edt_withdrawBank);
        clearBtn = view.findViewById(R.id.clear);
        optionsLayout = view.findViewById(R.id.buttonLayout);
        depositBtn = view.findViewById(R.id.depositBtn);
        transferBtn = view.findViewById(R.id.bankTransferBtn);
        depositView = view.findViewById(R.id.DepositChequeLayout);
        imageViewLayout = view.findViewById(R.id.DepositChequeImageLayout);
        bankView = view.findViewById(R.id.bankSection);
        currencyBtn = view.findViewById(R.id.btn_Currency);
        dateButton = view.findViewById(R.id.btn_Date);
        companyBanksButton = view.findViewById(R.id.btnDepositBank);
        allBanksButton = view.findViewById(R.id.btn_withdrawBank);
        layout_withdrawBank = view.findViewById(R.id.layout_withdrawBank);
        confirm = view.findViewById(R.id.send);
        chooseImage = view.findViewById(R.id.DepositSlipButton);
        amountET = view.findViewById(R.id.Amount_value);
        accountNumberET = view.findViewById(R.id.accountNumberValue);
        branchET = view.findViewById(R.id.countryValue);
        swiftET = view.findViewById(R.id.swiftCodeValue);
        imagePreview = view.findViewById(R.id.DepositSlipImage);
        deleteImage = view.findViewById(R.id.DepositSlipLocationDelete);
        // The date starts as the system date held in User; the date picker later parses this text
        // as day-month-year split on dashes, so anything placed here must keep that form.
        dateButton.setText(User.sysDate);
        // Created here so the spinner exists before the send button can be pressed.
        initProgressBar();
        // Decides whether the sending bank is picked from a list or typed, possibly only once a
        // network reply arrives.
        configureBankList();
        currencyToSpin = new ArrayAdapter<>(activity,
                R.layout.my_spinner);
        currencyToSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        depositBtn.setOnClickListener(this);
        transferBtn.setOnClickListener(this);
        companyBanksButton.setOnClickListener(this);
        allBanksButton.setOnClickListener(this);
        currencyBtn.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        confirm.setOnClickListener(this);
        chooseImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        allBanksToSpin = new ArrayAdapter<>(activity,
                R.layout.my_spinner);
        allBanksToSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Simulating a tap on the deposit tab runs the same onClick code that selects deposit
        // mode, colours both tabs and hides the bank section, so the screen starts in a consistent
        // state.
        depositBtn.performClick();

        // requests common information
        companyBanksToSpin = new ArrayAdapter<>(activity,
                R.layout.my_spinner);

        companyBanksToSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Fills the currency choices from the shared list and makes the first entry the default,
        // so User.currencyWithoutRated must hold at least one item or get(0) throws.
        for (CurrencyResult cr : User.currencyWithoutRated) {
            currencyToSpin.add(cr.getName());
        }
        currencyBtn.setText(User.currencyWithoutRated.get(0).getName());
        currencyToSpin.notifyDataSetChanged();

        // The switch is fetched until one reply has contained it; a reply without the key, or a
        // failure, leaves the loaded flag false, so the next instance asks again.
        if (!User.WebConfig_ShowTransferFromMyBankAccountDepositLoaded) {
            try {
                Retro.callGetWebConfigKeysValues(new NetworkResponse<List<KeyValues>>() {
                    @Override
                    public void onSuccess(List<KeyValues> response) {
                        for (int i = 0; i < response.size(); i++) {
                            // Key names are compared in lower case, so the key matches in any
                            // casing; only the value "true", in any casing, keeps the mode tabs
                            // visible.
                            if (response.get(i).getKeySymbol().toLowerCase().equals("ShowTransferFromMyBankAccountDeposit".toLowerCase())) {
                                User.WebConfig_ShowTransferFromMyBankAccountDeposit_value = response.get(i).getKeyValue().toLowerCase();
                                User.WebConfig_ShowTransferFromMyBankAccountDepositLoaded = true;
                                if (!response.get(i).getKeyValue().toLowerCase().equals("true")) {
                                    optionsLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed request is ignored; the tab row then depends only on the cached
                        // value checked below.
                        return;
                    }
                }, "ShowTransferFromMyBankAccountDeposit".toLowerCase());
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
        // Applies the cached value at once for instances created after the switch was loaded; a
        // reply that arrives later hides the row from its own callback. Only the tab row is made
        // INVISIBLE, so the form stays in the deposit mode chosen above.
        if (!User.WebConfig_ShowTransferFromMyBankAccountDeposit_value.equalsIgnoreCase("true")) {
            optionsLayout.setVisibility(View.INVISIBLE);
        }

        // Without a connection the bank lists are not requested and only a toast is shown; a later
        // tap on either bank button calls the same loaders again.
        if (!ConnectionUtil.isHasNetworkConnection(activity)) {
            Toast.makeText(activity, R.string.NoInternetConnection, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Company banks load first, and both calls share one try block, so an exception
                // from the first skips RequestAllBanks.
                RequestBankCompany();
                RequestAllBanks();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Mirrors the tab switch for the ShowAllBanksList key. When its value is anything but "true",
     * the list button and its layout are hidden and the free-text bank field is shown.
     * bankTypeIsList also becomes false, so send reads the typed name.
     */
    private void configureBankList() {
        if (!User.WebConfig_ShowAllBanksListLoaded) {
            try {
                Retro.callGetWebConfigKeysValues(new NetworkResponse<List<KeyValues>>() {

                    @Override
                    public void onSuccess(List<KeyValues> response) {
                        for (int i = 0; i < response.size(); i++) {
                            if (response.get(i).getKeySymbol().toLowerCase().equals("ShowAllBanksList".toLowerCase())) {
                                User.WebConfig_ShowAllBanksListLoaded = true;
                                User.WebConfig_ShowAllBanksList_value = response.get(i).getKeyValue().toLowerCase();
                                if (!response.get(i).getKeyValue().toLowerCase().equals("true")) {
                                    bankTypeIsList = false;
                                    edt_withdrawBank.setVisibility(View.VISIBLE);
                                    allBanksButton.setVisibility(View.INVISIBLE);
                                    layout_withdrawBank.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        return;
                    }
                }, "ShowAllBanksList".toLowerCase());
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
        // Applied from the cache at once; as with the tab switch, the reply callback makes the
        // same change if it arrives later.
        if (!User.WebConfig_ShowAllBanksList_value.equalsIgnoreCase("true")) {
            bankTypeIsList = false;
            edt_withdrawBank.setVisibility(View.VISIBLE);
            allBanksButton.setVisibility(View.INVISIBLE);
            layout_withdrawBank.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills allBanksToSpin either from one network call, whose result is copied into User.allBanks
     * and marked loaded, or straight from that cache on later calls. Both paths show the first
     * bank name on the button, so each tap on the bank button rebuilds the adapter but reaches the
     * network only until one reply has succeeded.
     */
    private void RequestAllBanks() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        if (!User.allBanksLoaded) {
            Retro.callGetAllBanks(new NetworkResponse<List<BankData>>() {
                                      @Override
                                      public void onSuccess(List<BankData> response) {
                                          // The adapter is cleared before refilling so a repeated
                                          // reply or cache reload never duplicates names.
                                          allBanksToSpin.clear();

                                          for (int i = 0; i < response.size(); i++) {
                                              allBanksToSpin.add(response.get(i).getBankName());
                                          }
                                          allBanksToSpin.notifyDataSetChanged();
                                          // An empty reply leaves the adapter empty and the
                                          // button as it was.
                                          if (allBanksToSpin.getCount() > 0)
                                              allBanksButton.setText(allBanksToSpin.getItem(0));
                                          // The cache is replaced rather than appended to, so it
                                          // mirrors the latest reply.
                                          User.allBanks.clear();
                                          User.allBanks.addAll(response);
                                          User.allBanksLoaded = true;
                                      }

                                      @Override
                                      public void onFailure(String msg) {
                                          return;
                                      }
                                  }
            );
        } else {
            allBanksToSpin.clear();
            for (int i = 0; i < User.allBanks.size(); i++) {
                allBanksToSpin.add(User.allBanks.get(i).getBankName());
            }
            allBanksToSpin.notifyDataSetChanged();
            if (allBanksToSpin.getCount() > 0)
                allBanksButton.setText(allBanksToSpin.getItem(0));
        }
    }

    /**
     * Same pattern for the company accounts, keyed by account name: the first reply fills the
     * adapter and the User.companyBanks cache, and later calls rebuild the adapter from that
     * cache.
     */
    private void RequestBankCompany() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        if (!User.companyBanksLoaded) {
            // The cache is emptied before the request rather than in the callback, so between the
            // request and its reply it holds nothing while the loaded flag is still false.
            User.companyBanks.clear();
            Retro.callGetCompanyBank(new NetworkResponse<List<CompanyBank>>() {
                 @Override
                 public void onSuccess(List<CompanyBank> response) {
                     companyBanksToSpin.clear();
                     for (int i = 0; i < response.size(); i++) {
                         companyBanksToSpin.add(response.get(i).getAccountName());
                     }
                     // An empty reply leaves the button text unchanged.
                     if(response.size()>0) {
                         companyBanksButton.setText(response.get(0).getAccountName());
                     }
                     // Appended rather than replaced; the clear before the request is what keeps
                     // old entries out.
                     User.companyBanks.addAll(response);
                     User.companyBanksLoaded = true;
                 }

                 @Override
                 public void onFailure(String msg) {
                     return;
                 }
             }
            );
        } else {
            companyBanksToSpin.clear();
            for (int i = 0; i < User.companyBanks.size(); i++) {
                companyBanksToSpin.add(User.companyBanks.get(i).getAccountName());
            }

            if(User.companyBanks.size()>0) {
                companyBanksButton.setText(User.companyBanks.get(0).getAccountName());
            }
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


    //============================================
    // CLICK LISTENERS
    //============================================

    @Override
    public void onClick(View v) {
        // Records whether clear found the transfer section open, because resetting the image falls
        // through into the deposit tab case and switches the mode.
        boolean isTransfer = false;
        switch (v.getId()) {
            case R.id.DepositSlipButton:
                // Where runtime permissions apply, the chooser opens only through the permission
                // path; otherwise it opens at once.
                if (shouldAskPermissions()) {  // API 23
                    verifyStoragePermissions(activity);
                } else {
                    pickTheFile();
                }
                break;
            case R.id.btn_Date:
                new DatePickerDialog(activity, R.style.MyCalendarDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month,
                                                  int day) {

                                // sysDate is read as day-month-year split on dashes, and the test
                                // rejects any picked date later than sysDate by comparing year,
                                // then month, then day, with month + 1 because the picker's month
                                // is zero-based. For example, the same year and month as sysDate
                                // with a day one higher meets the third branch and shows the
                                // invalid date toast, while sysDate itself or any earlier date is
                                // accepted.
                                if (Integer.parseInt(User.sysDate.split("-")[2]) < year
                                        || (Integer.parseInt(User.sysDate.split("-")[2]) == year
                                        && Integer.parseInt(User.sysDate.split("-")[1]) < month + 1)
                                        || (Integer.parseInt(User.sysDate.split("-")[2]) == year
                                        && Integer.parseInt(User.sysDate.split("-")[1]) == month + 1
                                        && Integer.parseInt(User.sysDate.split("-")[0]) < day)) {
                                    Toast.makeText(getActivity(), R.string.Not_valid_Date, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Written without zero padding, in the same day-month-year
                                    // order that the picker's starting values below parse back.
                                    dateButton.setText(day + "-" + (month + 1) + "-" + year);
                                }
                            }
                        },
                        Integer.parseInt(dateButton.getText().toString().split("-")[2]),
                        Integer.parseInt(dateButton.getText().toString().split("-")[1]) - 1,
                        Integer.parseInt(dateButton.getText().toString().split("-")[0])).show();
                break;
            // No break: after dropping the image the code falls through into the deposit tab case,
            // which, with gotImage now false, shows the chooser layout again and selects deposit
            // mode.
            case R.id.DepositSlipLocationDelete:
                gotImage = false;
                imageViewLayout.setVisibility(View.GONE);
            case R.id.depositBtn:
                depositInBankType = true;
                depositBtn.setBackgroundColor(Utils.getAttributeColor(depositBtn.getContext(), R.attr.selectedBtnColor));
                transferBtn.setBackgroundColor(Utils.getAttributeColor(depositBtn.getContext(), R.attr.unSelectedBtnColor));
                // With an image picked, the preview layout takes the place of the chooser layout.
                if (gotImage) {
                    imageViewLayout.setVisibility(View.VISIBLE);
                }else{
                    depositView.setVisibility(View.VISIBLE);
                }
                bankView.setVisibility(View.GONE);
                break;
            // Both deposit layouts are hidden, but gotImage and bitmap are kept, so returning to
            // the deposit tab shows the same preview.
            case R.id.bankTransferBtn:
                imageViewLayout.setVisibility(View.GONE);
                depositView.setVisibility(View.GONE);
                depositInBankType = false;
                bankView.setVisibility(View.VISIBLE);
                depositBtn.setBackgroundColor(Utils.getAttributeColor(depositBtn.getContext(), R.attr.unSelectedBtnColor));
                transferBtn.setBackgroundColor(Utils.getAttributeColor(depositBtn.getContext(), R.attr.selectedBtnColor));
                break;
            // Rebuilds the company list from cache or network before opening the dialog; if
            // nothing has loaded yet, the dialog opens on whatever the adapter holds, which may be
            // nothing.
            case R.id.btnDepositBank:
                try {
                    RequestBankCompany();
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

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder.setTitle(R.string.choose);
                builder.setAdapter(companyBanksToSpin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The button text itself is the selection; send reads it back as the
                        // withdraw bank.
                        companyBanksButton.setText(companyBanksToSpin.getItem(i));
                    }
                });
                builder.create().show();
                break;


            case R.id.btn_Currency:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builder1.setTitle(R.string.choose);
                builder1.setAdapter(currencyToSpin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The chosen currency is kept only as the button text, which send copies
                        // into the body.
                        currencyBtn.setText(currencyToSpin.getItem(i));
                    }
                });
                builder1.create().show();
                break;
            // Same load-then-choose flow as the company banks, here for the sending bank list.
            case R.id.btn_withdrawBank:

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

                AlertDialog.Builder builderBank = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                builderBank.setTitle(R.string.choose);
                builderBank.setAdapter(allBanksToSpin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        allBanksButton.setText(allBanksToSpin.getItem(i));
                    }
                });
                builderBank.create().show();
                break;
            case R.id.clear:
                if (bankView.getVisibility() == View.VISIBLE) {
                    isTransfer = true;

                }
                // Reuses the delete handler, which also falls through to deposit mode; the saved
                // isTransfer flag restores the transfer tab afterwards.
                deleteImage.performClick();
                dateButton.setText(User.sysDate);
                // The bank buttons are reset to the first entry only when their lists hold entries.
                if (allBanksToSpin.getCount() > 0) {
                    allBanksButton.setText(allBanksToSpin.getItem(0));
                }
                if (companyBanksToSpin.getCount() > 0) {
                    companyBanksButton.setText(companyBanksToSpin.getItem(0));
                }
                // Relies on at least one currency, which onCreateView already required for its
                // default.
                currencyBtn.setText(currencyToSpin.getItem(0));
                amountET.setText("");
                edt_withdrawBank.setText("");
                accountNumberET.setText("");
                branchET.setText("");
                swiftET.setText("");
                if (isTransfer) {
                    transferBtn.performClick();
                }

                break;
            case R.id.send:
                // The spinner is shown first, so each validation failure below dismisses it before
                // returning, and sendDeposit dismisses it on each outcome.
                progessDialogSpinner.show();
                Double amount;
                long accountNumber = 0;
                String swift = "";
                if (TextUtils.isEmpty(amountET.getText())) {
                    Toast.makeText(activity, R.string.enterAmount, Toast.LENGTH_SHORT).show();
                    progessDialogSpinner.dismiss();
                    return;
                }
                try {
                    // Any text that Double.parseDouble rejects gives the validAmount toast; zero
                    // and negative values are refused by the next check, so "0" fails there while
                    // "12.5" passes.
                    amount = Double.parseDouble(amountET.getText().toString());
                } catch (NumberFormatException nfe) {
                    Toast.makeText(activity, R.string.validAmount, Toast.LENGTH_SHORT).show();
                    progessDialogSpinner.dismiss();
                    return;
                }

                if (amount <= 0) {
                    Toast.makeText(activity, R.string.validAmount, Toast.LENGTH_SHORT).show();
                    progessDialogSpinner.dismiss();
                    return;
                }

                // Only transfer mode requires the account, branch and bank details; deposit mode
                // needs just the amount.
                if (!depositInBankType) {
                    if (TextUtils.isEmpty(accountNumberET.getText())) {
                        Toast.makeText(activity, R.string.accountNumberEnter, Toast.LENGTH_SHORT).show();
                        progessDialogSpinner.dismiss();
                        return;
                    }
                    try {
                        // Parsed as a long, so leading zeros are lost, for example "00123" is sent
                        // as 123, and a number above Long.MAX_VALUE or text with non-digit
                        // characters gives the accNumberValid toast.
                        accountNumber = Long.parseLong(accountNumberET.getText().toString());
                    } catch (NumberFormatException nfe) {
                        Toast.makeText(activity, R.string.accNumberValid, Toast.LENGTH_SHORT).show();
                        progessDialogSpinner.dismiss();
                        return;
                    }

                    if (TextUtils.isEmpty(branchET.getText())) {
                        Toast.makeText(activity, R.string.countBranchValue, Toast.LENGTH_SHORT).show();
                        progessDialogSpinner.dismiss();
                        return;
                    } else {
                        if (TextUtils.isEmpty(swiftET.getText())) {
                            // An empty SWIFT code is sent as a single space rather than an empty
                            // string.
                            swift = " ";
                        } else {
                            swift = swiftET.getText().toString();
                        }
                        if (!bankTypeIsList) {
                            try {
                                edt_withdrawBank.getText().toString();
                            } catch (Exception e) {
                                Toast.makeText(activity, R.string.bankName, Toast.LENGTH_SHORT).show();
                                progessDialogSpinner.dismiss();
                                return;
                            }
                        }
                    }
                }
                // prepares the information for sending
                final DepositBody depositBody = new DepositBody();
                // Fields shared by both modes: the shown date, the chosen company account as
                // withdraw bank, the currency text and the parsed amount.
                depositBody.setDate(dateButton.getText().toString());
                depositBody.setWithdrawBank(companyBanksButton.getText().toString());
                depositBody.setCurrency(currencyBtn.getText().toString());
                depositBody.setAmount(amount);
                // Type 0 marks a deposit and 1 a transfer; each branch sets it just before
                // sending.
                if (depositInBankType) {
                    if (gotImage) {
                        // With a slip image, the send waits for ImageStringConverter to turn the
                        // bitmap into a string; the body is completed and sent from that callback,
                        // with a file name built from the current time in milliseconds plus a .jpg
                        // suffix.
                        new ImageStringConverter().convert(bitmap, new ConversionInterface() {
                            @Override
                            public void conversionDone(String result) {
                                depositBody.setFileContent(result);
                                depositBody.setFileName(System.currentTimeMillis() + ".jpg");
                                depositBody.setContentType("JPG");
                                depositBody.setType(!depositInBankType ? 1 : 0);
                                sendDeposit(depositBody);
                            }
                        });
                    } else {
                        depositBody.setType(depositInBankType ? 0 : 1);
                        sendDeposit(depositBody);
                    }
                } else {
                    // The sending bank comes from the list button or, when the list is switched
                    // off, from the free-text field.
                    if (bankTypeIsList) {
                        depositBody.setFromBank(allBanksButton.getText().toString());
                    } else {
                        depositBody.setFromBank(edt_withdrawBank.getText().toString());
                    }
                    depositBody.setAccountNumber(accountNumber);
                    depositBody.setCountryBranch(branchET.getText().toString());
                    depositBody.setSwiftCode(swift);
                    depositBody.setType(!depositInBankType ? 1 : 0);
                    sendDeposit(depositBody);
                }
                break;
        }
    }

    /**
     * Posts the body through Retro. A reply dismisses the spinner and shows its message with
     * shouldDismiss set, so pressing OK also leaves this screen; a failure shows the error text
     * and keeps the form filled. Set-up exceptions only dismiss the spinner and log, with no
     * dialog.
     */
    private void sendDeposit(DepositBody depositBody) {
        try {
            Retro.callSendDeposit(new NetworkResponse<ReplyMessage>() {
                @Override
                public void onSuccess(ReplyMessage response) {
                    progessDialogSpinner.dismiss();
                    showAlertDialog(response.getMessage(), true);
                }

                @Override
                public void onFailure(String msg) {
                    progessDialogSpinner.dismiss();
                    showAlertDialog(msg, false);
                }
            }, depositBody);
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

    //============================================
    // File Picker handling
    //============================================


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        // requestCode is not checked, so any successful result carrying data is treated as the
        // picked image; pickTheFile starts its request with code 0.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (imageReturnIntent != null) {
                    {
                        // gets file path and temporary holds it
                        File file = null;
                        // The flag is set before the stream is opened, so from here the deposit
                        // tab shows the preview layout.
                        gotImage = true;
                        InputStream imageStream = null;
                        file = new File(imageReturnIntent.getData().getPath());
                        try {
                            // The content resolver reads the chosen URI directly; a
                            // FileNotFoundException is only logged.
                            imageStream = activity.getContentResolver().openInputStream(imageReturnIntent.getData());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The full-size bitmap stays in memory until send converts it.
                        bitmap = BitmapFactory.decodeStream(imageStream);
                        depositView.setVisibility(View.GONE);
                        imageViewLayout.setVisibility(View.VISIBLE);
                        imagePreview.setImageBitmap(bitmap);
                        imageFile = file;
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    /**
     * Shows msg with an OK button; when shouldDismiss is true, OK pops the fragment back stack,
     * which leaves the form after a successful send.
     */
    void showAlertDialog(String msg, final boolean shouldDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (shouldDismiss) {
                    activity.getFragmentManager().popBackStack();
                }
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Looks up the file path held in the media DATA column for a content URI by reading the first
     * row of the query; the cursor is closed in finally whether the lookup returns or throws, and
     * getColumnIndexOrThrow throws IllegalArgumentException when the column is absent.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Request code passed with the permission request; onRequestPermissionsResult does not compare
     * it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /********
     * IMAGE CHOOSER HANDLER
     ************/

    protected boolean shouldAskPermissions() {
        // API levels above 22 grant dangerous permissions at run time, so only those levels take
        // the permission check.
        return (Build.VERSION.SDK_INT > 22);
    }

    /**
     * Only the write permission is checked, but both read and write are requested together; if
     * write is already granted the chooser opens at once.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            pickTheFile();
        }
    }

    /**
     * Asks any app that handles image content for one picture; the result comes back to
     * onActivityResult.
     */
    void pickTheFile() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the permission instead of reading grantResults; if the user denied it, nothing
        // happens and the chooser stays closed.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Now the user can pick an image
            pickTheFile();
        }
    }

    private void initProgressBar() {
        // A bar that is currently showing is kept, so a visible spinner remains the one that send
        // and its callbacks dismiss.
        if (progessDialogSpinner == null || !progessDialogSpinner.isShowing()) {
            progessDialogSpinner = new LoadingProgressBar(activity);
        }
    }

    /**
     * Callback for ImageStringConverter.convert; conversionDone receives the image as a string,
     * which send stores as the body's file content.
     */
    public interface ConversionInterface {
        void conversionDone(String result);
    }
}
