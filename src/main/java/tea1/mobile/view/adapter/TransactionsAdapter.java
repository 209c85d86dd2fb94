/*
 * Shows each TransactionsResponse as a row with its date, operation type, amount and description.
 * A positive debit is shown in the down color with a leading minus; otherwise the credit is shown
 * in the theme text color. clickedPosition is shared by every row's click listener. A tap sets it
 * to that row or clears it back to -1, then notifyDataSetChanged rebuilds the rows so that at most
 * one row shows its remarks.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.TransactionsResponse;
import tea1.mobile.TeaUtil.Utils;

public class TransactionsAdapter extends ArrayAdapter<TransactionsResponse> {

    private final Activity context;

    CopyOnWriteArrayList<TransactionsResponse> Transactions;
    TextView tvAmountValue,tvRemarks,tvDateValue, tvTypeValue;
    LinearLayout containerLayout;
    int clickedPosition;
    TransactionsAdapter thisAdapter;
    /**
     * Fixed to Locale.ENGLISH so that grouping and decimal marks do not change with the device
     * locale.
     */
    DecimalFormat formatter;
    public TransactionsAdapter(Activity context,CopyOnWriteArrayList<TransactionsResponse> trans) {
        super(context, R.layout.transactionsrowview, trans);
        this.context = context;
        this.Transactions = trans;
        formatter=(DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        // Two decimals with comma grouping; for example 1234.5 formats as "1,234.50", and a
        // negative value gets a leading "-".
        formatter.applyPattern("#,##0.00;-#,##0.00");
        thisAdapter=this;
        // -1 marks that no row is expanded, because no valid position equals it.
        clickedPosition=-1;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        try {
            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated on every call, so the recycled view passed in is replaced and
            // the field views below always point at the latest row built.
            view = inflater.inflate(R.layout.transactionsrowview, null, true);
            tvAmountValue = (TextView) view.findViewById(R.id.textViewAmoutnValue);
            tvRemarks = (TextView) view.findViewById(R.id.textViewRemarks);
            tvDateValue = (TextView) view.findViewById(R.id.textViewDateValue);
            tvTypeValue = (TextView) view.findViewById(R.id.textViewTypeValue);
            String dateval=Transactions.get(position).getTransDate();
            System.out.println("Dateval" + dateval);
            containerLayout = (LinearLayout) view.findViewById(R.id.ContainerLayout);
            tvDateValue.setText(dateval);
            tvTypeValue.setText(Transactions.get(position).getOperationType());
            // A debit of 250 shows "-250.00" in the down color; a debit of 0 with a credit of 1000
            // shows "1,000.00 " in the theme color.
            if(Transactions.get(position).getDebit()>0){
                tvAmountValue.setTextColor(tvAmountValue.getResources().getColor(R.color.downColor));
                tvAmountValue.setText("-"+formatter.format(Transactions.get(position).getDebit()));
            }else{
                tvAmountValue.setTextColor(Utils.getAttributeColor(tvAmountValue.getContext(), R.attr.TextCustomColor));
                tvAmountValue.setText(formatter.format(Transactions.get(position).getCredit())+" ");
            }
            tvRemarks.setText(Transactions.get(position).getDescription() + " ");
            // Visibility is only ever set to visible here, so rows that are not expanded keep
            // whatever visibility the layout gives the remarks view.
            if(clickedPosition==position){
                tvRemarks.setVisibility(View.VISIBLE);
            }
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the expanded row collapses it, and tapping any other row moves the
                    // expansion there.
                    if(clickedPosition==position){
                        clickedPosition=-1;
                    }else{
                        clickedPosition=position;
                    }
                    // Calls through the stored adapter reference because `this` inside the
                    // listener is the listener itself; the call rebuilds every row with the new
                    // clickedPosition.
                    thisAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Any failure while filling the row is printed, and the view is returned as far as it
            // was filled.
            e.printStackTrace();
        }
        return view;
    }

}
