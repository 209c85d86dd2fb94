/*
 * Binds a list of pending orders to expandable, swipeable rows and formats each order's id,
 * quantities, price and dates for display. The adapter inflates one row layout per holder and
 * hands every holder the same action listener; onBind fills the views from one order and installs
 * its click handlers. Update goes straight to onUpdateClicked. Delete can start from the delete
 * button, the swipe bottom wrapper or the swipe delete button; each shows a confirmation dialog
 * whose confirm shows the orders fragment's loading dialog before calling onDeleteClicked. Tapping
 * the row container toggles the detail section.
 */
package tea1.mobile.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.PendingOrderResponse;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.OrdersFragment;
import tea1.mobile.view.User;
import tea1.mobile.view.control.MyTextView;

/**
 * Adapter over pending orders; it keeps no selection or expansion state of its own, so each row's
 * look comes only from onBind and the row's own click toggles.
 */
public class ICSOrdersRecyclerViewAdapter extends RecyclerView.Adapter<ICSOrdersRecyclerViewAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changes the caller makes to this list are what
     * getItemCount and onBindViewHolder read.
     */
    List<PendingOrderResponse> list;
    OnICSItemActionListener listener;

    /**
     * Callbacks the owner implements; the holder calls onUpdateClicked directly, but
     * onDeleteClicked only after the user confirms in a dialog.
     */
    public interface OnICSItemActionListener {
        void onUpdateClicked(PendingOrderResponse data);

        void onDeleteClicked(PendingOrderResponse orderItem);
    }

    public ICSOrdersRecyclerViewAdapter(List<PendingOrderResponse> list, OnICSItemActionListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; inflating
        // with the parent still applies its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_ics_orderrow, parent, false);
        // The adapter's listener is passed into every holder, so all rows report to the same
        // receiver.
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All binding work, including listener setup, happens in the holder, so it reruns each
        // time a holder is reused for another position.
        holder.onBind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        MyTextView id, stockName, orderType, orderType1, execQty, qty, date, limit, price;
        TextView bkID;
        ImageButton expendBtn;
        RelativeLayout expendLayout;

        RelativeLayout rowContainer;
        Button updateButton, deleteBtn;
        TextView deleteSeperator;
        private final RelativeLayout actionsLayout;

        DecimalFormat numberWithoutCommaFormatter;
        DecimalFormat numberFormatter, decimalFormatter;
        private final DecimalFormat fourDecimalFormatter;
        OnICSItemActionListener listener;
        {
            // Instance initializer runs before the constructor body, giving each holder its own
            // formatters; Locale.ENGLISH fixes comma grouping and dot decimals whatever the device
            // locale. Examples: "##" turns 12345.0 into "12345", "###,###" turns 1234567 into
            // "1,234,567", and the four-decimal pattern turns 12.5 into "12.5000" and -3 into
            // "(3.0000)".
            numberWithoutCommaFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
            numberWithoutCommaFormatter.applyPattern("##");
            numberFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
            numberFormatter.applyPattern("###,###");
            decimalFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
            decimalFormatter.applyPattern("#,##0.000;(#,##0.000)");
            fourDecimalFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
            fourDecimalFormatter.applyPattern("#,##0.0000;(#,##0.0000)");
        }

        /**
         * Looks up every child view once so binding does not search the row tree again.
         */
        public ViewHolder(View view, OnICSItemActionListener listener) {
            super(view);

            id = (MyTextView) view.findViewById(R.id.textView_id);
            stockName = (MyTextView) view.findViewById(R.id.textView_stockName);
            orderType = (MyTextView) view.findViewById(R.id.textView_type);
            orderType1 = (MyTextView) view.findViewById(R.id.textView_type1);
            execQty = (MyTextView) view.findViewById(R.id.textView_exceQty);
            qty = (MyTextView) view.findViewById(R.id.textView_qty);
            date = (MyTextView) view.findViewById(R.id.textView_date);
            limit = (MyTextView) view.findViewById(R.id.textView_limit);
            price = (MyTextView) view.findViewById(R.id.textView_price);

            bkID = (TextView) view.findViewById(R.id.textView_bkeeper);
            expendBtn = (ImageButton) view.findViewById(R.id.expendBtn);
            expendLayout = (RelativeLayout) view.findViewById(R.id.expendLayout);
            rowContainer = (RelativeLayout) view.findViewById(R.id.rowContainer);
            updateButton = (Button) view.findViewById(R.id.updateBtn);
            deleteSeperator = (TextView) view.findViewById(R.id.deleteSperatorTxt);
            deleteBtn = (Button) view.findViewById(R.id.deleteBtn);

            expendLayout = (RelativeLayout) view.findViewById(R.id.expendLayout);
            actionsLayout = (RelativeLayout) view.findViewById(R.id.actionsLayout);

            // Stored on the holder because the click handlers created in onBind call it later.
            this.listener = listener;
        }

        /**
         * The same pattern parses the incoming text and formats it back, so only the leading
         * day-month-year part is shown; parse(String) reads from the start and does not require
         * the whole string to match.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

        public void onBind(PendingOrderResponse orderItem) {
            Context context = itemView.getContext();
            // The order id is printed without grouping, so 12345 shows as the label followed by
            // "12345".
            id.setText(context.getString(R.string.Order) + numberWithoutCommaFormatter.format(orderItem.getOrderid()));
            // Concatenating with "" turns whatever type the quantity has into text before parsing;
            // text that is not a number throws NumberFormatException, which is not caught here.
            execQty.setText(numberFormatter.format(Double.parseDouble("" + orderItem.getExecutionqty())));
            try {
                // If parsing fails, the exception is only printed and the date view keeps whatever
                // text it already had.
                date.setText(sdf.format(sdf.parse(orderItem.getOrderdate())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            stockName.setText(orderItem.getStockname());
            String orderType = orderItem.getOrderType();
            // Order type id 2 is drawn in the down color; every other id gets the up color.
            if (orderItem.getOrderTypeId() == 2) {
                this.orderType.setTextColor(this.orderType.getResources().getColor(R.color.downColor));
            } else {
                this.orderType.setTextColor(this.orderType.getResources().getColor(R.color.upColor));
            }
            this.orderType.setText(orderType);
            // Price arrives as text and is shown with four decimals, e.g. "15.2" becomes
            // "15.2000".
            price.setText(fourDecimalFormatter.format(Double.parseDouble(orderItem.getPrice())));
            qty.setText(numberFormatter.format(Double.parseDouble(orderItem.getOrderQuantity().toString())));
            try {
                // matches("") is true only for an empty string, which shows the till-cancel label
                // instead of a date; a null limit throws before that check.
                limit.setText(orderItem.getDatelimit().matches("") ? context.getString(R.string.Till_Cancel) : sdf.format(sdf.parse(orderItem.getDatelimit())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            bkID.setText(orderItem.getCustodiannameid());
            // The anonymous listener captures this bind's order, so rebinding replaces it and taps
            // always act on the row's current order.
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUpdateClicked(orderItem);
                }
            });

            // Visibility is reset on every bind, and the enabled state depends on User.mistStatus
            // equalling MIST_VALID; a null mistStatus would throw here.
            deleteBtn.setVisibility(View.VISIBLE);

            if (User.mistStatus.equals(User.MIST_VALID)) {
                deleteBtn.setEnabled(true);
            } else {
                deleteBtn.setEnabled(false);
            }

            // Delete only asks for confirmation here; the request itself goes out through
            // onDeleteClicked.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                    builder.setTitle(v.getResources().getString(R.string.CancelOrder) + "(" + orderItem.getOrderid() + ")");
                    builder.setMessage(R.string.AreYouDeleteTicket);
                    // On confirm the pressed button is disabled, the orders fragment's loading
                    // dialog is shown, and only then is the listener called;
                    // OrdersFragment.currentInstance must be set or this throws.
                    builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AlertDialog) dialog).getButton(which).setEnabled(false);
                            OrdersFragment.currentInstance.LoadingDialog.show();
                            listener.onDeleteClicked(orderItem);
                        }
                    });
                    builder.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            // Swiping is refused while the device is flagged extra large and the main activity is
            // not maximized.
            SwipeLayout sl = (SwipeLayout) itemView.findViewById(R.id.orderItemSwipeLayout);
            sl.addSwipeDenier(new SwipeLayout.SwipeDenier() {
                @Override
                public boolean shouldDenySwipe(MotionEvent ev) {
                    return User.IsXlarge && !MainActivity.isMaximized;
                }
            });
            // Tapping the revealed bottom area opens the same confirmation flow as the delete
            // button.
            sl.findViewById(R.id.bottom_wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                    builder.setTitle(v.getResources().getString(R.string.CancelOrder) + "(" + orderItem.getOrderid() + ")");
                    builder.setMessage(R.string.AreYouDeleteTicket);
                    builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AlertDialog) dialog).getButton(which).setEnabled(false);
                            OrdersFragment.currentInstance.LoadingDialog.show();
                            listener.onDeleteClicked(orderItem);
                        }
                    });
                    builder.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            // The delete button inside the swipe panel runs the same confirmation and listener
            // call as well.
            sl.findViewById(R.id.deleteFromListBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                    builder.setTitle(v.getResources().getString(R.string.CancelOrder) + "(" + orderItem.getOrderid() + ")");
                    builder.setMessage(R.string.AreYouDeleteTicket);
                    builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AlertDialog) dialog).getButton(which).setEnabled(false);
                            OrdersFragment.currentInstance.LoadingDialog.show();
                            listener.onDeleteClicked(orderItem);
                        }
                    });
                    builder.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            // Expanding shows the details and actions, tints the row and turns the arrow 180
            // degrees; collapsing hides the details and resets the tint and arrow but leaves
            // actionsLayout visible.
            rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expendLayout.getVisibility() == View.GONE) {
                        expendLayout.setVisibility(View.VISIBLE);
                        view.setBackgroundColor(Utils.getAttributeColor(view.getContext(), R.attr.expendableBackgroundColor));
                        expendBtn.setRotation(180);
                        actionsLayout.setVisibility(View.VISIBLE);
                    } else {
                        expendBtn.setRotation(0);
                        expendLayout.setVisibility(View.GONE);
                        view.setBackgroundColor(0);
                    }
                }
            });


        }
    }
}
