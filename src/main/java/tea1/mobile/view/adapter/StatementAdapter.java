/*
 * Renders account statement rows in an ArrayAdapter, one row per TransactionsResponse from a
 * shared CopyOnWriteArrayList. getView builds each row with date, operation type, signed amount,
 * balance and remarks. The adapter keeps one clickedPosition that decides which row shows its
 * remarks. Tapping a row changes that position and calls notifyDataSetChanged, so getView runs
 * again for the visible rows and the expanded row switches.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.TransactionsResponse;
import tea1.mobile.TeaUtil.Utils;

public class StatementAdapter extends ArrayAdapter<TransactionsResponse> {
    TextView tvAmountTitle, tvDateTitle, tvTypeTitle;
    TextView tvAmountValue, tvDateValue, tvTypeValue, tvRemarks;
    LinearLayout containerLayout;
    CopyOnWriteArrayList<TransactionsResponse> Transactions;
    DecimalFormat formatter;
    StatementAdapter thisAdapter;
    /**
     * Index of the row whose remarks are visible, or -1 when none is, so at most one row is
     * expanded at a time.
     */
    int clickedPosition;
    private TextView tvBalanceValue;
    private final Activity context;

    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", new Locale("en"));
    private SimpleDateFormat parserForrmater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));

    public StatementAdapter(Activity context, CopyOnWriteArrayList<TransactionsResponse> Transactions) {
        super(context, R.layout.statementrowview, Transactions);
        this.context = context;
        this.Transactions = Transactions;
        formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        // Uses fixed English symbols with grouping and two decimals, so 1234.5 becomes "1,234.50"
        // whatever the device locale.
        formatter.applyPattern("#,##0.00;-#,##0.00");

        thisAdapter = this;
        clickedPosition = -1;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            LayoutInflater inflater = context.getLayoutInflater();

            // A fresh row is inflated on every call, so the shared widget fields always point at
            // the row being built now.
            view = inflater.inflate(R.layout.statementrowview, null, true);

            containerLayout = view.findViewById(R.id.ContainerLayout);

            tvAmountValue = (TextView) view.findViewById(R.id.textViewAmoutnValue);
            tvRemarks = (TextView) view.findViewById(R.id.textViewRemarks);
            tvDateValue = (TextView) view.findViewById(R.id.textViewDateValue);
            tvTypeValue = (TextView) view.findViewById(R.id.textViewTypeValue);
            tvBalanceValue = (TextView) view.findViewById(R.id.textViewBalanceValue);

            String dateStr = Transactions.get(position).getTransDate();
            tvDateValue.setText(dateStr);
            tvTypeValue.setText(Transactions.get(position).getOperationType());
            // A positive debit is shown with a leading minus, so a debit of 250 gives "-250.00".
            // Otherwise the credit is shown with a trailing space, so a row with zero debit and
            // zero credit shows "0.00 ".
            if (Transactions.get(position).getDebit() > 0) {
                tvAmountValue.setText("-" + formatter.format(Transactions.get(position).getDebit()));
            } else {
                tvAmountValue.setText(formatter.format(Transactions.get(position).getCredit()) + " ");
            }
            // An empty balance string counts as 0 and gets the normal theme color, while a
            // negative one such as "-12.5" turns the text downColor. The text itself is the raw
            // balance string and does not go through the formatter.
            double balance = TextUtils.isEmpty(Transactions.get(position).getBalance()) ? 0 : Double.parseDouble(Transactions.get(position).getBalance());
            if (balance < 0.0) {
                tvBalanceValue.setTextColor(tvBalanceValue.getResources().getColor(R.color.downColor));
            } else {
                tvBalanceValue.setTextColor(Utils.getAttributeColor(tvBalanceValue.getContext(), R.attr.TextCustomColor));
            }
            tvBalanceValue.setText(Transactions.get(position).getBalance());

            tvRemarks.setText(Transactions.get(position).getDescription() + " ");
            // Remarks are made visible only on the clicked row; every other row keeps the
            // visibility set in the layout.
            if (clickedPosition == position) {
                tvRemarks.setVisibility(View.VISIBLE);
            }

            // Tapping a row toggles which row shows its remarks
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the expanded row again collapses it by resetting the position to -1,
                    // and tapping another row moves the expansion there.
                    if (clickedPosition == position) {
                        clickedPosition = -1;
                    } else
                        clickedPosition = position;
                    thisAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // A failure while filling the row, such as a balance that does not parse as a number,
            // is only printed, and the partly filled view is still returned.
            e.printStackTrace();
        }
        return view;
    }


}
