/*
 * Adapter that turns each transaction into a list row showing its date, description, amount and
 * remarks.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.TransactionsReslut;

public class TransactionsCustomList extends ArrayAdapter<TransactionsReslut> {
	List<TransactionsReslut> transactions;
	private final Activity context;

	/**
	 * The activity supplies the layout inflater used for every row.
	 */
	public TransactionsCustomList(Activity context,
			ArrayList<TransactionsReslut> transactions) {
		super(context, R.layout.transactionsrowview, transactions);
		this.transactions=transactions;
		this.context = context;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call; the recycled view argument is not used, so each row
		// is built from the layout afresh.
		LayoutInflater inflater = context.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.transactionsrowview, null,
				true);

		TextView txtTitle = (TextView) rowView
				.findViewById(R.id.textViewDateValue);
		TextView txtTitle2 = (TextView) rowView
				.findViewById(R.id.textViewTypeValue);
		TextView txtTitle3 = (TextView) rowView
				.findViewById(R.id.textViewAmoutnValue);
		TextView txtTitle4 = (TextView) rowView
				.findViewById(R.id.textViewRemarks);
		// The date is concatenated with an empty string so it prints in its string form; for the
		// amount below, a DB of 50 shows as minus 50 whatever CR holds, while a DB of 0 shows CR.
		txtTitle.setText(transactions.get(position).getTRANSDATE()+"");
		txtTitle2.setText(transactions.get(position).getTRANSDESC());
		// A debit is shown as a negative amount; otherwise the credit is shown.
		txtTitle3.setText(transactions.get(position).getDB() > 0 ? "-" + transactions.get(position).getDB() : transactions.get(position).getCR() + "");
		txtTitle4.setText(transactions.get(position).getRemarks());
		return rowView;
	};
}
