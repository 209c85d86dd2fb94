/*
 * Shows a dialog that collects an invoice filter (a date range, an order type and a stock) and
 * hands it back to the fragment that opened it. onCreate seeds the fields from the arguments
 * bundle. onCreateView binds the views, builds both date pickers through setDateRanges, fills the
 * order-type spinner from the User cache or a Retro request, and wires the OK and Clear buttons.
 * OK packs type, stockTradId, fromDate and toDate into an Intent, using the same keys as the
 * arguments, and passes it to the target fragment's onActivityResult. A stock chosen in
 * SearchStockFragement comes back through this fragment's own onActivityResult, and dates move
 * between views and fields as dd-MM-yyyy strings.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.widget.ImageButton;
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

import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderInqDropDownItem;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.StockInfo;
import tea1.mobile.view.component.SearchStockFragement;

public class InvoicesFilter extends DialogFragment {


    /**
     * Nothing in this class assigns it; onButtonPressed calls it only when it is non-null, and
     * onDetach sets it back to null.
     */
    private OnFragmentInteractionListener mListener;



    /**
     * These keys name both the incoming arguments and the outgoing result extras, and
     * InvoicesFragment writes and reads the same keys.
     */
    public static final String TYPE = "type";


    public static final String DATEFROM = "fromDate";
    public static final String DATETO = "toDate";
    public static final String StockTradId = "stockTradId";


    /**
     * Set from the spinner position: position 0 stores -1, and any other position stores that
     * position number.
     */
    private int type;
    /**
     * -1 means no stock is chosen; Clear resets it to -1.
     */
    private int  stockTradId =-1;
    private String toDate;
    private String fromDate ;

    private TextView tvDateFrom;
    private TextView stockTextView;
    private TextView tvDateTo;
    private Button btnok;


    public InvoicesFilter() {
        // Required empty public constructor
    }




    private SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "dd-MM-yyyy", Locale.ENGLISH);

    /**
     * Assigned in onCreateView before setDateRanges runs, because setDateRanges and the validators
     * parse with it.
     */
    private SimpleDateFormat dateFormatwithLocale ;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Passed to SearchStockFragement as its target request code; onActivityResult here does not
     * check it.
     */
    public int requestCode = 0;

    /**
     * The adapter wraps this same list object, so items added in the async callback show up after
     * notifyDataSetChanged.
     */
    private List<OrderInqDropDownItem> orderitems ;
    private ArrayAdapter<OrderInqDropDownItem> orderTypesAdapter;
    private Spinner orderType;
    private Button ordeTypebtn;
    private Button btnClear;


    /**
     * The parameters are not used; InvoicesFragment builds the dialog with new and setArguments
     * instead.
     */
    public static InvoicesFilter newInstance(String type, String stockTradId) {
        return new InvoicesFilter();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, stockTradId keeps its initial -1. Bundle.getInt returns 0 for a
        // missing key, so a bundle without StockTradId yields 0, not -1.
        if (getArguments() != null) {
            fromDate = getArguments().getString(DATEFROM);
            toDate = getArguments().getString(DATETO);
            type = getArguments().getInt(TYPE);
            stockTradId = getArguments().getInt(StockTradId);

        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_invoices_filter, container, false);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.stockSearchBtn);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStockDialog();
            }
        });
        stockTextView = (TextView) view.findViewById(R.id.stocknamelabel);
        // Looks up the name in User.stocks. If no stock matches, the label keeps its layout text
        // while the id is still kept.
        if (stockTradId != -1) {
            for (StockInfo s : User.stocks) {
                if (s.getSTOCKTRADEID() == stockTradId) {
                    stockTextView.setText(s.getStockName());
                    stockTradId = s.getSTOCKTRADEID();
                    break;
                }
            }
        }

        tvDateFrom = (TextView) view.findViewById(R.id.textViewdatefrom);
        // Both date views share one handler class, which switches on the view id.
        tvDateFrom.setOnClickListener(new myClickHandler());
        tvDateFrom.setText(fromDate);
        tvDateTo = (TextView) view.findViewById(R.id.textViewateto);
        tvDateTo.setOnClickListener(new myClickHandler());
        tvDateTo.setText(toDate);

        dateFormatwithLocale = new SimpleDateFormat(
                "dd-MM-yyyy", Locale.ENGLISH);
        // TextView shows null as empty text, so a missing argument becomes an empty string here
        // rather than null.
        fromDate = tvDateFrom.getText().toString();
        toDate = tvDateTo.getText().toString();

        // Must run after tvDateFrom, tvDateTo and dateFormatwithLocale are set, since it reads all
        // three.
        setDateRanges();

        // Back and outside taps no longer close the dialog; only the toolbar navigation or OK
        // calls dismiss.
        setCancelable(false);
        orderType = (Spinner) view.findViewById(R.id.orderType);

        ordeTypebtn = (Button) view.findViewById(R.id.btn_orderType);
        btnok = (Button) view.findViewById(R.id.ButtonOk);
        btnClear = (Button) view.findViewById(R.id.ButtonClear);


        androidx.appcompat.widget.Toolbar toolbar = (Toolbar) view.findViewById(androidx.appcompat.R.id.search_bar);
        toolbar.setTitle(getString(R.string.FilterInvoices));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Order types are fetched once and cached in User. Later dialogs reuse User.orderItems,
        // and a failed fetch leaves the list empty.
        if (User.orderItemsLoaded){
            orderitems = User.orderItems;
        }else {
            try {
                orderitems = new ArrayList<>();
                // The callback uses orderTypesAdapter, which is only assigned further down, so
                // that assignment must have happened before the callback runs.
                Retro.callRetrofitGetOrderTypes(new NetworkResponse<List<OrderInqDropDownItem>>() {
                    @Override
                    public void onSuccess(List<OrderInqDropDownItem> listofitems) {
                        User.orderItems = listofitems;
                        User.orderItemsLoaded = true;
                        orderitems.addAll(listofitems);
                        orderTypesAdapter.notifyDataSetChanged();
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


        // Built over orderitems, which is either the cached list or the list that the request
        // callback fills in place.
        orderTypesAdapter = new ArrayAdapter<OrderInqDropDownItem>(getActivity(), R.layout.my_spinner, orderitems);
        orderType.setAdapter(orderTypesAdapter);

        orderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // the first entry means no order type filter
                if (pos == 0)
                    type = -1;
                else
                    type = pos;

                // Keeps the button label in step with the spinner, because the button is what
                // opens the selection list.
                ordeTypebtn.setText(orderTypesAdapter.getItem(pos).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ordeTypebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
                alertDialogBuilder.setTitle(R.string.SelectOrderType);
                alertDialogBuilder.setAdapter(orderTypesAdapter,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {
                        // Setting the spinner position fires onItemSelected, which updates both
                        // type and the button label.
                        orderType.setSelection(pos);

                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }
        });

        // Restores the saved type to a spinner position. Only 1 and 2 map to their own positions;
        // anything else, including -1 or a missing value of 0, selects position 0, which sets type
        // back to -1.
        if (type == 1) {
            orderType.setSelection(1);
        } else if (type == 2) {
            orderType.setSelection(2);
        } else {
            orderType.setSelection(0);
        }

        // set on OK btn listener
        btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent data = new Intent();

                data.putExtra(TYPE, type);
                data.putExtra(StockTradId, stockTradId);
                data.putExtra(DATEFROM, fromDate);

                data.putExtra(DATETO,toDate);


                // Needs a target fragment. InvoicesFragment sets itself with DATEPICKER_FRAGMENT,
                // reads these extras back, and reloads invoices.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
        });

        // set on Clear btn listener
        btnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Clear();
            }
        });
        return view;
    }





    /**
     * Builds both picker dialogs, seeded from the current text of the date views. Clear calls it
     * again so the pickers open on the reset dates. If the text does not parse (for example empty
     * text), the calendar stays at the current date.
     */
    private void setDateRanges() {

        final Calendar newFromDate = Calendar.getInstance();

        if (tvDateFrom.getText() == null) {
            newFromDate.add(Calendar.DAY_OF_YEAR,-7);
        }else {

            Date DateFrom;
            try {
                DateFrom = dateFormatwithLocale.parse(tvDateFrom.getText().toString());
                newFromDate.setTime(DateFrom);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Acts only when the picked date differs from the text shown; it then rechecks the from
        // date and the to date.
        fromDatePickerDialog = new DatePickerDialog(getActivity(),R.style.MyCalendarDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                newFromDate.set(year, month, dayOfMonth);
                // Calendar months are zero-based, so year Y, month 0, day 5 formats as "05-01-Y".
                String tmpDateString = dateFormatter.format(newFromDate.getTime());
                if (tvDateFrom.getText() != null && !tvDateFrom.getText().toString().equals(tmpDateString)) {
                    tvDateFrom.setText(tmpDateString);
                    fromDate = tvDateFrom.getText().toString();

                    try {
                        Date onSetFrom = dateFormatwithLocale.parse(fromDate);
                        vaildateFromDate(onSetFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    vaildateToDate();
                }
            }
        }, newFromDate.get(Calendar.YEAR), newFromDate.get(Calendar.MONTH),
                newFromDate.get(Calendar.DAY_OF_MONTH));

        // The captured calendars change only in onDateSet, so each one holds the last accepted
        // date for the cancel handlers below.
        final Calendar newToDate = Calendar.getInstance();
        if (tvDateTo != null) {
            Date DateTo;
            try {
                DateTo = dateFormatwithLocale.parse(tvDateTo.getText().toString());
                newToDate.setTime(DateTo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        toDatePickerDialog = new DatePickerDialog(getActivity(),R.style.MyCalendarDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                newToDate.set(year, month, dayOfMonth);
                // Unlike the from picker, this writes the text even when the date is unchanged,
                // then checks the to date before the from date.
                tvDateTo.setText(dateFormatter.format(newToDate.getTime()));
                try {
                    toDate = tvDateTo.getText().toString();
                    vaildateToDate();
                    Date onSetFrom = dateFormatwithLocale.parse(fromDate);
                    vaildateFromDate(onSetFrom);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, newToDate.get(Calendar.YEAR), newToDate.get(Calendar.MONTH),
                newToDate.get(Calendar.DAY_OF_MONTH));
        // Both the Cancel button and cancelling the dialog move the picker back to the last
        // accepted date, so a scrolled but unconfirmed date is not shown the next time it opens.
        toDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CancelBtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    resetToDate(newToDate);

                }
            }
        });
        fromDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CancelBtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    resetFromDate(newFromDate);
                }
            }
        });
        toDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                resetToDate(newToDate);
            }
        });
        fromDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                resetFromDate(newFromDate);
            }
        });

    }

    /**
     * Sets an error on the to view when the to date falls before the from date. Equal dates pass
     * because before is strict. If either string fails to parse, the current error is left as it
     * is.
     */
    private void vaildateToDate() {
        try {
            Date onSetTo = dateFormatwithLocale.parse(toDate);

            Date onSetFrom = dateFormatwithLocale.parse(fromDate);
            if (onSetFrom != null && onSetTo.before(onSetFrom)) {
                tvDateTo.setError(getString(R.string.Invald_date));
            } else {
                tvDateTo.setError(null);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The from date fails if it is after the current moment. A parsed date is midnight, so today
     * passes and tomorrow fails. Otherwise it fails when it is after the to date and the two texts
     * differ; in that case, equal texts leave the existing error untouched.
     */
    private void vaildateFromDate(Date onSetFrom) {
        try {
            Date itsTo = dateFormatwithLocale.parse(toDate);
            Date today = new Date();

            if (today.before(onSetFrom)) {
                tvDateFrom.setError(getString(R.string.Invald_date));
            } else {
                if (toDate != null && onSetFrom.after(itsTo)) {
                    if (tvDateFrom.getText() != null && tvDateTo.getText() != null && !tvDateFrom.getText().toString().equals(tvDateTo.getText().toString())) {
                        tvDateFrom.setError(getString(R.string.Invald_date));
                    }

                } else {
                    tvDateFrom.setError(null);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves only the picker's shown date; the text view and the date fields are not changed.
     */
    private void resetToDate(Calendar newToDate) {
        toDatePickerDialog.updateDate(newToDate.get(Calendar.YEAR), newToDate.get(Calendar.MONTH), newToDate.get(Calendar.DAY_OF_MONTH));
    }

    private void resetFromDate(Calendar newFromDate) {
        fromDatePickerDialog.updateDate(newFromDate.get(Calendar.YEAR), newFromDate.get(Calendar.MONTH), newFromDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Adds the stock search over android.R.id.content on the back stack, with this fragment as its
     * target, so the chosen stock returns through onActivityResult.
     */
    private void openStockDialog() {
        FragmentManager fm = getActivity().getFragmentManager();
        SearchStockFragement f = new SearchStockFragement();
        // start the target Fragment
        f.setTargetFragment(this, requestCode);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        fragmentTransaction.add(android.R.id.content, f)
                .addToBackStack(null).commit();
    }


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
        mListener = null;
    }

    /**
     * Resets to no stock, spinner position 0 (type -1), and a range from seven days ago to today.
     * It does not send a result or dismiss; only OK does that.
     */
    public void Clear() {
        stockTradId = -1;
        orderType.setSelection(0);
        stockTextView.setText(getString(R.string.Stock));
        Date date;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR,-7);
        date = calendar.getTime();
        // Subtracting 7 from the day of the year rolls over month and year, so the 3rd of a month
        // gives the 24th to 27th of the month before.
        fromDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date);
        tvDateFrom.setText(fromDate + "");

        toDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        tvDateTo.setText(toDate + "");
        fromDate = tvDateFrom.getText().toString();
        toDate = tvDateTo.getText().toString();
        // Rebuilds the pickers so that their initial dates and cancel targets match the reset
        // text.
        setDateRanges();
    }

    private class myClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textViewdatefrom:
                    fromDatePickerDialog.show();
                    // The button is looked up only after show(), since the dialog creates its
                    // buttons when it is first shown.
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
     * Reads the keys "stockTradeID" and "stockName", which differ from the StockTradId constant.
     * Any exception, such as null data, is ignored and the previous stock stays selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            try {
                Bundle extra = data.getExtras();

                stockTradId = extra.getInt("stockTradeID");
                String stockname = extra.getString("stockName");
                stockTextView.setText(stockname);

            } catch (Exception ex) {

            }


        }
    }
    /**
     * Defines the callback that onButtonPressed forwards a Uri to.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
