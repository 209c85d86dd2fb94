/*
 * Shows one row per currency with its purchase power, labelled in Arabic or English to match the
 * interface language. A negative amount is shown in red and any other amount in the default text
 * colour. Only the constructor that takes a list sets the list used by getView and getCount.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.MessagUtil.Utilities;
import tea1.mobile.Result.PurchasePowerResult;
import tea1.mobile.view.control.DecimalNumberTextView;

public class PurchasePowerAdaptor extends ArrayAdapter<PurchasePowerResult> {

    DecimalFormat formatter = new DecimalFormat("#,##0.00;(#,##0.00)");
    private final Activity context;
	List<PurchasePowerResult> list;

	public PurchasePowerAdaptor(Activity context) {
		super(context, R.layout.purchasepowerlistrow);
		this.context = context;
	}
	
	public PurchasePowerAdaptor(Activity context, CopyOnWriteArrayList<PurchasePowerResult> purchasePowerResults){
		super(context,R.layout.purchasepowerlistrow,purchasePowerResults);
		this.context = context;
		this.list=purchasePowerResults;
	}

	/**
	 * Inflates a new row on every call, since the convertView argument is replaced. A null entry
	 * leaves the row blank, and any exception is printed and makes the method return null.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		try {
			PurchasePowerResult purchasePowerResult = list.get(position);
			view = context.getLayoutInflater().inflate(R.layout.purchasepowerlistrow, null, true);
			TextView currencytxt = (TextView) view.findViewById(R.id.currencytxt);
			DecimalNumberTextView purchasepowertxt = (DecimalNumberTextView) view.findViewById(R.id.purchasepowertxt);


			if (purchasePowerResult != null) {
				if (Utilities.isArabicInterface()) {
					currencytxt.setText(purchasePowerResult.getCurrencyAr());
				} else {
					currencytxt.setText(purchasePowerResult.getCurrencyEn());
				}

				// The amount string is parsed only to choose the colour, e.g. "-250.75" gives red,
				// and the text is shown as it was received.
				if (Double.parseDouble(purchasePowerResult.getPurchasePower()) < 0) {
					purchasepowertxt.setTextColor(Color.RED);
				} else {
					purchasepowertxt.setTextColor(view.getResources().getColor(R.color.defaultTextViewColor));
				}
				purchasepowertxt.setText(purchasePowerResult.getPurchasePower());
			}


			return view;
		} catch(NumberFormatException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	@Override
	public int getCount() {
			// The size comes from the list passed to the second constructor.
			return list.size();
	}

}
