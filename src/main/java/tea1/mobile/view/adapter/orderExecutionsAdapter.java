/*
 * Shows each ExecutionResult as a row with the date of its time, its price, quantity and execution
 * value, alternating row backgrounds by position. getView inflates a new row on every call and
 * fills it from the stored list.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.ExecutionResult;
import tea1.mobile.view.User;

public class orderExecutionsAdapter extends ArrayAdapter<ExecutionResult> {

    private final Activity context;

    ArrayList<ExecutionResult> list;
    TextView tvTime,tvPrice, tvQty, tvExeval;
    /**
     * Parses and formats in User.UserLocal, so both steps share the same locale.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy",User.UserLocal);
    DecimalFormat numberFormatter;
    DecimalFormat decimalFormatter;

    public orderExecutionsAdapter(Activity context,ArrayList<ExecutionResult> list) {
        super(context, R.layout.order_executions_row, list);
        numberFormatter=new DecimalFormat("###,###");
        decimalFormatter=new DecimalFormat("#,##0.00;(#,##0.00)");
        this.list=list;
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.executions_row, null);
        // Position 0 and every other even position get the "odd" selector, because the first row
        // counts as row one.
        if (position % 2 == 0)
            rowView.setBackgroundResource(R.drawable.list_color_selector_odd);
        else
            rowView.setBackgroundResource(R.drawable.list_color_selector_even);

        tvTime = (TextView) rowView.findViewById(R.id.textViewEXEtime);
        tvPrice = (TextView) rowView.findViewById(R.id.textViewEXEprice);
        tvQty = (TextView) rowView.findViewById(R.id.textViewEXEqty);
        tvExeval = (TextView) rowView.findViewById(R.id.textViewEXEval);
        // Keeps the time text up to its first space, parses it as dd-MM-yyyy and formats it again;
        // a parse failure is printed and leaves the cell as inflated, but a text with no space
        // makes indexOf return -1 and substring throws, which this catch does not handle.
        try{  tvTime.setText(dateFormatter.format(dateFormatter.parse(list.get(position).getTime().substring(0,list.get(position).getTime().indexOf(" ")))));}
        catch(ParseException e){
            e.printStackTrace();
        }
        // Two decimals with grouping, and negatives in parentheses; for example -12.5 shows as
        // "(12.50)".
        tvPrice.setText(decimalFormatter.format(Double.parseDouble(""+list.get(position).getPrice())));
        tvQty.setText(""+list.get(position).getQuantity() );
        tvExeval.setText(decimalFormatter.format(Double.parseDouble(""+list.get(position).getExecValue())) );
        return rowView;
    }
}
