/*
 * A settings dialog that lets the user pick a language, a dark or light theme, a news record count
 * and a news validity period, and then applies them. Pressing save and confirming writes the
 * choices to shared preferences and to static User fields. It then calls the language update
 * endpoint; on success it empties the cached User lists, reloads sub-accounts, custodiants and the
 * watchlist, and asks MainActivity to change the locale. A watchlist broadcast receiver is shared
 * between getWatchlist, which registers it, and onDestroy, which unregisters it. onStart can also
 * flip the language straight away when its arguments ask for it.
 */
package tea1.mobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.Configurations;
import tea1.mobile.Result.AccountsResult;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.CustodiantResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.ThemeUtils;
import tea1.mobile.view.control.teaDialogFragment;

public class SettingsFragment extends teaDialogFragment {


    /**
     * Log tag used when unregistering the watchlist receiver fails.
     */
    private static final String TAG = "settingsTag";
    Context context;
    EditText newsRecordsNumTxt;
    View settingsView;
    SharedPreferences sharedPref;
    /**
     * Holds 1 while arBtn is checked and 2 while enBtn is checked; it is loaded from preferences
     * in onCreateView and copied to User.language only when the save is confirmed.
     */
    int lang = 0;
    /**
     * Fallback record count, used when the stored count is zero or negative and when the text
     * field is empty at save time.
     */
    long newsListNumOfRecords = 10;/*default num of records for news list */
    /**
     * Set at save time by comparing User.language with lang before the new value is written; a
     * true value skips the setMenuItemAction refresh after the locale change.
     */
    private boolean langChanged;
    private Button newsValidatyBtn;
    /**
     * Fallback validity period, replaced by a positive stored value or by a pick from the 1 to 30
     * list.
     */
    private int newsValidatyDays = 7;
    /**
     * Holds an AppTheme value; it starts as Dark and is overwritten from preferences before the
     * buttons are set.
     */
    private int theme = AppTheme.Dark.value;
    /**
     * Receiver registered on the activity by getWatchlist; it is kept so it can be unregistered
     * before a new one is registered and again in onDestroy.
     */
    private WatchListFragment.WatchListReceiver receiver;

    /**
     * Maps each theme to the int stored in preferences and passed to ThemeUtils.changeToTheme:
     * Dark is 2 and light is 1.
     */
    public enum AppTheme {
        Dark(2),
        light(1);

        public int value;

        AppTheme(int value) {
            this.value = value;
        }
    }


