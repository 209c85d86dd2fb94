/*
 * Binds a list of pending-order responses to expandable, swipeable rows and flashes changes to
 * their values. getView builds a row for each order id, or reuses one from a static cache, and
 * fills its text through three English-locale number formatters and one day-month-year date
 * format. It wires update, activate, deactivate and cancel actions that either hand the order to
 * OrdersFragment.currentInstance or open an AddUpdateOrderDialog filled by getTicket. The
 * quantity, executed-quantity, limit and price fields report their text changes to propertyChange,
 * which tints each one up or down and starts a three-second timer that restores the default
 * background. The static orderState, the User flags and MainActivity.isMaximized decide which
 * actions appear and whether a row may be swiped.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.PendingOrderResponse;
import tea1.mobile.Services.Ticket;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.OrdersFragment;
import tea1.mobile.view.User;
import tea1.mobile.view.component.AddUpdateOrderDialog;
import tea1.mobile.view.control.LoadingProgressBar;
import tea1.mobile.view.control.MyTextView;

public class PendingOrdersAdapter extends ArrayAdapter<PendingOrderResponse> implements PropertyChangeListener {
    /**
     * Row cache keyed by order id and shared by every adapter instance, because it is static.
     * getView takes rows from here and ignores the recycled view the list passes in, so each order
     * id keeps the same row object across binds.
     */
    public static HashMap<Integer, View> views = new HashMap<>();

    /**
     * Read at the moment the user acts, in the swipe denier and in the expand click, not when the
     * row is bound. Any value other than "P" blocks swiping and hides the action buttons.
     */
    public static String orderState = "P";
    /**
     * Overwritten on every getView call, so it holds the id of the most recently bound row, not of
     * any one row.
     */
    int orderId;
    private final Activity context;
    /**
     * Used both to parse and to re-format date strings. Because of that round trip, a day written
     * with one digit comes back padded to two digits.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    List<PendingOrderResponse> orders;
    /**
     * Reassigned on every getView call. The click listeners capture the final order and the button
     * locals, not this field.
     */
    private PendingOrdersAdapter.ViewHolder holder;
    DecimalFormat numberWithoutCommaFormatter;
    DecimalFormat numberFormatter;
    DecimalFormat decimalFormatter;
    LoadingProgressBar LoadingDialog;

    /**
     * The caller's list is kept by reference, so getView reads whatever that list holds at bind
     * time and must be called with positions inside its current size.
     */
    public PendingOrdersAdapter(Activity context, List<PendingOrderResponse> watchList) {
        super(context, R.layout.list_orderrow, watchList);
        this.orders = watchList;
        this.context = context;
        // The "##" pattern prints whole numbers with no grouping, for example 12345 as "12345".
        numberWithoutCommaFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        numberWithoutCommaFormatter.applyPattern("##");
        numberFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        // The "###,###" pattern groups thousands and drops fractions, for example 1234567 becomes
        // "1,234,567".
        numberFormatter.applyPattern("###,###");
        decimalFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        // Prints three decimals and puts negatives in parentheses: 1234.5 becomes "1,234.500" and
        // -2 becomes "(2.000)". propertyChange uses the same formatter to parse the text back, and
        // that parse also accepts the grouped output of numberFormatter.
        decimalFormatter.applyPattern("#,##0.000;(#,##0.000)");
        // A single non-cancelable progress dialog, created once per adapter and tied to the
        // getPendingOrders id.
        LoadingDialog = new LoadingProgressBar(getContext(), android.R.style.Theme_Material, R.id.getPendingOrders);
        LoadingDialog.setCancelable(false);

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final PendingOrderResponse order = orders.get(position);
        View rowView = null;
        // A row is inflated only the first time an order id is seen. Registering the four property
        // listeners here, and not on every bind, keeps the adapter from being added to the same
        // text view more than once.
        if (!views.containsKey(orders.get(position).getOrderid())) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_orderrow, null, true);
            holder = new PendingOrdersAdapter.ViewHolder();
            holder.vaildImg = rowView.findViewById(R.id.vaildImg);
            holder.id = rowView.findViewById(R.id.textView_id);
            holder.stockName = rowView.findViewById(R.id.textView_stockName);
            holder.orderType = rowView.findViewById(R.id.textView_type);
            holder.orderType1 = rowView.findViewById(R.id.textView_type1);
            holder.execQty = rowView.findViewById(R.id.textView_exceQty);
            holder.qty = rowView.findViewById(R.id.textView_qty);
            holder.date = rowView.findViewById(R.id.textView_date);
            holder.limit = rowView.findViewById(R.id.textView_limit);
            holder.price = rowView.findViewById(R.id.textView_price);
            holder.bkID = rowView.findViewById(R.id.textView_bkeeper);
            holder.expendBtn = rowView.findViewById(R.id.expendBtn);
            holder.expendLayout = rowView.findViewById(R.id.expendLayout);
            holder.rowContainer = rowView.findViewById(R.id.rowContainer);
            holder.qty.addPropertyChangeListener(this);
            holder.execQty.addPropertyChangeListener(this);
            holder.limit.addPropertyChangeListener(this);
            holder.price.addPropertyChangeListener(this);

            // The holder is stored as the tag so that a cached row returned later can recover its
            // child views without looking them up again.
            rowView.setTag(holder);
            views.put(orders.get(position).getOrderid(), rowView);

        } else {
            rowView = views.get(orders.get(position).getOrderid());
            holder = (PendingOrdersAdapter.ViewHolder) rowView.getTag();
        }
        // Empty unless the order is private. Clearing it on every bind keeps a reused row from
        // showing an old label.
        String orderType1 = "";
        if (order.isPRIVATE())
            orderType1 = context.getString(R.string.Private);

        holder.id.setText(context.getString(R.string.Order) + numberWithoutCommaFormatter.format(order.getOrderid()));
        // The execution quantity is turned into a String and parsed as a double, so any numeric
        // type the response returns can pass through numberFormatter.
        holder.execQty.setText(numberFormatter.format(Double.parseDouble(orders.get(position).getExecutionqty() + "")));

        try {
            // Parses and re-formats the order date. On a ParseException the stack trace is printed
            // and the row keeps whatever date text it showed before.
            holder.date.setText(sdf.format(sdf.parse(order.getOrderdate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.stockName.setText(order.getStockname());

        String orderType = order.getOrderType();
        // Order type id 2 gets the down color, and every other id gets the up color.
        if (order.getOrderTypeId() == 2) {
            holder.orderType.setTextColor(holder.orderType.getResources().getColor(R.color.downColor));
        } else {
            holder.orderType.setTextColor(holder.orderType.getResources().getColor(R.color.upColor));

        }
        holder.orderType.setText(orderType);
        holder.orderType1.setText(orderType1);

        // priceType is a String, so it is compared with the text form of
        // AddUpdateOrderDialog.Limit. Only a limit order shows a formatted price; a null or any
        // other type shows the Market label.
        if (order.getPriceType() != null && order.getPriceType().equals(AddUpdateOrderDialog.Limit + "")) {
            holder.price.setText(decimalFormatter.format(Double.parseDouble(orders.get(position).getPrice())));
        } else {
            holder.price.setText(R.string.Market);
        }
        holder.qty.setText(numberFormatter.format(Double.parseDouble(orders.get(position).getOrderQuantity().toString())));
        try {
            String limit;
            // matches("") is true only for an empty string, which shows the Till_Cancel label.
            // propertyChange skips date parsing for any limit text that contains "Cancel".
            if (order.getDatelimit().matches("")) {
                limit = context.getString(R.string.Till_Cancel);
            } else {
                limit = sdf.format(sdf.parse(order.getDatelimit()));
            }
            holder.limit.setText(limit);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.bkID.setText(order.getCustodiannameid());
        orderId = order.getOrderid();
        // Status icon for the order row
        switch (order.getType()) {
            case 1: {
                holder.vaildImg.setImageResource(R.drawable.valid_ico);
                holder.vaildImg.clearColorFilter();
                break;
            }
            case 2: {
                holder.vaildImg.setImageResource(R.drawable.invalid_ico);
                holder.vaildImg.clearColorFilter();
                break;
            }
            case 3: {
                holder.vaildImg.setImageResource(R.drawable.ic_flag_white_18dp);
                holder.vaildImg.setColorFilter(ContextCompat.getColor(context, R.color.downColor), PorterDuff.Mode.MULTIPLY);
                break;
            }
            case 4: {
                holder.vaildImg.setImageResource(R.drawable.ic_sync_white_18dp);
                holder.vaildImg.setColorFilter(ContextCompat.getColor(context, R.color.pendingIconTint), PorterDuff.Mode.MULTIPLY);
                break;
            }

        }

        // The buttons are looked up on every bind and their listeners replaced, so each listener
        // captures the order currently bound to this cached row.
        Button updateBtn = rowView.findViewById(R.id.updateBtn);
        final Button dectivateBtn = rowView.findViewById(R.id.deactivateBtn);
        final Button activateBtn = rowView.findViewById(R.id.activateBtn);

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short orders can only be updated while the selected account is short. Otherwise
                // a toast is shown and no dialog opens.
                if (order.isShort() && !User.selectedAccountIsShort)
                    Toast.makeText(context, context.getString(R.string.ShortAccountsOnly), Toast.LENGTH_LONG).show();
                else {
                    // AddUpdateOrderDialog.count guards against stacking dialogs. The dialog opens
                    // only when the count is zero and the count is then incremented, so further
                    // taps do nothing while it is nonzero.
                    if (AddUpdateOrderDialog.count == 0) {
                        FragmentManager fm = context.getFragmentManager();
                        AddUpdateOrderDialog dialog = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.UpdateOrder, getTicket(order), R.id.getPendingOrders);
                        dialog.setPrevFragment(R.id.getWatchList);
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.add(android.R.id.content, dialog).addToBackStack(null).commit();
                        AddUpdateOrderDialog.count++;
                    }
                }
            }
        });

        // Private orders show only the activate button; all other orders show only the deactivate
        // button.
        if (order.isPRIVATE()) {
            activateBtn.setVisibility(View.VISIBLE);
            dectivateBtn.setVisibility(View.GONE);
        } else {
            activateBtn.setVisibility(View.GONE);
            dectivateBtn.setVisibility(View.VISIBLE);
        }
        activateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button stays disabled while the dialog is open. It is re-enabled by confirm,
                // by cancel, or by onCancel when the dialog is dismissed with back or an outside
                // tap.
                activateBtn.setEnabled(false);
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
                String title = v.getResources().getString(R.string.ActivateOrder);
                title += "(" + order.getOrderid() + ")";
                dlgAlert.setTitle(title);
                dlgAlert.setMessage(R.string.AreYouActivateTicket);
                dlgAlert.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).getButton(which).setEnabled(false);
                        // The positive button was disabled just above to block a second submit.
                        // Then the fragment's loading dialog is shown and the order is passed to
                        // ActivateTicket.
                        OrdersFragment.currentInstance.LoadingDialog.show();
                        OrdersFragment.currentInstance.ActivateTicket(order);
                        activateBtn.setEnabled(true);
                    }
                });
                dlgAlert.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activateBtn.setEnabled(true);
                        dialog.dismiss();
                    }
                });
                dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activateBtn.setEnabled(true);
                    }
                });
                dlgAlert.show();
            }
        });
        dectivateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Here v is the deactivate button itself, so this matches the activate flow: it is
                // disabled until one of the three dialog outcomes below re-enables it.
                v.setEnabled(false);
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
                String title = v.getResources().getString(R.string.DeactivateOrder);
                title += " (" + order.getOrderid() + ")";
                dlgAlert.setTitle(title);
                dlgAlert.setMessage(R.string.AreYouDeactivateTicket);
                dlgAlert.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).getButton(which).setEnabled(false);
                        OrdersFragment.currentInstance.LoadingDialog.show();
                        // The fragment performs the deactivation for this order after its loading
                        // dialog is shown. The button is re-enabled right away, without waiting
                        // for that call to finish.
                        OrdersFragment.currentInstance.DeactivateTicket(order);
                        dectivateBtn.setEnabled(true);
                    }
                });
                dlgAlert.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dectivateBtn.setEnabled(true);
                        dialog.dismiss();
                    }
                });
                dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dectivateBtn.setEnabled(true);
                    }
                });
                dlgAlert.show();

            }
        });

        // On extra-large screens the row has an inline delete button. It is hidden while the main
        // activity is maximized, and when shown it is enabled only if User.mistStatus equals
        // MIST_VALID.
        if (User.IsXlarge) {
            TextView deleteSperatorTxt = rowView.findViewById(R.id.deleteSperatorTxt);
            ImageButton _deleteBtn = rowView.findViewById(R.id.deleteBtn);

            if (MainActivity.isMaximized) {
                deleteSperatorTxt.setVisibility(View.GONE);
                _deleteBtn.setVisibility(View.GONE);

            } else {
                deleteSperatorTxt.setVisibility(View.VISIBLE);
                _deleteBtn.setVisibility(View.VISIBLE);
                if (User.mistStatus.equals(User.MIST_VALID)) {
                    _deleteBtn.setEnabled(true);
                } else {
                    _deleteBtn.setEnabled(false);
                }
                _deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
                        String title = v.getResources().getString(R.string.CancelOrder);
                        title += "(" + order.getOrderid() + ")";
                        dlgAlert.setTitle(title);
                        dlgAlert.setMessage(R.string.AreYouDeleteTicket);
                        dlgAlert.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((AlertDialog) dialog).getButton(which).setEnabled(false);
                                // Confirming a cancel disables the positive button, shows the
                                // fragment's loading dialog and hands the order to CancelTicket.
                                // Unlike activate and deactivate, no row button is re-enabled
                                // here.
                                OrdersFragment.currentInstance.LoadingDialog.show();
                                OrdersFragment.currentInstance.CancelTicket(order);
                            }
                        });
                        dlgAlert.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dlgAlert.show();

                    }
                });
            }
        }

        SwipeLayout swipeLayout = rowView.findViewById(R.id.orderItemSwipeLayout);
        // Checked on each touch. A swipe is denied on an extra-large, non-maximized screen, where
        // the inline delete button is visible instead. It is also denied when orderState is not
        // "P" or when mistStatus is not MIST_VALID.
        swipeLayout.addSwipeDenier(new SwipeLayout.SwipeDenier() {
            @Override
            public boolean shouldDenySwipe(MotionEvent ev) {
                if (User.IsXlarge && !MainActivity.isMaximized) {
                    return true;
                } else {
                    if (!orderState.equals("P")) {
                        return true;
                    } else {
                        return !User.mistStatus.equals(User.MIST_VALID);
                    }
                }
            }
        });
        // The swipe's bottom wrapper and the deleteFromListBtn below both open the same cancel
        // confirmation and call the same CancelTicket path.
        View bottomWrapper = swipeLayout.findViewById(R.id.bottom_wrapper);
        bottomWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
                String title = v.getResources().getString(R.string.CancelOrder);
                title += "(" + order.getOrderid() + ")";
                dlgAlert.setTitle(title);
                dlgAlert.setMessage(R.string.AreYouDeleteTicket);
                dlgAlert.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).getButton(which).setEnabled(false);

                        OrdersFragment.currentInstance.LoadingDialog.show();
                        OrdersFragment.currentInstance.CancelTicket(order);
                    }
                });
                dlgAlert.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                dlgAlert.show();

            }
        });
        View cancelDeleteBtn = swipeLayout.findViewById(R.id.deleteFromListBtn);
        cancelDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
                String title = v.getResources().getString(R.string.CancelOrder);
                title += "(" + order.getOrderid() + ")";
                dlgAlert.setTitle(title);
                dlgAlert.setMessage(R.string.AreYouDeleteTicket);
                dlgAlert.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).getButton(which).setEnabled(false);

                        OrdersFragment.currentInstance.LoadingDialog.show();
                        OrdersFragment.currentInstance.CancelTicket(order);
                    }
                });
                dlgAlert.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                dlgAlert.show();

            }
        });
        // Toggles the expanded section. view is the row container, and the arrow, detail and
        // action layouts are found beneath it. Rotating the arrow 180 degrees marks the open
        // state, and 0 degrees marks it closed.
        holder.rowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final float scale = view.getResources().getDisplayMetrics().density;
                ImageButton _expendBtn = view.findViewById(R.id.expendBtn);
                RelativeLayout expendLayout = view.findViewById(R.id.expendLayout);
                RelativeLayout actionsLayout = view.findViewById(R.id.actionsLayout);

                if (expendLayout.getVisibility() == View.GONE) {
                    expendLayout.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(Utils.getAttributeColor(view.getContext(), R.attr.expendableBackgroundColor));
                    _expendBtn.setRotation(180);
                    // Action buttons are shown only if, at the moment of expanding, orderState is
                    // "P" and mistStatus equals MIST_VALID. Collapsing does not change them.
                    if (orderState.equals("P") && User.mistStatus.equals(User.MIST_VALID))
                        actionsLayout.setVisibility(View.VISIBLE);
                    else
                        actionsLayout.setVisibility(View.GONE);

                } else {
                    _expendBtn.setRotation(0);
                    expendLayout.setVisibility(View.GONE);
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        return rowView;
    }

    // Highlights a changed field as rising or falling, then restores its background after three seconds.
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only the four MyTextView fields registered in getView send events here, so the cast
        // holds. The old and new values are read through toString and parsed back with the
        // formatter that displays them.
        final MyTextView textView = (MyTextView) event.getSource();
        double oldVal = 0, newVal = 0;
        switch (textView.getId()) {
            case R.id.textView_price:
                // A Market label does not parse and sets its flag. A number replacing Market tints
                // up, and Market replacing a number tints down. When both parse, a higher new
                // value tints up and an equal or lower one tints down, for example "12.500" to
                // "13.000" goes up. If both fail, the background is left unchanged.
                if (event.getOldValue() != null || event.getOldValue() != null) {
                    boolean newFlag = false;
                    try {
                        newVal = decimalFormatter.parse(event.getNewValue().toString()).doubleValue();
                    } catch (ParseException e) {
                        newFlag = true;
                    }
                    boolean oldFlag = false;
                    try {
                        oldVal = decimalFormatter.parse(event.getOldValue().toString()).doubleValue();
                    } catch (ParseException e) {
                        oldFlag = true;
                    }
                    if (newFlag == true && oldFlag == false)
                        textView.setBackgroundResource(R.drawable.down_background);

                    if (newFlag == false && oldFlag == true)
                        textView.setBackgroundResource(R.drawable.up_background);
                    if (newFlag == false && oldFlag == false) {
                        if (newVal > oldVal)
                            textView.setBackgroundResource(R.drawable.up_background);
                        else
                            textView.setBackgroundResource(R.drawable.down_background);
                    }
                }
                break;
            case R.id.textView_qty:
                // Both values start at zero. If the old text fails to parse after the new one
                // succeeded, the comparison runs against zero. Equal values tint down, because
                // only a strictly greater value tints up.
                try {
                    newVal = decimalFormatter.parse(event.getNewValue().toString()).doubleValue();
                    oldVal = decimalFormatter.parse(event.getOldValue().toString()).doubleValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (newVal > oldVal)
                    textView.setBackgroundResource(R.drawable.up_background);
                else
                    textView.setBackgroundResource(R.drawable.down_background);
                break;
            case R.id.textView_exceQty:
                try {
                    newVal = decimalFormatter.parse(event.getNewValue().toString()).doubleValue();
                    oldVal = decimalFormatter.parse(event.getOldValue().toString()).doubleValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Unlike the quantity case, equal executed quantities leave the background
                // untouched. Only a strict rise or fall changes it.
                if (newVal > oldVal)
                    textView.setBackgroundResource(R.drawable.up_background);
                else if (newVal < oldVal)
                    textView.setBackgroundResource(R.drawable.down_background);
                break;
            case R.id.textView_limit:
                Date nDate = null;
                Date oDate = null;
                try {
                    // Null values and texts containing "Cancel" stay null dates. Only a new date
                    // strictly earlier than the old one tints down; every other outcome tints up,
                    // including equal dates or a missing side.
                    if (event.getNewValue() != null && !event.getNewValue().toString().contains("Cancel"))
                        nDate = sdf.parse(event.getNewValue().toString());

                    if (event.getOldValue() != null && !event.getOldValue().toString().contains("Cancel"))
                        oDate = sdf.parse(event.getOldValue().toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (nDate != null && oDate != null && nDate.before(oDate))
                    textView.setBackgroundResource(R.drawable.down_background);
                else if (nDate != null && oDate != null && nDate.after(oDate))
                    textView.setBackgroundResource(R.drawable.up_background);
                else
                    textView.setBackgroundResource(R.drawable.up_background);
                break;
        }
        // Three seconds in total. The one-second ticks do nothing, and onFinish puts back the
        // view's default background color and requests a layout pass. The timer starts whenever
        // any change event arrives, even if no tint was applied.
        CountDownTimer mCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                textView.setBackgroundColor(textView.getDefaultBackgroundColor());
                textView.requestLayout();
            }
        };
        // The timer is handed to the text view before it starts, so the view holds the timer that
        // is running for it.
        textView.setTimer(mCountDownTimer);
        mCountDownTimer.start();

    }

    /**
     * Holds the child views of a row so that a cached row can be rebound without calling
     * findViewById again for these fields.
     */
    static class ViewHolder {
        ImageView vaildImg;
        MyTextView id;
        MyTextView qty, date, price, execQty, stockName, orderType, orderType1, limit;
        TextView bkID;
        ImageButton expendBtn;
        RelativeLayout expendLayout, rowContainer;
    }

    /**
     * Builds the Ticket that the update dialog opens with, copying the order's fields and
     * converting string fields to numbers. A null price type becomes 0, and the price is parsed
     * only when the type equals Limit, otherwise it is 0. A null block limit becomes 0. Account
     * id, price, block limit and condition value are parsed directly, so non-numeric text throws
     * NumberFormatException.
     */
    public Ticket getTicket(PendingOrderResponse order) {
        Ticket ticket = new Ticket();
        ticket.setAccountId(Long.parseLong(order.getAccountId()));
        ticket.setBkeeperid(order.getCustodianId());
        ticket.setExpiryOption(order.getExpiryOption());
        ticket.setDateLimit(order.getDatelimit());
        ticket.setOrderId(order.getOrderid());
        ticket.setOrderType(order.getOrderTypeId());
        ticket.setSubTypeSymbol(order.getSubTypeSymbol());
        ticket.setPricetype(order.getPriceType() != null ? Integer.parseInt(order.getPriceType()) : 0);
        if (ticket.getPricetype() == AddUpdateOrderDialog.Limit)
            ticket.setPrice(Double.parseDouble(order.getPrice()));
        else
            ticket.setPrice(0);


        ticket.setPrivate(order.isPRIVATE());
        ticket.setQuantity(order.getOrderQuantity());
        ticket.setStock(order.getStockCode() + "");
        ticket.setStockName(order.getStockname() + "");
        ticket.setExecRule(order.getExecutionRuleId());
        ticket.setBlockLmt(order.getBlockLmt() != null ? Long.parseLong(order.getBlockLmt()) : 0);
        ticket.setConditional(order.isConditional());
        ticket.setApplicationSymbol(order.getApplicationSymbol());

        // Condition type, value and operator are copied only for conditional orders. On other
        // tickets these fields stay at Ticket's defaults.
        if (order.isConditional()) {
            ticket.setConditionType(order.getConditionType());
            ticket.setConditionValue(Double.parseDouble(order.getConditionValue()));
            ticket.setCoditionOperator(order.getConditionOperator());
        }
        ticket.setIsShort(order.isShort());
        return ticket;

    }
}
