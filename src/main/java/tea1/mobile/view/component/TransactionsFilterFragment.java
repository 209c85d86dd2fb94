/*
 * Shows a dialog where the user picks a currency and a from/to date range, then hands the choice
 * back to the fragment that opened it. onCreateView reads the incoming currency and dates from the
 * arguments and fills the spinner and the date texts, which default to the last seven days. It
 * then parses the texts into fromDate and toDate and builds both date pickers through
 * setDateRanges. Picker callbacks update the texts and dates and run the two validators, which
 * only set error markers on the text views. OK sends currency, fromDate and toDate to the target
 * fragment's onActivityResult, Clear restores the defaults, and the target reference is kept in
 * fields while state is saved.
 */
package tea1.mobile.view.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tea1.mobile.Result.CurrencyResult;
import tea1.mobile.view.User;
import tea1.mobile.view.adapter.CurrencyListAdapter;
import tea1.mobile.view.control.teaDialogFragment;

public class TransactionsFilterFragment extends teaDialogFragment {
    /**
     * Target fragment and request code taken in onSaveInstanceState, so onResume can put the
     * target back after it was cleared.
     */
    private Fragment savedTarget;
    private int savedTargetRequestCode;

    /**
     * A new list filled from User.currencyWithoutRated, so the adapter works on this list object
     * rather than on that shared one.
     */
    ArrayList<CurrencyResult> currencies;

    private View filterView;
    private Spinner currencyList;

    /**
     * The range that OK sends back. Every assignment parses a date text, so these hold midnight of
     * the chosen day and carry no time of day.
     */
    private Date fromDate;
    private Date toDate;
    /**
     * Incoming range from the DATEFROM and DATETO arguments; they only seed the date texts and may
     * be null.
     */
    Date FROMDATE;
    Date TODATE;
    /**
     * dateFormatter writes picker results and dateFormatwithLocale parses texts back; both use
     * dd-MM-yyyy with an English locale, so text written by one reads back with the other.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private SimpleDateFormat dateFormatwithLocale;
    private SimpleDateFormat dateFormat;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    private Button btnok;
    /**
     * One Intent is reused for every OK press, and each press overwrites the same three extras.
     */
    Intent i = new Intent();
    /**
     * CURRENCY is the value passed in the arguments, with -1 meaning no preset; currency is the id
     * of the entry chosen now and is what OK sends.
     */
    long CURRENCY;
    TextView tvDateFrom;
    TextView tvDateTo;
    Button btnClear;

    Button btnCurrencyList;

    long currency;

    CurrencyListAdapter currencyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        filterView = inflater.inflate(tea.mobile.view.publish.R.layout.fragment_transactionsfilter, container, false);
        Toolbar toolbar = filterView.findViewById(R.id.search_bar);
        toolbar.setTitle(getString(tea.mobile.view.publish.R.string.FilterTransactions));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnok = filterView.findViewById(tea.mobile.view.publish.R.id.ButtonOk);
        btnClear = filterView.findViewById(tea.mobile.view.publish.R.id.ButtonClear);

        currencies = new ArrayList<CurrencyResult>();
        currencies.addAll(User.currencyWithoutRated);


        // The caller must supply arguments. Bundle.getLong returns 0 when the key is absent, which
        // is not the -1 no-preset value.
        CURRENCY = getArguments().getLong("CURRENCY");

        FROMDATE = (Date) getArguments().get("DATEFROM");
        TODATE = (Date) getArguments().get("DATETO");

        // Only the key's presence matters; its value is never read.
        if (getArguments().containsKey("ISSTATEMENT")) {
            toolbar.setTitle(getString(tea.mobile.view.publish.R.string.FilterStatement));

        }


        // The same adapter serves the spinner and the list dialog opened from btnCurrencyList, so
        // both show the same entries in the same order.
        currencyAdapter = new CurrencyListAdapter(getActivity(), tea.mobile.view.publish.R.layout.my_spinner, currencies);
        currencyAdapter.setDropDownViewResource(tea.mobile.view.publish.R.layout.my_spinner);

        currencyList = filterView.findViewById(tea.mobile.view.publish.R.id.CurrencyList);
        btnCurrencyList = filterView.findViewById(tea.mobile.view.publish.R.id.btn_CurrencyList);
        currencyList.setAdapter(currencyAdapter);