    /**
     * Builds the dialog and wires every control, then loads the stored values into them. The radio
     * listeners are attached before the stored values are applied, so checking a button from
     * preferences also runs its listener, which unchecks the other button and sets lang or theme
     * again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        settingsView = inflater.inflate(R.layout.fragment_settings_dialog, container, false);
        ((MainActivity) getActivity()).searchBtn.setQuery("", false);
        ((MainActivity) getActivity()).searchBtn.setIconified(true);


        // Dismisses this dialog first, then asks MainActivity (reached through its static
        // globalContext) to run the first password change.
        Button chanedePassBtn = settingsView.findViewById(R.id.changePassBtn);
        chanedePassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsFragment.this.dismiss();
                ((MainActivity) MainActivity.globalContext).changeFirstPassword();
            }
        });

        /*second password part*/
        if (User.systemHasSecondLogin) {
            // The second password button is only shown when the system has a second login; its
            // label and action depend on whether this user already has a second factor.
            Button chanedeSecondPassBtn = settingsView.findViewById(R.id.changeSecondPassBtn);
            chanedeSecondPassBtn.setVisibility(View.VISIBLE);
            if (!User.hasSecondFactor)/*this user does not have second pass*/ {
                // With no second factor the label becomes the create text and the click runs
                // createSecondPassword; otherwise the layout's label stays and the click runs
                // changeSecondPassword.
                chanedeSecondPassBtn.setText(R.string.create_second_pass);
                chanedeSecondPassBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsFragment.this.dismiss();
                        ((MainActivity) MainActivity.globalContext).createSecondPassword();
                    }
                });
            } else {

                chanedeSecondPassBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsFragment.this.dismiss();
                        ((MainActivity) MainActivity.globalContext).changeSecondPassword();
                    }
                });
            }
        }

        Toolbar tbar = settingsView.findViewById(R.id.appbar);
        tbar.setTitle(R.string.Settings);

                /* add listener to back button*/
        tbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After dismissing, the menu item for MainActivity.currentFragment is checked
                // again, and the dashboard is minimized again; any exception thrown by these steps
                // is ignored.
                SettingsFragment.this.dismiss();
                try {
                    ((MainActivity) getActivity()).getNavigationView().getMenu().findItem(MainActivity.currentFragment).setChecked(true);
                    if (MainActivity.currentFragment == R.id.dashboard)
                        ((MainActivity) getActivity()).minimize();
                } catch (Exception e) {
                }
            }
        });

        LinearLayout ll = settingsView.findViewById(R.id.SettingsContainerLayout);
        final RadioButton enbtn = (RadioButton) settingsView.findViewById(R.id.enBtn);
        final RadioButton arbtn = (RadioButton) settingsView.findViewById(R.id.arBtn);
        // When a button becomes checked, its listener unchecks the other button and records the
        // choice in lang; unchecking does nothing, so lang keeps the last checked value.
        enbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (enbtn.isChecked()) {
                    arbtn.setChecked(false);
                    lang = 2;
                }
            }
        });
        arbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (arbtn.isChecked()) {
                    enbtn.setChecked(false);
                    lang = 1;
                }
            }
        });


        // Same pairing for the theme buttons, recording AppTheme values in theme.
        final RadioButton darkThemeBtn = (RadioButton) settingsView.findViewById(R.id.darkThemeBtn);
        final RadioButton lightThemeBtn = (RadioButton) settingsView.findViewById(R.id.lightThemeBtn);
        darkThemeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (darkThemeBtn.isChecked()) {
                    lightThemeBtn.setChecked(false);
                    theme = AppTheme.Dark.value;
                }
            }
        });
        lightThemeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (lightThemeBtn.isChecked()) {
                    darkThemeBtn.setChecked(false);
                    theme = AppTheme.light.value;
                }
            }
        });


        final Button saveBtn = (Button) settingsView.findViewById(R.id.saveBtn);
        final String[] arr = getResources().getStringArray(R.array.LangArr);
        final ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.my_spinner, arr);
        context = getActivity();
        // Opens the private preferences file named by the preference_file_key resource; the same
        // instance is reused at save time and in onStart.
        sharedPref = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A missing stored language falls back to User.language, and a missing stored theme falls
        // back to Configurations.defaultTheme.
        lang = sharedPref.getInt(getString(R.string.savedLang), User.language);
        theme = sharedPref.getInt(getString(R.string.savedTheme), Configurations.defaultTheme);

        // Any value other than 1 or 2 leaves both language buttons unchecked, and lang keeps that
        // value until the user picks one.
        if (lang == 1) {
            arbtn.setChecked(true);
        } else if (lang == 2) {
            enbtn.setChecked(true);
        }
        // Cleared here and set again only at save time.
        langChanged = false;


        if (theme == AppTheme.Dark.value) {
            darkThemeBtn.setChecked(true);
        } else if (theme == AppTheme.light.value) {
            lightThemeBtn.setChecked(true);
        }

        final SettingsFragment dialog = this;
        // The save button only shows a confirmation that cannot be cancelled; nothing is stored or
        // sent until its OK button is pressed.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                builder.setMessage(getString(R.string.SettinsSavedSuccesfully));
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {

                        // This must run before User.language is overwritten, or the comparison
                        // would always find the two equal.
                        if (User.language != lang) {
                            langChanged = true;
                        } else {
                            langChanged = false;
                        }
                        User.language = lang;
                        // An empty field falls back to newsListNumOfRecords; text that
                        // Long.parseLong cannot read throws here, before any preference is
                        // written.
                        if (newsRecordsNumTxt.getText() != null && newsRecordsNumTxt.getText().length() > 0)
                            User.newsNumberOfRecords = Long.parseLong(newsRecordsNumTxt.getText().toString());
                        else
                            User.newsNumberOfRecords = newsListNumOfRecords;

                        User.newsValidatyDays = newsValidatyDays;
                        // All four values go into one commit, which writes synchronously; theme is
                        // saved from the field, not from User.
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putInt(getString(R.string.savedLang), User.language);
                        editor.putLong(getString(R.string.numOfNewsRecords), User.newsNumberOfRecords);
                        editor.putInt(getString(R.string.newsValidaty), User.newsValidatyDays);
                        editor.putInt(getString(R.string.savedTheme), theme);
                        editor.commit();
                        // The bundle tells changeLocale the default language, and langCode is sent
                        // to the server: language 2 gives "en" and "en_US", and any other value
                        // gives "ar" and "ar-EG".
                        final Bundle b = new Bundle();
                        String langCode = "ar-EG";
                        if (User.language == 2) {
                            b.putString("defaultLang", "en");
                            langCode = "en_US";
                        } else {
                            b.putString("defaultLang", "ar");
                            langCode = "ar-EG";
                        }
                        try {
                            // On success the calls chain as follows: the cached lists are cleared,
                            // sub-accounts are requested for User.accountid, and getWatchlist
                            // starts at once without waiting for the sub-accounts reply.
                            Retro.callUpdateLanguage(new NetworkResponse<Integer>() {
                                @Override
                                public void onSuccess(Integer value) {
                                    clearLists();
                                    try {
                                        Retro.callRetrofitGetSubAccounts(new NetworkResponse<List<AccountsResult>>() {
                                            @Override
                                            public void onSuccess(List<AccountsResult> list) {
                                                // If any step in this chain hits a null,
                                                // currentFragment falls back to R.id.getWatchList so
                                                // the bundle still gets a valid fragment id.
                                                try {
                                                    ((MainActivity) getActivity()).getNavigationView().getMenu().findItem(MainActivity.currentFragment).setChecked(true);
                                                } catch (NullPointerException e) {
                                                    MainActivity.currentFragment = R.id.getWatchList;
                                                }
                                                // The fragment id is stored under "CurrentFragment"
                                                // before changeLocale receives the bundle.
                                                b.putInt("CurrentFragment", MainActivity.currentFragment);
                                                ((MainActivity) context).changeLocale(b);
                                                dismiss();
                                                // dialog was set to this fragment, so both calls
                                                // target the same dialog.
                                                dialog.dismiss();

                                                // The dashboard is only minimized. When the language
                                                // did not change, currentFragment is first set to -1
                                                // and then setMenuItemAction is called with the
                                                // saved id. When the language did change, only
                                                // changeLocale acts.
                                                if (MainActivity.currentFragment == R.id.dashboard)
                                                    ((MainActivity) getActivity()).minimize();
                                                else if (!langChanged) {
                                                    int tempFragment = MainActivity.currentFragment;
                                                    MainActivity.currentFragment = -1;
                                                    ((MainActivity) getActivity()).setMenuItemAction(tempFragment);
                                                }
                                                // Requests custodiants once for each account in
                                                // User.accounts, using getCustomeraccountid as a
                                                // string; both callbacks are empty, so replies are
                                                // not handled here.
                                                for (int i = 0; i < User.accounts.size(); i++) {
                                                    try {
                                                        Retro.callRetrofitGetCustodiants(new NetworkResponse<CustodiantResponse>() {
                                                            @Override
                                                            public void onSuccess(CustodiantResponse value) {

                                                            }

                                                            @Override
                                                            public void onFailure(String error) {

                                                            }
                                                        }, String.valueOf(User.accounts.get(i).getCustomeraccountid()));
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

                                            @Override
                                            public void onFailure(String error) {
                                                // On failure it logs, closes the dialog, and shows a
                                                // toast only while the fragment is still attached.
                                                Log.d("logInTag", error);
                                                dismiss();
                                                dialog.dismiss();
                                                if (getActivity() != null)
                                                    Toast.makeText(getActivity(), R.string.TryAgain, Toast.LENGTH_LONG).show();
                                            }
                                        }, 0L+User.accountid);
                                        // Runs while the sub-accounts request is still pending.
                                        getWatchlist();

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
                                public void onFailure(String error) {
                                    // On failure the dialog closes and a retry toast is shown; the
                                    // preferences and User fields saved above remain.
                                    dismiss();
                                    dialog.dismiss();
                                    if (getActivity() != null)
                                        Toast.makeText(getActivity(), R.string.TryAgain, Toast.LENGTH_LONG).show();
                                }
                            }, langCode);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }/*********end calling update language  API **********/

                        // The theme is applied as soon as the language call has been started,
                        // without waiting for its reply; a theme value that matches neither
                        // AppTheme changes nothing.
                        if (theme == AppTheme.Dark.value)
                            ThemeUtils.changeToTheme(getActivity(), AppTheme.Dark.value);
                        else if (theme == AppTheme.light.value)
                            ThemeUtils.changeToTheme(getActivity(), AppTheme.light.value);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();

            }
        });
        /*start News part*/
        newsRecordsNumTxt = settingsView.findViewById(R.id.numOfNewsRecords);
        // This button shows the day count and opens the 1 to 30 picker below.
        newsValidatyBtn = settingsView.findViewById(R.id.NewsValidatyComboBox);

        // Stored values that are zero or negative are replaced by the field defaults: a stored 0
        // shows 10, and a stored 25 shows 25.
        long temp = sharedPref.getLong(getString(R.string.numOfNewsRecords), User.newsNumberOfRecords);
        newsListNumOfRecords = (temp <= 0) ? newsListNumOfRecords : temp;
        // The int preference is widened into temp and cast back after the same positive check; a
        // stored 0 shows 7.
        temp = sharedPref.getInt(getString(R.string.newsValidaty), User.newsValidatyDays);
        newsValidatyDays = (temp <= 0) ? newsValidatyDays : (int) temp;
        newsValidatyBtn.setText(newsValidatyDays + "");
        newsRecordsNumTxt.setText(newsListNumOfRecords + "");
        // Index i holds i + 1, so the list runs from 1 to 30; picking index 6 gives 7 days.
        Integer[] days = new Integer[30];
        for (int i = 0; i < 30; i++) {
            days[i] = new Integer(i + 1);
        }
        final ArrayAdapter newsValidatyAdapter = new ArrayAdapter(getActivity(), R.layout.my_spinner, days);

        newsValidatyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                builder.setTitle(R.string.ChooseDaysNumber);

                // A pick updates the label and newsValidatyDays right away, but it is stored only
                // when the save is confirmed.
                builder.setAdapter(newsValidatyAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        newsValidatyBtn.setText(newsValidatyAdapter.getItem(which).toString());
                        // getItem returns the boxed Integer from days, which is unboxed through
                        // the cast.
                        newsValidatyDays = (int) newsValidatyAdapter.getItem(which);
                    }
                });
                builder.show();
            }
        });
        /*ene News part*/
        setupUI(ll);
        // setupUI has just been applied to the whole settings container, so touches outside the
        // text field hide the keyboard.
        return settingsView;
    }

    /**
     * Reloads currency data, then sets every loaded flag to false and empties the cached User
     * lists. Any exception stops the remaining steps and is only printed. User.accounts is the
     * only list checked for null.
     */
    private void clearLists() {
        try {
            User.loadCurrency();
            User.stocksLoaded = false;
            User.watchListLoaded = false;
            User.execRulesLoaded = false;
            User.conditionalTypesLoaded = false;
            User.orderItemsLoaded = false;
            User.orderstatusLoaded = false;
            User.icsOrderStatusLoaded = false;
            User.sellTypesLoaded = false;
            User.InboxMsgTypesLoaded = false;
            User.formsLoaded = false;

            User.forms.clear();
            User.sellTypesToRead.clear();

            User.buyTypesLoaded = false;
            User.buyTypesToRead.clear();


            User.orderItems.clear();
            User.orderstatus.clear();
            User.custodiants.clear();
            if (User.accounts != null)
                User.accounts.clear();
            User.watchListResults.clear();
            User.stocks.clear();
            User.execRuleList.clear();
            User.conditionTypesList.clear();
            User.inboxMsgTypes.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the watchlist. On success it sends a "subscripe" message for "watchlist" to the
     * prices hub, replaces any earlier receiver with a new one for the WATCHLIST action in the
     * default category, then marks the watchlist loaded and replaces the contents of
     * User.watchListResults. A failure reply is ignored.
     */
    public void getWatchlist() {
        try {
            Retro.callRetrofitGetWatchList(new NetworkResponse<List<WatchListResult>>() {
                @Override
                public void onSuccess(final List<WatchListResult> value) {

                    SignalRService.sendMessage(HubType.PricesHub, "subscripe", "watchlist", "-1");
                    if (getActivity() != null)
                        try {
                            // Unregistering a receiver that is not registered, including a null
                            // one on the first run, throws; the exception is logged and execution
                            // continues to the new registration.
                            getActivity().unregisterReceiver(receiver);
                        } catch (IllegalArgumentException e) {
                            Log.d(TAG, Log.getStackTraceString(e));
                        } catch (Exception e) {
                            Log.d(TAG, Log.getStackTraceString(e));
                        }

                    receiver = new WatchListFragment.WatchListReceiver();
                    IntentFilter filter = new IntentFilter("tea1.mobile.TeaUtil.action.WATCHLIST");
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    // Registration is skipped once the fragment is detached, but the User
                    // watchlist data is still updated.
                    if (getActivity() != null)
                        getActivity().registerReceiver(receiver, filter);
                    User.watchListLoaded = true;
                    User.watchListResults.clear();
                    User.watchListResults.addAll(value);
                }

                @Override
                public void onFailure(String error) {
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
    public void onDestroy() {
        // The watchlist receiver that this screen registered on the activity goes with it.
        if (receiver != null && getActivity() != null)
            try {
                // Only IllegalArgumentException, thrown when the receiver is no longer registered,
                // is caught here.
                getActivity().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, Log.getStackTraceString(e));
            }
        super.onDestroy();
    }

    /**
     * Reads the "dummy" argument, so the arguments bundle and that key must be present. sharedPref
     * is set in onCreateView, which runs before onStart. When the value is "dummydo", the current
     * User settings are saved (theme excluded), the language is flipped, the server is updated,
     * and on success the locale is changed.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getArguments().get("dummy").equals("dummydo")) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(getString(R.string.savedLang), User.language);
            editor.putLong(getString(R.string.numOfNewsRecords), User.newsNumberOfRecords);
            editor.putInt(getString(R.string.newsValidaty), User.newsValidatyDays);
            editor.commit();
            final Bundle b = new Bundle();

            // Swaps the two language codes: 1 becomes 2 and 2 becomes 1, while 0 would become 3
            // and be treated as the "ar" branch below.
            User.language = 3 - User.language;
            String langCode = "ar-EG";
            if (User.language == 2) {
                b.putString("defaultLang", "en");
                langCode = "en_US";
            } else {
                b.putString("defaultLang", "ar");
                langCode = "ar-EG";
            }
            try {
                Retro.callUpdateLanguage(new NetworkResponse<Integer>() {
                    @Override
                    public void onSuccess(Integer value) {

                        // Unlike the save path, the menu lookup here has no null handling.
                        b.putInt("CurrentFragment", MainActivity.currentFragment);
                        ((MainActivity) context).changeLocale(b);
                        ((MainActivity) getActivity()).getNavigationView().getMenu().findItem(MainActivity.currentFragment).setChecked(true);

                        if (MainActivity.currentFragment == R.id.dashboard)
                            ((MainActivity) getActivity()).minimize();
                    }

                    // A failure leaves User.language flipped, although the server and the locale
                    // were not updated.
                    @Override
                    public void onFailure(String error) {
                    }
                }, langCode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }/*********end calling update language  API **********/
        }
    }

    //this function for hiding keyboard and nalso clear numNewsTxtRecords focus
    public void setupUI(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // The listener returns false, so the touch still reaches the view's own handling after
            // the keyboard is hidden.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(v);
                    if (newsRecordsNumTxt.isFocused())
                        newsRecordsNumTxt.clearFocus();

                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Recursion covers the whole subtree; EditText views get no listener, but their parent
            // containers do.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * Needs an attached activity, since getActivity() is dereferenced. INPUT_METHOD_SERVICE is the
     * static Context constant, here reached through an instance.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(getActivity().getBaseContext().INPUT_METHOD_SERVICE);

        // The flags value 0 hides the keyboard without extra conditions, using the touched view's
        // window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
