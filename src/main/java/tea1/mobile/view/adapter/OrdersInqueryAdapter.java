/*
 * Shows orders as a list with one expandable row per order. The rows come from a
 * CopyOnWriteArrayList that is both handed to ArrayAdapter and kept here for getView. Each getView
 * call inflates a new row and fills its fields from the order at that position, using fixed
 * English-locale number formats. It also attaches a click handler that toggles the row's extra
 * details. The static User.selectedAccountIsICS flag, read at bind time, decides the price
 * precision and the custodian label.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.OrderResponse;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.User;
import tea1.mobile.view.control.MyTextView;

public class OrdersInqueryAdapter extends ArrayAdapter<OrderResponse> {

    DecimalFormat numberWithoutCommaFormatter;
    DecimalFormat numberFormatter;
    DecimalFormat decimalFormatter;
    DecimalFormat fourDecimalFormatter;
    /**
     * This is the same list given to the superclass, so ArrayAdapter's count and getView's lookups
     * read the same orders.
     */
    CopyOnWriteArrayList<OrderResponse> Orders;
    private final Activity context;

    SimpleDateFormat tempdateFormatter = new SimpleDateFormat("yyyy-MM-dd",  new java.util.Locale("en"));
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);


    public OrdersInqueryAdapter(Activity context,
                                CopyOnWriteArrayList<OrderResponse> Orders) {
        super(context, R.layout.transactionsrowview, Orders);
        this.context = context;
        this.Orders = Orders;

        numberWithoutCommaFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        numberWithoutCommaFormatter.applyPattern("##");
        numberFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        // Formats whole numbers with grouping; for example 1234567 becomes "1,234,567".
        numberFormatter.applyPattern("###,###");
        decimalFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        // Formats three decimals with negatives in parentheses; for example 1234.5 becomes
        // "1,234.500" and -1234.5 becomes "(1,234.500)".
        decimalFormatter.applyPattern("#,##0.000;(#,##0.000)");

        fourDecimalFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        // Four-decimal variant used for prices on ICS accounts; for example 1234.5 becomes
        // "1,234.5000".
        fourDecimalFormatter.applyPattern("#,##0.0000;(#,##0.0000)");

    }

    public View getView(int position, final View view, ViewGroup parent) {

        View rowView = view;
        Log.d("orderInqTag", "getView");

        try {

            LayoutInflater inflater1 = context.getLayoutInflater();
            // Every call inflates a fresh row instead of reusing the passed-in view. Expansion set
            // by a click therefore lives only in that inflated row and is not carried into a
            // rebuilt one.
            rowView = inflater1.inflate(R.layout.ordersinqueryrow, null, true);

            MyTextView id;
            MyTextView customerName;
            MyTextView type;
            MyTextView type1;
            MyTextView executed;
            MyTextView limit;
            MyTextView bkeeper;
            TextView lblBkeeper;
            MyTextView qty;
            MyTextView centerdate;
            MyTextView avgExec;
            MyTextView price;
            MyTextView orderStatus;
            RelativeLayout rowContainer;

            id = (MyTextView) rowView.findViewById(R.id.textView_id);
            customerName = (MyTextView) rowView.findViewById(R.id.textView_stockName);
            type = (MyTextView) rowView.findViewById(R.id.textView_type);
            type1 = (MyTextView) rowView.findViewById(R.id.textView_type1);
            executed = (MyTextView) rowView.findViewById(R.id.textView_exceQty);
            qty = (MyTextView) rowView.findViewById(R.id.textView_qty);
            centerdate = (MyTextView) rowView.findViewById(R.id.textView_date);
            limit = (MyTextView) rowView.findViewById(R.id.textView_limit);
            price = (MyTextView) rowView.findViewById(R.id.textView_price);
            orderStatus = (MyTextView) rowView.findViewById(R.id.textView_stockStatus);
            bkeeper = (MyTextView) rowView.findViewById(R.id.textView_bkeeper);
            lblBkeeper = (TextView) rowView.findViewById(R.id.lbl_bkeeper);
            avgExec = (MyTextView) rowView.findViewById(R.id.textView_avgExec);
            rowContainer = rowView.findViewById(R.id.rowContainer);


            try {
                // A failure while building the order id text is swallowed so the rest of the row
                // still fills, and the id field keeps its layout text.
                id.setText(context.getString(R.string.Order) + Orders.get(position).getOrderId());
            } catch (Exception ex) {
            }

            executed.setText(Orders.get(position).getExecutionQty() + "");

            centerdate.setText(Orders.get(position).getOrderDate());

            customerName.setText(Orders.get(position).getStockName());
            // Private orders get the Private label in the second type field; other orders get an
            // empty string.
            boolean isPrivate = Orders.get(position).isPrivate();

            String isPrivateStr = "";
            if (isPrivate)
                isPrivateStr = context.getString(R.string.Private);

            type.setText(Orders.get(position).getOrderType());

            type1.setText(isPrivateStr);
            // Order type id 1 is drawn in the up color and every other id in the down color.
            if (Orders.get(position).getOrderTypeId() == 1)
                type.setTextColor(type.getResources().getColor(R.color.upColor));
            else
                type.setTextColor(type.getResources().getColor(R.color.downColor));

            // A null price shows the Market string. Otherwise the price's string form is parsed to
            // a double and shown with four decimals for ICS accounts or three decimals for other
            // accounts.
            if (Orders.get(position).getPrice() != null)
            {
                if (User.selectedAccountIsICS)
                    price.setText(fourDecimalFormatter.format(Double.parseDouble(Orders.get(position).getPrice().toString())));
                else
                    price.setText(decimalFormatter.format(Double.parseDouble(Orders.get(position).getPrice().toString())));


            }
            else
                price.setText(R.string.Market);

            qty.setText(numberFormatter.format(Orders.get(position).getQuantity()));

            Log.d("orderInqTag", "Limit: " + Orders.get(position).getDateLimit());
            // A null or empty date limit shows the Till Cancel text; matches("") is true only for
            // an empty string.
            if (Orders.get(position).getDateLimit() == null || Orders.get(position).getDateLimit().matches(""))
                limit.setText(context.getString(R.string.Till_Cancel));
            else
                limit.setText(Orders.get(position).getDateLimit());

            // The custodian field is labelled Bank for ICS accounts and Bookkeepr for other
            // accounts.
            if (User.selectedAccountIsICS)
                lblBkeeper.setText(lblBkeeper.getResources().getString(R.string.Bank));
            else
                lblBkeeper.setText(lblBkeeper.getResources().getString(R.string.Bookkeepr));

            bkeeper.setText(Orders.get(position).getBkeeper());

            Log.d("orderInqTag", "custodian: " + Orders.get(position).getBkeeper());

            // The average execution price always uses three decimals. When it is null, the field
            // keeps its layout text.
            if (Orders.get(position).getAvgExecPrice() != null)
                avgExec.setText(decimalFormatter.format(Double.parseDouble(Orders.get(position).getAvgExecPrice())));

            orderStatus.setText(Orders.get(position).getOrderStatusName());

            rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //change arrow
                    float dps = view.getResources().getDisplayMetrics().density;
                    // Here view is the clicked rowContainer, so expendBtn and moreDetailsLayout
                    // are found only among its descendants and must sit inside it in the layout.
                    ImageButton expendBtn = view.findViewById(R.id.expendBtn);

                    LinearLayout moreDetailsLayout = view.findViewById(R.id.moreDetailsLayout);
                    // If the details block is hidden, it is shown with the themed expanded
                    // background and the button is turned 180 degrees. If it is shown, it is
                    // hidden, the button is reset and the background becomes transparent.
                    if(moreDetailsLayout.getVisibility() == View.GONE){
                        moreDetailsLayout.setVisibility(View.VISIBLE);
                        view.setBackgroundColor(Utils.getAttributeColor(view.getContext(), R.attr.expendableBackgroundColor));
                        expendBtn.setRotation(180);

                    }
                    else {
                        expendBtn.setRotation(0);
                        moreDetailsLayout.setVisibility(View.GONE);
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });

        } catch (Exception ex) {
            // Any exception while filling the row is printed, and the row as filled so far is
            // still returned.
            ex.printStackTrace();
        }


        return rowView;
    }


}