        currencyList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // id is the adapter's item id for the row, the same value the dialog path gets
                // from getItemId, so both routes store comparable currency values.
                currency = id;
                btnCurrencyList.setText(currencyAdapter.getItem(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnCurrencyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a row here sets currency and the label directly; the spinner's own
                // selection is not moved.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(),tea.mobile.view.publish.R.style.MyDialogTheme);
                builder1.setTitle(tea.mobile.view.publish.R.string.SelectCurrency);
                builder1.setAdapter(currencyAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {

                        currency = currencyAdapter.getItemId(position);
                        btnCurrencyList.setText(currencyAdapter.getItem(position).toString());

                    }
                });
                builder1.create().show();
            }
        });


        //because currencies is filtered so chossed should correct location
        if (CURRENCY != -1) {
            // Only a position above zero is applied; a result of zero or below leaves the spinner
            // and currency untouched here.
            int p = currencyAdapter.getPosition(CURRENCY);

            if (p > 0) {
                currency = currencyAdapter.getItemId(p);
                currencyList.setSelection(p);
            }
        }


        tvDateFrom = filterView.findViewById(tea.mobile.view.publish.R.id.textViewdatefrom);
        tvDateFrom.setOnClickListener(new myClickHandler());

        // An incoming start date is shown as dd-MM-yyyy; without one the range starts seven days
        // before today.
        if (FROMDATE != null)
            tvDateFrom.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(FROMDATE) + "");
        else {
            Calendar yesterDay = Calendar.getInstance();
            yesterDay.add(Calendar.DATE, -7);
            Date dateMinus7 = yesterDay.getTime();
            tvDateFrom.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(dateMinus7) + "");

        }

        tvDateTo = filterView.findViewById(tea.mobile.view.publish.R.id.textViewateto);
        tvDateTo.setOnClickListener(new myClickHandler());
        // Without an incoming end date the range ends today.
        if (TODATE != null)
            tvDateTo.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(TODATE) + "");
        else
            tvDateTo.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()) + "");

        dateFormatwithLocale = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", new Locale("en"));
        // The texts are parsed back instead of using FROMDATE and TODATE directly, which drops the
        // time of day: an incoming date at 15:30 becomes midnight of that day. On a parse failure
        // the field keeps its previous value, which is null on first creation.
        try {
            fromDate = dateFormatwithLocale.parse(tvDateFrom.getText().toString());
            toDate = dateFormatwithLocale.parse(tvDateTo.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Must run after the texts are set, because the pickers are seeded from them.
        setDateRanges();

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The target fragment set by the opener receives the result through
                // onActivityResult with its request code, and the dialog is dismissed right after.
                i.putExtra("CURRENCY", currency);
                i.putExtra("DATEFROM", fromDate);
                i.putExtra("DATETO", toDate);


                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                dismiss();


            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Clear();
            }
        });
        return filterView;
    }

    /**
     * Restores the defaults that onCreateView uses when no arguments are given: the first
     * currency, the last seven days, and pickers seeded from the new texts.
     */
    private void
    Clear() {

        // Resetting the spinner does not fire its selection listener when it already shows the
        // first entry, so currency and the button label are set here as well.
        currencyList.setSelection(0);
        // The count check keeps an empty list from reaching getItem(0); with no currencies, only
        // the dates are reset.
        if (currencyAdapter.getCount() > 0) {
            currency = currencyAdapter.getItemId(0);
            btnCurrencyList.setText(currencyAdapter.getItem(0).toString());
        }
        Calendar yesterDay = Calendar.getInstance();
        yesterDay.add(Calendar.DATE, -7);
        Date dateMinus7 = yesterDay.getTime();
        tvDateFrom.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(dateMinus7) + "");
        tvDateTo.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()) + "");

        try {
            fromDate = dateFormatwithLocale.parse(tvDateFrom.getText().toString());
            toDate = dateFormatwithLocale.parse(tvDateTo.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Rebuilt so that the pickers open on the reset dates instead of the old ones.
        setDateRanges();
    }


    /**
     * Opens the picker that belongs to the tapped text view, chosen by view id.
     */
    private class myClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case tea.mobile.view.publish.R.id.textViewdatefrom:

                    // The button is relabelled after show, because an AlertDialog's buttons exist
                    // only once it has been shown; getButton returns null before that.
                    fromDatePickerDialog.show();
                    fromDatePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(getString(tea.mobile.view.publish.R.string.OK));
                    break;

                case tea.mobile.view.publish.R.id.textViewateto:

                    toDatePickerDialog.show();
                    toDatePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(getString(tea.mobile.view.publish.R.string.OK));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Creates both pickers from the current texts and wires their callbacks. The listeners capture
     * newFromDate and newToDate, which track the last accepted day, so the cancel handlers can
     * roll a picker back to it.
     */
    private void setDateRanges() {

        final Calendar newFromDate = Calendar.getInstance();
        // If the text does not parse, the calendar stays on the current day.
        if (tvDateFrom.getText() == null) {
            newFromDate.add(Calendar.DATE, -7);
        } else

            try {
                newFromDate.setTime(dateFormatwithLocale.parse(tvDateFrom.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }


        fromDatePickerDialog = new DatePickerDialog(getActivity(), tea.mobile.view.publish.R.style.MyCalendarDialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it passes straight through:
                // March arrives as 2 and is formatted as 03.
                newFromDate.set(year, monthOfYear, dayOfMonth);
                String tag = dateFormatter.format(newFromDate.getTime());
                // Picking the day already shown changes nothing and runs no validation.
                if (tvDateFrom.getText() != null && !tvDateFrom.getText().toString().equals(tag))

                {

                    tvDateFrom.setText(tag);
                    try {
                        fromDate = dateFormatwithLocale.parse(tvDateFrom.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Both validators run, because a new start date can make the end date invalid
                    // as well as itself.
                    vaildateFromDate(fromDate);
                    vaildateToDate();
                }
            }

        }, newFromDate.get(Calendar.YEAR), newFromDate.get(Calendar.MONTH), newFromDate.get(Calendar.DAY_OF_MONTH));


        final Calendar newToDate = Calendar.getInstance();
        if (tvDateTo != null) {
            try {
                newToDate.setTime(dateFormatwithLocale.parse(tvDateTo.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        toDatePickerDialog = new DatePickerDialog(getActivity(), tea.mobile.view.publish.R.style.MyCalendarDialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Unlike the from picker, this one always rewrites the text and revalidates, even
                // when the same day is chosen again.
                newToDate.set(year, monthOfYear, dayOfMonth);

                tvDateTo.setText(dateFormatter.format(newToDate.getTime()));
                try {
                    toDate = dateFormatwithLocale.parse(tvDateTo.getText().toString());
                    vaildateToDate();
                    vaildateFromDate(fromDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, newToDate.get(Calendar.YEAR), newToDate.get(Calendar.MONTH), newToDate.get(Calendar.DAY_OF_MONTH));

        // Cancelling, by button or by the cancel listener below, resets the picker to newToDate,
        // the last accepted day, so the next open does not show a day the user scrolled to but
        // never confirmed.
        toDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(tea.mobile.view.publish.R.string.CancelBtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DatePickerDialog.BUTTON_NEGATIVE) {
                    resetToDate(newToDate);
                }
            }
        });


        fromDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(tea.mobile.view.publish.R.string.CancelBtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DatePickerDialog.BUTTON_NEGATIVE) {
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
     * Moves the existing from picker back to the given calendar's day without recreating the
     * dialog.
     */
    private void resetFromDate(Calendar fromDate) {
        Calendar newFromDate = fromDate;
        fromDatePickerDialog.updateDate(newFromDate.get(Calendar.YEAR), newFromDate.get(Calendar.MONTH), newFromDate.get(Calendar.DAY_OF_MONTH));

    }
    private void resetToDate(Calendar toDate) {
        Calendar newToDate = toDate;
        toDatePickerDialog.updateDate(newToDate.get(Calendar.YEAR), newToDate.get(Calendar.MONTH), newToDate.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Marks the end date when it falls before the start date and clears the mark otherwise. For
     * example, a start on day 10 and an end on day 9 give an error, but equal days do not, since
     * before is strict.
     */
    private void vaildateToDate() {


        if (fromDate != null) {
            if (toDate.before(fromDate)) {
                tvDateTo.setError(getString(tea.mobile.view.publish.R.string.Invald_date));
            } else {
                tvDateTo.setError(null);
            }
        } else {
            tvDateTo.setError(null);
        }
    }

    /**
     * Checks a start date against today and against the end date. Because dates are midnight,
     * today's date passes: midnight today is not after now, while midnight tomorrow is and gets
     * the error. When the start lies after the end, the error is set only if the two texts differ,
     * and otherwise any existing marker is left as it is.
     */
    private void vaildateFromDate(Date selectedDate) {

        if (new Date().before(selectedDate)) {

            tvDateFrom.setError(getString(tea.mobile.view.publish.R.string.Invald_date));
        } else {

            if (toDate != null && selectedDate.after(toDate)) {
                if (tvDateFrom.getText() != null && tvDateTo.getText() != null && !tvDateFrom.getText().toString().equals(
                        tvDateTo.getText().toString())) {
                    tvDateFrom.setError(getString(tea.mobile.view.publish.R.string.Invald_date));

                }
            } else {
                tvDateFrom.setError(null);

            }
        }
    }
    /**
     * savedTarget lives only in memory, so after the fragment is recreated from saved state both
     * fields are empty and onResume restores nothing. The fields are updated only while a target
     * is present.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The target is cleared before the state is saved, and it is set again on resume.
        if (getTargetFragment() != null) {
            savedTarget = getTargetFragment();
            savedTargetRequestCode = getTargetRequestCode();
        }
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The target is restored only when none is set, so a target set again elsewhere is not
        // replaced.
        if (getTargetFragment() == null && savedTarget != null) {
            setTargetFragment(savedTarget, savedTargetRequestCode);
        }
    }


}
