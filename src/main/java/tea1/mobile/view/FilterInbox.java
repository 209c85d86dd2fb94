/*
 * Shows a dialog that cannot be cancelled, where the user picks inbox filters: a message type, an
 * account, and a from/to date range. The chosen values go back to a target fragment. Starting
 * values come from the arguments bundle under the public key constants. The OK button writes the
 * current values under the same keys into an Intent and passes it to the target's
 * onActivityResult. The fields type, accountid, fromDate and toDate hold the live selection.
 * Spinner listeners and date-picker callbacks update them, while each spinner's button opens a
 * list dialog that only moves that spinner. Message types come from a cache on User, or from a
 * network call that refills the shared list in place.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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

import tea.mobile.view.publish.R;

import tea1.mobile.Result.AccountsResult;
import tea1.mobile.RetrofitAndSignalR.Reply.InboxMsgType;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.adapter.AccountListAdapter;

public class FilterInbox extends DialogFragment {
    /**
     * These keys are read from the arguments in onCreate and written into the result Intent on OK,
     * so the same names carry values both in and out.
     */
    public static final String TYPE = "type";
    public static final String ACCOUNTID = "accountId";
    public static final String DATEFROM = "fromDate";
    public static final String DATETO = "toDate";
    /// date
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Formats the dates returned by the pickers, while dateFormatwithLocale parses them. Both use
     * the same dd-MM-yyyy pattern with an English locale, so formatted text parses back to the
     * same day. For example, day 5 with zero-based month index 2 formats as 05-03-yyyy.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private TextView tvDateFrom;
    private TextView tvDateTo;
    private String fromDate;
    private String toDate;
    private String type;
    /**
     * -1 selects the synthetic all-accounts entry. If the arguments lack the key, getLong yields
     * 0.
     */
    private long accountid;
    private Spinner account;
    private Spinner msgType;
    private AccountListAdapter adapter;
    /**
     * Index 0 is always the synthetic all-accounts entry added in onCreateView; the User.accounts
     * entries follow it.
     */
    private ArrayList<AccountsResult> accountsList = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    private Button btnok;
    private Button btnClear;
    private Button accountBtn;
    private Button msgTypebtn;
    private SimpleDateFormat dateFormatwithLocale;
    private List<InboxMsgType> types;
    /**
     * Holds the target fragment that onSaveInstanceState removes, together with its request code,
     * so onResume can put it back.
     */
    private Fragment savedTarget;
    private int savedTargetRequestCode;
    ArrayAdapter<InboxMsgType> msgTypesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the strings stay null and accountid stays 0, so the date views start
        // with no text.
        if (getArguments() != null) {
            fromDate = getArguments().getString(DATEFROM);
            toDate = getArguments().getString(DATETO);
            type = getArguments().getString(TYPE);
            accountid = getArguments().getLong(ACCOUNTID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_filter_inbox, container, false);
        tvDateFrom = view.findViewById(R.id.textViewdatefrom);
        tvDateFrom.setOnClickListener(new myClickHandler());
        tvDateFrom.setText(fromDate);
        tvDateTo = view.findViewById(R.id.textViewateto);
        tvDateTo.setOnClickListener(new myClickHandler());
        tvDateTo.setText(toDate);
        // This formatter must exist before setDateRanges runs, because that method parses the text
        // views with it.
        dateFormatwithLocale = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // Reading the values back from the views makes the fields hold exactly the strings that
        // are displayed.
        fromDate = tvDateFrom.getText().toString();
        toDate = tvDateTo.getText().toString();
        // Builds both picker dialogs that myClickHandler later shows, starting from the dates now
        // in the text views.
        setDateRanges();
        // The back key and taps outside do not close the dialog; only toolbar navigation and OK
        // call dismiss.
        setCancelable(false);

        account = view.findViewById(R.id.AccountList);
        msgType = view.findViewById(R.id.messageType);
        accountBtn = view.findViewById(R.id.btn_AccountList);
        msgTypebtn = view.findViewById(R.id.btn_messageType);

        btnok = view.findViewById(R.id.ButtonOk);
        btnClear = view.findViewById(R.id.ButtonClear);
        Toolbar fragmentToolBar = view.findViewById(androidx.appcompat.R.id.search_bar);
        fragmentToolBar.setTitle(getString(R.string.FilterInbox));
        fragmentToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // When the cache flag is set, types refers to the User.inboxMsgTypes list itself.
        // Otherwise loadInboxTypes supplies a list that starts empty and is filled when the
        // request succeeds.
        if (User.InboxMsgTypesLoaded) {
            types = User.inboxMsgTypes;
        } else
            loadInboxTypes();
        // set type to adapter
        msgTypesAdapter = new ArrayAdapter<>(getActivity(), R.layout.my_spinner, types);

        // The adapter wraps the types list object itself, so loadInboxTypes can refill that list
        // and call notifyDataSetChanged to update the spinner.
        msgType.setAdapter(msgTypesAdapter);

        msgType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The symbol is the value returned on OK; the name is only shown on the button.
                type = msgTypesAdapter.getItem(position).getSymbol();
                msgTypebtn.setText(msgTypesAdapter.getItem(position).getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        msgTypebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the load on each tap while the cache flag is unset; it refills the same
                // list that the adapter built above holds.
                if (!User.InboxMsgTypesLoaded)
                    loadInboxTypes();
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                builderSingle.setTitle(R.string.SelectMsgType);
                builderSingle.setAdapter(msgTypesAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Choosing a row only moves the spinner; the spinner's listener then
                        // updates type and the button text.
                        msgType.setSelection(position);


                    }
                });
                AlertDialog alertD = builderSingle.create();
                alertD.setCanceledOnTouchOutside(true);
                alertD.show();
            }
        });
        // set selected value to type list
        int selectedItem = -1;
        // Restores the incoming type by comparing symbols. While types is still empty and loading,
        // nothing matches here, and the success callback in loadInboxTypes repeats this match.
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getSymbol().equals(type)) {
                selectedItem = i;
                break;
            }
        }
        if (selectedItem >= 0)
            msgType.setSelection(selectedItem);


        /// account spinner :
        accountsList.clear();
        // A synthetic entry with id -1 at position 0 stands for all accounts; Clear returns to it
        // by selecting position 0.
        AccountsResult tmp = new AccountsResult();
        tmp.setCustomeraccountid(-1);
        tmp.setCustomername(getString(R.string.ALL_Accounts));
        accountsList.add(tmp);
        // Spinner position n then maps to User.accounts index n-1.
        accountsList.addAll(User.accounts);
        adapter = new AccountListAdapter(getActivity(), R.layout.my_spinner, accountsList);
        account.setAdapter(adapter);

        account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                accountid = adapter.getItem(position).getCustomeraccountid();
                accountBtn.setText(adapter.getItem(position).getCustomername());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        accountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);

                builderSingle.setTitle(R.string.SelectAccount);

                builderSingle.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Like the message-type list, this only moves the spinner, and the
                        // spinner's listener updates accountid and the button text.
                        account.setSelection(position);
                    }
                });
                AlertDialog alertD = builderSingle.create();
                alertD.setCanceledOnTouchOutside(true);
                alertD.show();
            }
        });

        // Finds the incoming accountid in the list. An id of -1 selects the all-accounts entry,
        // and an id with no match leaves the spinner's selection unchanged.
        int selectedAccount = -1;
        for (int i = 0; i < accountsList.size(); i++) {
            // This local name shadows the Spinner field only inside the loop; the setSelection
            // call after the loop uses the field.
            AccountsResult account = accountsList.get(i);
            if (account.getCustomeraccountid() == accountid) {
                selectedAccount = i;
                break;
            }
        }
        if (selectedAccount >= 0)
            account.setSelection(selectedAccount);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dates are sent as dd-MM-yyyy strings and the account as a long, under the
                // same keys the arguments use.
                Intent output = new Intent();
                output.putExtra(TYPE, type);
                output.putExtra(ACCOUNTID, accountid);
                output.putExtra(DATEFROM, fromDate);
                output.putExtra(DATETO, toDate);
                // Requires a target fragment set by the caller. onSaveInstanceState clears it and
                // onResume sets it again; a dialog that the system rebuilt has none, and then the
                // result is not delivered.
                if (getTargetFragment() != null)
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, output);
                dismiss();
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Clear();
            }
        });
        return view;
    }

    /**
     * Makes sure types is a list, then asks the server for the message types. The result arrives
     * in a callback and is copied into that same list.
     */
    private void loadInboxTypes() {
        if (types == null)
            types = new ArrayList<>();
        try {
            Retro.callRetrofitGetInboxMsgTypes(new NetworkResponse<List<InboxMsgType>>() {
                @Override
                public void onSuccess(List<InboxMsgType> GetMsgTypeRes) {
                    // Caching the list on User and setting the flag lets later dialogs skip the
                    // request.
                    User.InboxMsgTypesLoaded = true;
                    User.inboxMsgTypes = GetMsgTypeRes;
                    // Clearing and refilling the list, instead of assigning a new one, keeps the
                    // list that msgTypesAdapter holds in step with the data.
                    types.clear();
                    types.addAll(GetMsgTypeRes);
                    msgTypesAdapter.notifyDataSetChanged();
                    // The spinner was filled before the data arrived, so the incoming type is
                    // matched again here.
                    for (int i = 0; i < types.size(); i++) {
                        if (types.get(i).getSymbol().equals(type)) {
                            msgType.setSelection(i);
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(String failureMessage) {

                }
            });
        } catch (CertificateException e) {
            // Errors raised while building the request are only printed; types keeps whatever it
            // held.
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
     * Resets every filter: the first message type, all accounts, and a range from seven days ago
     * to today.
     */
    private void Clear() {

        msgType.setSelection(0);
        account.setSelection(0);
        Calendar calendar = Calendar.getInstance();
        // Adding -7 to DAY_OF_YEAR also moves back across month and year boundaries. For example,
        // on day 3 of a month, the start date falls in the previous month.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        Date inbox_default_date = calendar.getTime();
        tvDateFrom.setText("" + new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(inbox_default_date));
        tvDateTo.setText("" + new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()));

        fromDate = tvDateFrom.getText().toString();
        toDate = tvDateTo.getText().toString();
        // The pickers are rebuilt so they open on the reset dates instead of the dates they held
        // before.
        setDateRanges();
    }


    /**
     * Builds the two date-picker dialogs, each starting on the date shown in its text view. It
     * also wires their set, cancel and negative-button callbacks to update the fields and the
     * error markers.
     */
    private void setDateRanges() {

        // The listeners below capture this calendar, so it keeps the last accepted from date,
        // which the cancel handlers restore.
        final Calendar newFromDate = Calendar.getInstance();

        if (tvDateFrom.getText() == null) {
            newFromDate.add(Calendar.DAY_OF_YEAR, -7);
        } else {
            try {
                // If parsing fails, the calendar stays at the current moment.
                newFromDate.setTime(dateFormatwithLocale.parse(tvDateFrom.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        fromDatePickerDialog = new DatePickerDialog(getActivity(), R.style.MyCalendarDialogTheme, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Changing the captured calendar records the accepted date, so a later cancel
                // moves the picker back to it.
                newFromDate.set(year, monthOfYear, dayOfMonth);
                String formatedDate = dateFormatter.format(newFromDate.getTime());
                // Picking the date that is already shown returns early, so the fields and error
                // markers stay as they are.
                if (tvDateFrom.getText() == null || tvDateFrom.getText().toString().equals(formatedDate))
                    return;

                tvDateFrom.setText(formatedDate);
                fromDate = tvDateFrom.getText().toString();
                try {
                    // Checks the from date against today and the to date, then the to date against
                    // the from date, so the markers on both views are refreshed.
                    vaildateFromDate(dateFormatwithLocale.parse(fromDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                vaildateToDate();

            }

        }, newFromDate.get(Calendar.YEAR), newFromDate.get(Calendar.MONTH), newFromDate.get(Calendar.DAY_OF_MONTH));


        //set toDate listener

        final Calendar newToDate = Calendar.getInstance();
        // If parsing fails, the picker opens on today.
        if (tvDateTo != null) {
            try {
                newToDate.setTime(dateFormatwithLocale.parse((tvDateTo.getText().toString())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        toDatePickerDialog = new DatePickerDialog(getActivity(), R.style.MyCalendarDialogTheme, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Unlike the from picker, this one updates and validates even when the same date
                // is picked again.
                newToDate.set(year, monthOfYear, dayOfMonth);
                tvDateTo.setText(dateFormatter.format(newToDate.getTime()));
                try {
                    toDate = tvDateTo.getText().toString();
                    vaildateToDate();
                    // Checks the from date again because its error depends on the new to date.
                    vaildateFromDate(dateFormatwithLocale.parse(fromDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, newToDate.get(Calendar.YEAR), newToDate.get(Calendar.MONTH), newToDate.get(Calendar.DAY_OF_MONTH));
        // Both the Cancel button and a cancel move the picker back to the last accepted date, so
        // the next opening does not show a date that was never confirmed.
        toDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CancelBtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    resetToDate(newToDate);
                }
            }
        });
        fromDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CancelBtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    resetFromDate(newFromDate);
                }
            }
        });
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
     * Puts an error on the to-date view when the to date falls before the from date, and clears it
     * otherwise. For example, from 10-05 and to 09-05 of the same year gives an error. If either
     * string fails to parse, the marker is left unchanged.
     */
    private void vaildateToDate() {

        try {
            Date formatedToDate = dateFormatwithLocale.parse(toDate);
            Date formatedfromeDate = dateFormatwithLocale.parse(fromDate);
            if (formatedfromeDate != null && formatedToDate.before(formatedfromeDate)) {
                tvDateTo.setError(getString(R.string.Invald_date));
            } else {
                tvDateTo.setError(null);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the rules in order: a from date later than now gets an error first. Otherwise a from
     * date after the to date gets one. In all other cases the error is cleared.
     */
    private void vaildateFromDate(Date frombaseDate) {

        try {
            Date formatedToDate = dateFormatwithLocale.parse(toDate);
            Date currentDate = new Date();
            if (currentDate.before(frombaseDate)) {
                tvDateFrom.setError(getString(R.string.Invald_date));
            } else if (toDate != null && frombaseDate.after(formatedToDate)) {
                // In this branch the error is set only when the two displayed date strings differ.
                if (tvDateFrom.getText() != null && tvDateTo.getText() != null
                        && !tvDateFrom.getText().toString().equals(tvDateTo.getText().toString()))
                    tvDateFrom.setError(getString(R.string.Invald_date));
            } else {
                tvDateFrom.setError(null);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves only the picker's shown date; the text view and the fields keep their values.
     */
    private void resetToDate(Calendar newToDate) {
        int year = newToDate.get(Calendar.YEAR);
        int month = newToDate.get(Calendar.MONTH);
        int day = newToDate.get(Calendar.DAY_OF_MONTH);
        toDatePickerDialog.updateDate(year, month, day);
    }

    private void resetFromDate(Calendar newDate) {
        int year = newDate.get(Calendar.YEAR);
        int month = newDate.get(Calendar.MONTH);
        int day = newDate.get(Calendar.DAY_OF_MONTH);
        fromDatePickerDialog.updateDate(year, month, day);
    }

    /**
     * Both date text views share this one handler, which picks the dialog by view id.
     */
    private class myClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textViewdatefrom:
                    fromDatePickerDialog.show();
                    // getButton is called after show, because the dialog's buttons exist only once
                    // it is shown. The label is set each time the dialog opens.
                    fromDatePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(getString(R.string.OK));
                    break;
                case R.id.textViewateto:
                    toDatePickerDialog.show();
                    toDatePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(getString(R.string.OK));
                    break;
            }
        }
    }

    /**
     * Forwards the Uri only when a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The target is cleared before the state is saved, and it is set again on resume.
        if (getTargetFragment() != null) {
            // Keeping the target in fields lets onResume restore it on this same instance.
            savedTarget = getTargetFragment();
            savedTargetRequestCode = getTargetRequestCode();
        }
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the target only when none is set and one was saved earlier.
        if (getTargetFragment() == null && savedTarget != null) {
            setTargetFragment(savedTarget, savedTargetRequestCode);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
