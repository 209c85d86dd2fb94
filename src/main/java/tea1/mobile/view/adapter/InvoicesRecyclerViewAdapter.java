/*
 * Shows executed invoices as expandable rows and opens a details fragment when a positive invoice
 * id is tapped. Each invoice's isOpened flag stores its expansion so the state follows the data
 * rather than the recycled view. onBindViewHolder installs the row's click handler and then
 * replays it with performClick, setting manaualClick or isRecycled just before the call and
 * clearing it just after, so the handler expands or collapses instead of toggling. The flags live
 * on the adapter and only mean something during that synchronous call.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.InvoicesReply;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.InvoicesDetailsFragment;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.control.DecimalNumberTextViewWithK;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.control.NumberTextViewWithK;

/**
 * Adapter for invoice rows; expansion state is kept on each InvoicesReply, not in the adapter.
 */
public class InvoicesRecyclerViewAdapter extends RecyclerView.Adapter<InvoicesRecyclerViewAdapter.ViewHolder> {

    ArrayList<InvoicesReply> invoices;
    /**
     * Needed for its fragment manager when an invoice id is tapped.
     */
    private final Activity context;
    /**
     * Set only around the synthetic click for an opened invoice so the handler takes its expand
     * branch.
     */
    boolean manaualClick = false;
    /**
     * Set only around the synthetic click for a closed invoice so the handler collapses without
     * changing isOpened.
     */
    boolean isRecycled = false;

    public boolean isRecycled() {
        return isRecycled;
    }

    public void setRecycled(boolean recycled) {
        isRecycled = recycled;
    }

    public InvoicesRecyclerViewAdapter(ArrayList<InvoicesReply> invoices, Activity context) {
        this.invoices = invoices;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invoices_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Final so the click handlers below can capture this position's invoice.
        final InvoicesReply invoice = invoices.get(position);

        holder.stockName.setText(invoice.getStock());
        holder.txt_date.setText(invoice.getExecutionDate().toString());
        // Reset first because a recycled holder may still be INVISIBLE from an invoice without an
        // id.
        holder.txt_InvoiceId.setVisibility(View.VISIBLE);
        // Only a non-null id above zero becomes an underlined, clickable link; otherwise the view
        // is blanked and made INVISIBLE, which keeps its space in the layout.
        if (invoice.getInvoiceId() != null && invoice.getInvoiceId() > 0) {
            holder.txt_InvoiceId.setPaintFlags(holder.txt_InvoiceId.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.txt_InvoiceId.setText(invoice.getInvoiceId().toString());
            holder.txt_InvoiceId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentFragment is recorded before the details fragment is added over the
                    // whole content area; adding it to the back stack lets Back remove it.
                    MainActivity.currentFragment = R.id.getInvoiceDetails;
                    FragmentManager fm = context.getFragmentManager();
                    InvoicesDetailsFragment fragment = InvoicesDetailsFragment.newInstance(invoice);
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                }
            });
        } else {
            holder.txt_InvoiceId.setText("");
            holder.txt_InvoiceId.setVisibility(View.INVISIBLE);
        }
        holder.txt_type.setText(invoice.getInvoiceType());

        // Trimmed and case-insensitive, so " Buy " counts as a buy and gets the up color; any
        // other type gets the down color.
        if (invoice.getInvoiceType().trim().equalsIgnoreCase("buy")) {
            holder.txt_type.setTextColor(holder.txt_type.getResources().getColor(R.color.upColor));
        } else {
            holder.txt_type.setTextColor(holder.txt_type.getResources().getColor(R.color.downColor));
        }
        holder.txt_quantity.setText(invoice.getTotalQuantity().toString());
        holder.txt_avgprice.setText(invoice.getAveragePrice().toString());
        holder.txt_totalAmount.setText(invoice.getTotalExecutionsAmount().toString());
        holder.txt_bookKeeper.setText(invoice.getCustodian());
        // A missing fee total shows as "0"; the other amounts have no null check.
        holder.txt_totalFees.setText(invoice.getTotalFees() != null ? invoice.getTotalFees().toString() : "0");
        holder.txt_amountDue.setText(invoice.getAmountDue().toString());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                float scale = view.getResources().getDisplayMetrics().density;
                ImageButton expendBtn = (ImageButton) view.findViewById(R.id.expendBtn);
                RelativeLayout layoutOfMoreDetails = (RelativeLayout) view.findViewById(R.id.moreDetailsLayout);

                // Collapse branch for the bind-time replay of a closed invoice; it leaves isOpened
                // untouched.
                if (isRecycled() && !invoice.isOpened()) {
                    expendBtn.setRotation(0);
                    layoutOfMoreDetails.setVisibility(View.GONE);
                    view.setBackgroundColor(Color.TRANSPARENT);
                } else if (manaualClick && invoice.isOpened() || layoutOfMoreDetails.getVisibility() == View.GONE) {
                    layoutOfMoreDetails.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(Utils.getAttributeColor(view.getContext(), R.attr.expendableBackgroundColor));
                    expendBtn.setRotation(180);
                    invoice.setOpened(true);
                } else {
                    expendBtn.setRotation(0);
                    layoutOfMoreDetails.setVisibility(View.GONE);
                    view.setBackgroundColor(Color.TRANSPARENT);
                    invoice.setOpened(false);
                }
            }
        });

        // performClick runs the handler synchronously, so each flag is set for exactly that call
        // and cleared before the next bind.
        if (invoice.isOpened()) {
            manaualClick = true;
            holder.itemView.performClick();
            manaualClick = false;
        } else {
            setRecycled(true);
            holder.itemView.performClick();
            setRecycled(false);
        }
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    /**
     * Holds the row's text views; the expand arrow and detail layout are looked up inside the
     * click handler instead.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView stockName;
        TextView txt_date;
        Button txt_InvoiceId;
        TextView txt_type;
        NumberTextViewWithK txt_quantity;
        DecimalNumberTextViewWithMinus txt_avgprice;
        DecimalNumberTextViewWithK txt_totalAmount;
        TextView txt_bookKeeper;
        DecimalNumberTextViewWithK txt_totalFees;
        DecimalNumberTextViewWithK txt_amountDue;

        public ViewHolder(View itemView) {
            super(itemView);

            stockName = (TextView) itemView.findViewById(R.id.txt_stockName);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);
            txt_InvoiceId = (Button) itemView.findViewById(R.id.txt_InvoiceId);
            txt_type = (TextView) itemView.findViewById(R.id.txt_type);
            txt_quantity = (NumberTextViewWithK) itemView.findViewById(R.id.txt_quantity);
            txt_avgprice = (DecimalNumberTextViewWithMinus) itemView.findViewById(R.id.txt_avgprice);
            txt_totalAmount = (DecimalNumberTextViewWithK) itemView.findViewById(R.id.txt_totalAmount);
            txt_bookKeeper = (TextView) itemView.findViewById(R.id.txt_bookKeeper);
            txt_totalFees = (DecimalNumberTextViewWithK) itemView.findViewById(R.id.txt_totalFees);
            txt_amountDue = (DecimalNumberTextViewWithK) itemView.findViewById(R.id.txt_amountDue);
        }
    }
}
