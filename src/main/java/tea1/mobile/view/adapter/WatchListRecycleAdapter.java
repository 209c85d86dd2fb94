/*
 * Binds a shared list of watch-list entries to RecyclerView rows. Each row shows a name, prices, a
 * percentage and a change, and has an expandable details panel, a swipe-revealed delete area and
 * buy, sell and info buttons. onBindViewHolder decides whether a bind is an update or a fresh
 * load, then WatchListViewHolder.bindValues fills the texts and re-wires the listeners. Each
 * holder listens to property changes on its own number views and, when a value moves, flashes an
 * up or down background for three seconds. The adapter and fragment sit in static fields so the
 * static holder can reach the fragment. Expand and swipe state is kept on both the holder and the
 * item, and onViewRecycled clears a holder before it is reused.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.TeaUtil.ItemTouchHelperAdapter;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.QuotesFragment;
import tea1.mobile.view.User;
import tea1.mobile.view.WatchListFragment;
import tea1.mobile.view.component.AddUpdateOrderDialog;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.control.LoadingProgressBar;
import tea1.mobile.view.control.NumberTextView;
import tea1.mobile.view.control.NumberTextViewWithK;

/**
 * Every row has the same view type and is keyed by its stock trade id. As the
 * ItemTouchHelperAdapter, this class also reorders the list when a row is dragged.
 */
public class WatchListRecycleAdapter extends RecyclerView.Adapter<WatchListRecycleAdapter.WatchListViewHolder> implements ItemTouchHelperAdapter {


    /**
     * One field is shared by every bind. onBindViewHolder and OnITemChanged overwrite it and then
     * pass it straight to bindValues, so it only ever holds the latest bind's value.
     */
    private boolean firstLoad;
    /**
     * The constructor sets this to the most recently built adapter. Each new adapter replaces the
     * previous one here.
     */
    static WatchListRecycleAdapter thisAdapter;
    /**
     * Watch List Items
     */
    CopyOnWriteArrayList<WatchListResult> watchlist;
    /**
     * Static so the static holder class can use it: the buy, sell and info listeners call its
     * whenPause before adding a fragment on top. Every new adapter replaces it.
     */
    static WatchListFragment thisFragment;
    /**
     * The activity where the recycle view is shown
     */
    Activity context;
    /**
     * Item Type for the recycle view cells
     */
    public static final int ITEMTYPE = 1;

    /**
     * The constructor for the recycleAdapter
     *
     * @param watchlist watchList Items
     * @param context   the activity where the recycle view is shown
     */
    public WatchListRecycleAdapter(CopyOnWriteArrayList watchlist, Activity context, WatchListFragment fragment) {
        // The caller's list is kept by reference, so its later edits show up here. Rows still
        // refresh only through the usual notify calls.
        this.watchlist = watchlist;
        WatchListRecycleAdapter.thisAdapter = this;
        this.context = context;
        // Stable ids mean RecyclerView matches rows by the value from getItemId. Each entry needs
        // an id that stays the same for that entry and differs from every other entry's.
        this.setHasStableIds(true);
        thisFragment = fragment;
    }

    @Override
    public WatchListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. viewType is not
        // read, since getItemViewType always returns ITEMTYPE.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.watchlistrow, parent, false);
        return new WatchListViewHolder(view);
    }

    /**
     * This will bind the data from the watch list by position
     * to the adapter view holder cell positions
     * @param holder the adapter view holder to be filled with data
     * @param position
     */
    @Override
    public void onBindViewHolder(WatchListViewHolder holder, final int position) {
        // Example: an entry flagged as changed by an update binds with firstLoad false, and its
        // flag is cleared here. A later rebind of the same entry, for instance after scrolling,
        // then counts as a first load again.
        WatchListResult item = watchlist.get(position);
        if(item.isItemChanged()) {
            firstLoad = false;
            item.setItemChanged(false);
        } else
            firstLoad = true;

        // bindValues sets every text and attaches the click, long-click, swipe, layout and delete
        // listeners for this entry afresh.
        holder.bindValues(item, firstLoad, context);
    }

    /**
     * on old item changed
     * @param holder
     * @param position
     */
    public void OnITemChanged(WatchListViewHolder holder, int position){
        // Always binds as an update, whatever the item's flag. The flag is cleared after the bind
        // here, whereas onBindViewHolder clears it before binding.
        WatchListResult item = watchlist.get(position);
        firstLoad = false;
        holder.bindValues(item, false, context);
        item.setItemChanged(false);
    }

    /**
     * Used to reset the holder to the item's previous values
     * @param holder
     * @param item
     */
    private void resetToPreviousItem( WatchListViewHolder holder, WatchListResult item) {
        // setOldValues shows the item's stored previous numbers. It leaves the text colour alone
        // on any view whose change flash is still running.
        holder.setOldValues(item);
    }

    @Override
    public void onViewRecycled(final WatchListViewHolder holder) {
        // clearValues blanks the number views while their listeners are detached, so the blanking
        // raises no flash. setRecycled(true) makes the next bindValues replay a click that
        // collapses a panel left open by the previous entry.
        holder.clearValues();
        holder.setRecycled(true);
        // Dropping the swipe flag stops the layout listener from reopening the swipe on a row that
        // will now show a different entry.
        holder.setSwipeOpened(false);
        super.onViewRecycled(holder);

    }

    /**
     * Returns the count of the watch list
     *
     * @return count of the watch list
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return watchlist != null ? watchlist.size() : 0;
    }


    /**
     * used to move the data set after swipe
     * @param fromPosition position from where to move
     * @param toPosition position to  move
     * @return
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift every entry between the two positions by one place. Moving 1 to 3
        // swaps (1,2) then (2,3): the entry from 1 ends at 3, and the entries from 2 and 3 move up
        // to 1 and 2. A single swap would exchange just the two ends.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(watchlist, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(watchlist, i, i - 1);
            }
        }
        // Only the moved row is reported. The rows in between keep their bound views, because only
        // their positions changed.
        notifyItemMoved(fromPosition, toPosition);
        // Returning true tells the touch helper that the move was accepted.
        return true;
    }

    /**
     * Nofity the adapter after moving from swipe
     * @param item1 ifirst item
     * @param item2 second item
     */
    public void notifyAdapterDataMoved( WatchListViewHolder item1, WatchListViewHolder item2){
        // Blanks the number views of both holders with their change listeners detached during the
        // clear. They get values again only when they are next bound.
        item1.clearValues();
        item2.clearValues();
    }

    @Override
    public long getItemId(int position) {
        // Any exception while reading the id, such as an out-of-range position or a missing value,
        // gives 0, so this method returns instead of throwing.
        long stockTradeId = 0;
        try{
            stockTradeId = watchlist.get(position).getStocktradeinid();
        }catch (Exception ex){
        }
        return stockTradeId;
    }

    /**
     * get the sum of the character codes of a string
     * @param s string
     * @return sum of the character codes
     */
    long getStringNumber(String s) {
        // Adds up the UTF-16 code units of s. For example, "AB" gives 65 + 66 = 131, and "BA"
        // gives the same 131. A null s throws.
        char[] ch = s.toCharArray();
        long value = 0;
        for (long i = 0; i < ch.length; i++) {
            value = value + ch[(int) i];
        }
        return value;
    }

    /**
     * When the user clicks on Delete from the swipe view of watch list item
     * @param v view
     * @param context Activity
     * @param item watchlist item
     */
    private static void OnDeleteClick(final View v, final  Activity context, final WatchListResult item){
        // Uses the themed builder. Title and message come from the clicked view's resources, and
        // the message is formatted with the item's REUTER value.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

        builder.setTitle(v.getResources().getString(R.string.DeleteWatchList));
        builder.setMessage(String.format(v.getResources().getString(R.string.DeleteWatchListConfirm), item.getREUTER()));

        builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The delete is sent by the item's stockisin. On success and on failure alike,
                    // the callback only dismisses the shared loader; it does not remove the row
                    // from the list.
                    Retro.callRetrofitDeleteWatchListItem(new NetworkResponse<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody result) {
                            WatchListFragment.loader.dismiss();
                        }

                        @Override
                        public void onFailure(String error) {
                            WatchListFragment.loader.dismiss();
                        }
                    }, item.getStockisin());
                    // The loader is shown only once the request has been issued.
                    WatchListFragment.loader = new LoadingProgressBar(context);
                    WatchListFragment.loader.show();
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
                // Runs whether or not the request started, and marks the item's swipe as no longer
                // open.
                item.setSwipedOpened(false);

            }
        });
        // Cancel dismisses the dialog and also marks the item's swipe as closed. It does not close
        // the row's SwipeLayout.
        builder.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                item.setSwipedOpened(false);
            }
        });

        builder.show();
    }


    @Override
    public int getItemViewType(int position) {
        // There is one row type, so every row uses the watchlistrow layout from
        // onCreateViewHolder.
        return ITEMTYPE;
    }

    /**
     * Holds one row's views and acts as the PropertyChangeListener of its own number views, so
     * their value changes flash a colour. loadMoreDetails looks up several of these fields again
     * on every bind.
     */
    public static class WatchListViewHolder extends RecyclerView.ViewHolder implements PropertyChangeListener {

        TextView stockvalue;
        DecimalNumberTextView lastpricevalue;
        DecimalNumberTextView closepricevalue;
        DecimalNumberTextViewWithMinus perecntagevalue;
        TextView percentageSign;
        DecimalNumberTextViewWithMinus changevalue;
        NumberTextViewWithK askvolume;
        DecimalNumberTextView askprice;
        DecimalNumberTextView bidprice;
        NumberTextViewWithK bidvolume;
        ImageView expendBtn;
        RelativeLayout watchListItemLayout;
        RelativeLayout moreDetailsLayout;
        ImageButton infoBtn;
        /**
         * Created on the holder's first bind and kept afterwards. The null check ensures later
         * binds do not add a second one to the view tree.
         */
        ViewTreeObserver.OnGlobalLayoutListener listner;
        /**
         * True only while bindValues replays a click for an entry that is already open. It makes
         * onClick take the expand branch whatever the recycled flag or the panel's visibility.
         */
        boolean manaualClick = false;
        Button sellBtn;
        Button buybtn;
        /**
         * Set by onViewRecycled and cleared by the next bind.
         */
        boolean isRecycled = false;
        /**
         * The swipe listener sets this when the swipe opens and clears it when it closes. The
         * layout listener and the swipe denier both read it.
         */
        boolean isSwipeOpened = false;
        SwipeLayout watchListItemSwipwLayout;


        /**
         * Constructor of the WatchListViewHolderView
         *
         * @param view view object
         */
        public WatchListViewHolder(View view) {
            super(view);
            //set fields
            stockvalue = (TextView) view.findViewById(R.id.wstockvalue);
            lastpricevalue = (DecimalNumberTextView) view.findViewById(R.id.lastpricevalue);
            closepricevalue = (DecimalNumberTextView) view.findViewById(R.id.closepricevalue);
            perecntagevalue = (DecimalNumberTextViewWithMinus) view.findViewById(R.id.perecntagevalue);
            // Percentage values get sign-based colours. Large screens show them in brackets and
            // other screens with a percent sign; the choice is fixed when the holder is built.
            perecntagevalue.setChangableColors(true);
            if(User.IsXlarge){
                perecntagevalue.setHasBrakets(true);
            }else{
                perecntagevalue.setHasPercentage(true);
            }

            // The change value also gets sign-based colours, which the flash timer restores once a
            // flash ends.
            changevalue = (DecimalNumberTextViewWithMinus) view.findViewById(R.id.changeValue);
            changevalue.setChangableColors(true);
            askvolume = (NumberTextViewWithK) view.findViewById(R.id.askvolume);


            askprice = (DecimalNumberTextView) view.findViewById(R.id.askprice);
            bidprice = (DecimalNumberTextView) view.findViewById(R.id.bidprice);
            bidvolume = (NumberTextViewWithK) view.findViewById(R.id.bidvolume);
            expendBtn = (ImageButton) view.findViewById(R.id.expendBtn);
            watchListItemLayout = (RelativeLayout) view.findViewById(R.id.WatchListItemLinearLayout);
            moreDetailsLayout = (RelativeLayout) view.findViewById(R.id.moreDetailsLayout);
            sellBtn = (Button) view.findViewById(R.id.SellBtn);
            buybtn = (Button) view.findViewById(R.id.BuyBtn);
            infoBtn = (ImageButton) view.findViewById(R.id.infoBtn);
            watchListItemSwipwLayout = (SwipeLayout) view.findViewById(R.id.WatchListItemSwipeLayout);
            // Registers the bottom wrapper as the surface revealed by dragging from the left edge.
            // bindValues wires this wrapper to the delete confirmation.
            watchListItemSwipwLayout.addDrag(SwipeLayout.DragEdge.Left, watchListItemSwipwLayout.findViewById(R.id.bottom_wrapper));
            // Runs last because addListners uses all eight number views, and they must be found
            // first.
            addListners();



        }

        /**
         * Copies the shown texts from another holder. The percentage view switches to percent-sign
         * mode here whatever the screen size.
         */
        public void setValues(WatchListViewHolder viewHolder){

            lastpricevalue.setText(viewHolder.lastpricevalue.getText());
            closepricevalue.setText(viewHolder.closepricevalue.getText());
            perecntagevalue.setText(viewHolder.perecntagevalue.getText());
            perecntagevalue.setHasPercentage(true);
            percentageSign.setText(viewHolder.percentageSign.getText());
            changevalue.setText(viewHolder.changevalue.getText());
            askvolume.setText(viewHolder.askvolume.getText());

            askprice.setText(viewHolder.askprice.getText());
            bidprice.setText(viewHolder.bidprice.getText());
            bidvolume.setText(viewHolder.bidvolume.getText());
            return;
        }

        /**
         * Used to listen of the event changed and update the ui accordingly
         * @param evt aurgument return from the event
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Reads the old and new texts from the event to tell whether a number rose or fell. It
            // paints white text on an up or down background, then starts a timer that restores the
            // normal look three seconds later.
            if(evt.getSource() instanceof DecimalNumberTextView ){
                final DecimalNumberTextView temp = (DecimalNumberTextView)evt.getSource();

                try {
                    // Null or empty old or new texts, such as the blanks written by clearValues,
                    // are skipped so that refilling a view does not flash.
                    if(evt.getNewValue()!=null && !evt.getNewValue().toString().equals("")&& evt.getOldValue()!=null && !evt.getOldValue().toString().equals("")) {
                        final double newValue = Double.parseDouble(evt.getNewValue().toString());
                        double oldValue = Double.parseDouble(evt.getOldValue().toString());

                        // Equal values do nothing. For example, "1.50" and "1.5" parse to the same
                        // double, so no flash shows.
                        if (newValue != oldValue) {
                            temp.setTextColor(Color.WHITE);
                            if (newValue > oldValue) {
                                temp.setBackgroundResource(R.drawable.up_background);
                            } else {
                                temp.setBackgroundResource(R.drawable.down_background);
                            }
                            // Runs three seconds with one-second ticks. The ticks do nothing; only
                            // onFinish restores the view.
                            CountDownTimer timer = new CountDownTimer(3000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    // Each flash stores its timer on the view, so an older timer
                                    // finishing late sees it was replaced and leaves the newer
                                    // flash alone. Example: changes at 0 s and 2 s; the first
                                    // timer ends at 3 s and does nothing, and the second restores
                                    // the view at 5 s.
                                    if (temp.getTimer() == this) {
                                        temp.setBackgroundResource(R.drawable.transparent_background);
                                        // After the flash, a negative value keeps the down colour
                                        // and any other value takes the theme text colour.
                                        if (newValue < 0){
                                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        }else {
                                            temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                        }
                                        temp.requestLayout();

                                    }
                                }
                            };
                            temp.setTimer(timer);
                            timer.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(evt.getSource() instanceof NumberTextView ){
                final NumberTextView temp = (NumberTextView)evt.getSource();
                try {
                    if(evt.getNewValue()!=null && !evt.getNewValue().toString().equals("")&& evt.getOldValue()!=null && !evt.getOldValue().toString().equals("")) {
                        // Parsed as double, then truncated to long. "12.7" and "12.2" both become
                        // 12, compare equal, and do not flash.
                        final long newValue = (long) Double.parseDouble(evt.getNewValue().toString());
                        long oldValue = (long) Double.parseDouble(evt.getOldValue().toString());
                        if (newValue != oldValue) {
                            temp.setTextColor(Color.WHITE);
                            if (newValue > oldValue) {
                                temp.setBackgroundResource(R.drawable.up_background);
                            } else {
                                temp.setBackgroundResource(R.drawable.down_background);
                            }
                            CountDownTimer timer = new CountDownTimer(3000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    // Same stale-timer guard as in the decimal branch. Here the
                                    // colour is set before the background, with the same end
                                    // result.
                                    if (temp.getTimer() == this) {
                                        if (newValue < 0){
                                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        }else {
                                            temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                        }
                                        temp.setBackgroundResource(R.drawable.transparent_background);
                                        temp.requestLayout();
                                    }
                                }
                            };
                            temp.setTimer(timer);
                            timer.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if(evt.getSource() instanceof NumberTextViewWithK ){
                // Same rules as the NumberTextView branch: texts truncated to long, a flash only
                // when they differ, and a three-second restore guarded by the stored timer.
                final NumberTextViewWithK temp = (NumberTextViewWithK)evt.getSource();
                try {
                    if(evt.getNewValue()!=null && !evt.getNewValue().toString().equals("") && evt.getOldValue()!=null && !evt.getOldValue().toString().equals("")) {
                        final long newValue = (long) Double.parseDouble(evt.getNewValue().toString());
                        long oldValue = (long) Double.parseDouble(evt.getOldValue().toString());
                        if (newValue != oldValue) {
                            temp.setTextColor(Color.WHITE);
                            if (newValue > oldValue) {
                                temp.setBackgroundResource(R.drawable.up_background);
                            } else {
                                temp.setBackgroundResource(R.drawable.down_background);
                            }
                            CountDownTimer timer = new CountDownTimer(3000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    if (temp.getTimer() == this) {
                                        if (newValue < 0){
                                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        }else {
                                            temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                        }
                                        temp.setBackgroundResource(R.drawable.transparent_background);
                                        temp.requestLayout();
                                    }
                                }
                            };
                            temp.setTimer(timer);
                            timer.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }else if(evt.getSource() instanceof DecimalNumberTextViewWithMinus ){
                // This branch has no null or empty checks. A null or unparsable text throws inside
                // the try and is printed before any colour changes, so no flash starts.
                final DecimalNumberTextViewWithMinus temp = (DecimalNumberTextViewWithMinus)evt.getSource();
                try {
                    final double newValue = Double.parseDouble(evt.getNewValue().toString());
                    double oldValue = Double.parseDouble(evt.getOldValue().toString());
                    temp.setTextColor(Color.WHITE);
                    if (newValue > oldValue) {
                        temp.setBackgroundResource(R.drawable.up_background);
                    } else {
                        temp.setBackgroundResource(R.drawable.down_background);
                    }
                    // While this is set, bindValues, loadMoreDetails and setOldValues leave the
                    // view's text colour alone, so the white flash text stays until the timer
                    // ends.
                    temp.setHasCurrentChange(true);

                    CountDownTimer timer = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if(temp.getTimer() == this) {
                                temp.setBackgroundResource(R.drawable.transparent_background);
                                // Only views with changeable colours get a sign colour: below zero
                                // takes the down colour, above zero the up colour, and zero the
                                // theme colour. The constructor turns this on for both the
                                // percentage and the change view.
                                if(temp.isChangableColors()) {
                                    if (newValue < 0) {
                                        temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                    } else if (newValue > 0) {
                                        temp.setTextColor(temp.getResources().getColor(R.color.upColor));
                                    } else {
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                    }
                                }else{
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                    }
                                temp.requestLayout();
                                // Only the current timer clears this, so a replaced timer leaves
                                // the flag set for the newer flash.
                                temp.setHasCurrentChange(false);
                            }
                        }
                    };
                    temp.setTimer(timer);
                    timer.start();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        }

        /**
         * Bind values to the recycler item
         * @param item item value
         * @param isFirstLoad true if it the first load of the item false otherwise
         * @param context the activity where the recycleView is shown
         */
        public void bindValues(final WatchListResult item, boolean isFirstLoad, final Activity context){
            // Fills the row from item and replaces its listeners on every bind. It then restores
            // the expanded or collapsed look from item.isOPened and the recycled flag.
            stockvalue.setText(item.getStockName());

            if(item.getLasttradeprice() != null) {
                lastpricevalue.setText(item.getLasttradeprice().toString());
            }
            // a missing last trade price is treated as zero
            double lastTradePrice = item.getLasttradeprice() != null ? Double.parseDouble(item.getLasttradeprice().toString()) : 0;
            askprice.setText(item.getAskprice().toString());
            bidprice.setText(item.getBidprice().toString());
            // With no trade price, the percentage is set to 0.0 on the item itself, so the colour
            // below becomes the neutral theme colour.
            if(lastTradePrice == 0){item.setPercentage(0.0);}
            // Skipped while a flash is running so the white flash text is not overwritten. The
            // flash timer sets the final colour when it ends.
            if(!this.perecntagevalue.isHasCurrentChange()) {
                if (item.getPercentage() < 0) {
                    this.perecntagevalue.setTextColor(this.perecntagevalue.getResources().getColor(R.color.downColor));
                } else if (item.getPercentage() > 0) {
                    this.perecntagevalue.setTextColor(this.perecntagevalue.getResources().getColor(R.color.upColor));
                } else {
                    this.perecntagevalue.setTextColor(Utils.getAttributeColor(perecntagevalue.getContext(), R.attr.TextCustomColor));
                }
            }

            if (lastTradePrice == 0){
                // Without a trade price this writes "0.0" directly; the item's percentage was
                // already zeroed above.
                this.perecntagevalue.setText("0.0");
            }else{
                this.perecntagevalue.setText(item.getPercentage().toString());
            }

            loadMoreDetails(item, isFirstLoad, context);

            // A long press plays the vibrate animation on the row and returns true, which consumes
            // the press.
            watchListItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setAnimation(v);
                    return true;
                }
            });

            // adding the on click listener for the item cell to expend or contract the view
            this.watchListItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 16 dp converted to pixels and rounded. Density 2.0 gives 32.5, truncated to
                    // 32; density 1.5 gives 24.5, truncated to 24.
                    int padding = (int) (16 * v.getResources().getDisplayMetrics().density + 0.5f);
                    // A recycled row whose entry is closed is collapsed if its panel is still
                    // visible. This branch does not change the item's open state.
                    if(isRecycled() && !item.isOPened() ) {
                        if (moreDetailsLayout.getVisibility() == View.VISIBLE) {
                            expendBtn.setRotation(0);
                            moreDetailsLayout.setVisibility(View.GONE);
                            watchListItemLayout.setBackgroundColor(Utils.getAttributeColor(watchListItemLayout.getContext(), R.attr.collapseBackgroundColor));
                            watchListItemLayout.setPadding(0,0,0,padding);
                        }
                    }else if(manaualClick && item.isOPened() || moreDetailsLayout.getVisibility() == View.GONE) {
                        moreDetailsLayout.setVisibility(View.VISIBLE);
                        moreDetailsLayout.requestFocus();
                        watchListItemLayout.setBackgroundColor(Utils.getAttributeColor(v.getContext(), R.attr.expendableBackgroundColor));
                        expendBtn.setRotation(180);
                        watchListItemLayout.setPadding(0,0,0,0);
                        item.setOPened(true);
                    }
                    else {
                        expendBtn.setRotation(0);
                        moreDetailsLayout.setVisibility(View.GONE);
                        expendBtn.requestFocus();
                        watchListItemLayout.setBackgroundColor(Utils.getAttributeColor(watchListItemLayout.getContext(), R.attr.collapseBackgroundColor));
                        watchListItemLayout.setPadding(0,0,0,padding);
                        item.setOPened(false);
                    }
                }
            });

            // Replays a click so an entry that was open stays expanded after rebinding.
            // performClick runs the listener synchronously, so resetting manaualClick right after
            // limits it to this one replay.
            if(item.isOPened()){
                manaualClick = true;
                watchListItemLayout.performClick();
                manaualClick = false;
                setRecycled(false);
            }else if(isRecycled()) {
                    watchListItemLayout.performClick();
                setRecycled(false);
            }

            // The revealed wrapper and its delete button both open the same confirmation, for the
            // entry bound now. Each bind sets the click listeners again.
            watchListItemSwipwLayout.findViewById(R.id.bottom_wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnDeleteClick( v, context, item);
                }
            });

            watchListItemSwipwLayout.findViewById(R.id.deleteFromListBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnDeleteClick(v, context, item);
                }
            });
            // Tracks whether this row's swipe is fully open or closed. The start, update and
            // release callbacks are left empty.
            watchListItemSwipwLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    isSwipeOpened = true;
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {
                    isSwipeOpened = false;
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });

            if (listner == null) {
                // After any layout pass, a row whose swipe was open is reopened without animation,
                // so relayouts do not visibly close it.
                listner = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if(isSwipeOpened){
                                watchListItemSwipwLayout.open(false);
                            }
                        }
                    };
                watchListItemSwipwLayout.getViewTreeObserver().addOnGlobalLayoutListener(listner);
            }

            watchListItemSwipwLayout.addSwipeDenier(new SwipeLayout.SwipeDenier() {
                @Override
                public boolean shouldDenySwipe(MotionEvent ev) {
                    // On large screens, swiping is blocked unless the main activity is maximized.
                    // In that case loadMoreDetails shows a delete button instead.
                    if(User.IsXlarge == true && MainActivity.isMaximized == false){
                        return true;
                    }
                    int historicalEdgeCount = ev.getHistorySize();
                    int pointerCount = ev.getPointerCount();
                    // With no history there is no direction yet, so the swipe is allowed.
                    if (historicalEdgeCount < 1) {
                        return false;
                    }
                    // Compares the current x with the first pointer's oldest historical x in this
                    // event to find the drag direction.
                    float historicalEdge = ev.getHistoricalX(0, 0);
                    Log.d("watchListTag", historicalEdge +"->"+ ev.getX());
                            // While closed, English layouts may only drag leftward and other
                            // languages only rightward. Once open, any direction is allowed.
                            // English example: from 200 to 180 is allowed; from 180 to 200 is
                            // denied when closed.
                            if (ev.getX() > historicalEdge && User.UserLocal.getLanguage().equals("en") && !isSwipeOpened) {
                                Log.d("watchListTag" , "english left to right");
                                return true;
                            } else if (ev.getX() < historicalEdge && !User.UserLocal.getLanguage().equals("en") && !isSwipeOpened) {
                                Log.d("watchListTag" , "arabic right to left");
                                return true;
                            }

                            return false;

                }
            });




        }

        /**
         * load more details from the expindable view item
         * @param watchlistitem item
         * @param isFirstLoad true if it the first load of the item false otherwise
         * @param contxt the activity where the recycleView is shown
         */
        private void loadMoreDetails(WatchListResult watchlistitem, boolean isFirstLoad, Activity contxt){
            // The detail views are found again from itemView on every bind and given the item's
            // volumes, close price and change.
            askvolume = (NumberTextViewWithK) itemView.findViewById(R.id.askvolume);
            askvolume.setText(watchlistitem.getAskvolume().toString());
            bidvolume = (NumberTextViewWithK) itemView.findViewById(R.id.bidvolume);
            bidvolume.setText(watchlistitem.getBidvolume().toString());
            closepricevalue = (DecimalNumberTextView) itemView.findViewById(R.id.closepricevalue);

            closepricevalue.setText(watchlistitem.getCloseprice().toString());
            changevalue = (DecimalNumberTextViewWithMinus) itemView.findViewById(R.id.changeValue);
            // Same flash guard as the percentage view: the sign colour applies only when no change
            // flash is running on this view.
            if(!changevalue.isHasCurrentChange()){
                if (watchlistitem.getPRICECHANGEFROMCLOSE() < 0) {
                    changevalue.setTextColor(changevalue.getResources().getColor(R.color.downColor));
                } else if (watchlistitem.getPRICECHANGEFROMCLOSE() > 0) {
                    changevalue.setTextColor(changevalue.getResources().getColor(R.color.upColor));
                } else {
                    changevalue.setTextColor(Utils.getAttributeColor(changevalue.getContext(), R.attr.TextCustomColor));
                }
            }
            changevalue.setText(watchlistitem.getPRICECHANGEFROMCLOSE().toString());
            buybtn = (Button) itemView.findViewById(R.id.BuyBtn);
            sellBtn = (Button) itemView.findViewById(R.id.SellBtn);
            infoBtn = (ImageButton) itemView.findViewById(R.id.infoBtn);
            buybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A dialog is added only when the counter is zero, and the counter goes up
                    // right after. A second tap while one is counted does nothing.
                    if (AddUpdateOrderDialog.count == 0) {
                        // Pauses the watch-list fragment before the order dialog is added over it.
                        thisFragment.whenPause();
                        FragmentManager fragmentManager = contxt.getFragmentManager();

                        // The last argument is 1 in the buy listener and 2 in the sell listener;
                        // otherwise both pass the same values.
                        AddUpdateOrderDialog alterDialog = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.WatchListOrder, watchlistitem.getStockisin(), watchlistitem.getREUTER(), 1);
                        alterDialog.setPrevFragment(R.id.getWatchList);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // Added over the activity content and put on the back stack, so Back pops
                        // it.
                        fragmentTransaction.add(android.R.id.content, alterDialog).addToBackStack(null).commit();
                        AddUpdateOrderDialog.count++;
                    }
                }
            });
            sellBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AddUpdateOrderDialog.count == 0) {
                        thisFragment.whenPause();
                        FragmentManager fragmentManager = contxt.getFragmentManager();
                        AddUpdateOrderDialog alterDialog = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.WatchListOrder,watchlistitem.getStockisin(),watchlistitem.getREUTER(),2);
                        alterDialog.setPrevFragment(R.id.getWatchList);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.add(android.R.id.content, alterDialog).addToBackStack(null).commit();
                        AddUpdateOrderDialog.count++;
                    }
                }
            });
            infoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same single-open guard as the order buttons, using QuotesFragment.count and
                    // passing the whole item to the new fragment.
                    if (QuotesFragment.count == 0) {
                        thisFragment.whenPause();
                        FragmentManager fragmentManager = contxt.getFragmentManager();

                        QuotesFragment fragment = QuotesFragment.newInstance(watchlistitem);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
                        QuotesFragment.count++;
                    }
                }
            });


            // On large screens, the delete button and separator show only when not maximized, the
            // case in which the swipe denier blocks every swipe.
            if (User.IsXlarge){
                TextView deleteSperatorTxt = itemView.findViewById(R.id.deleteSperatorTxt);
                ImageButton deleteBtn = itemView.findViewById(R.id.deleteBtn);
                if(MainActivity.isMaximized){
                    deleteSperatorTxt.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                }else{
                    deleteSperatorTxt.setVisibility(View.VISIBLE);
                    deleteBtn.setVisibility(View.VISIBLE);
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(contxt, R.style.MyDialogTheme);

                            builder.setTitle(v.getResources().getString(R.string.DeleteWatchList));
                            builder.setMessage(String.format(v.getResources().getString(R.string.DeleteWatchListConfirm), watchlistitem.getREUTER()));

                            builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The same delete request and loader handling as
                                        // OnDeleteClick, built here from the bound item and this
                                        // activity.
                                        Retro.callRetrofitDeleteWatchListItem(new NetworkResponse<ResponseBody>() {
                                            @Override
                                            public void onSuccess(ResponseBody result) {
                                                WatchListFragment.loader.dismiss();
                                            }

                                            @Override
                                            public void onFailure(String error) {
                                                WatchListFragment.loader.dismiss();
                                            }
                                        }, watchlistitem.getStockisin());
                                        WatchListFragment.loader = new LoadingProgressBar(contxt);
                                        WatchListFragment.loader.show();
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
                                    watchlistitem.setSwipedOpened(true);
                                }
                            });
                            builder.setNegativeButton(R.string.CancelBtn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    watchlistitem.setSwipedOpened(true);
                                }
                            });

                            builder.show();
                        }
                    });
                }
            }
        }

        /**
         * Used to set the old item values
         * @param watchListResult Watchlist item
         */
        public void setOldValues(WatchListResult watchListResult){


            // Writes the item's stored previous values as plain strings. The colours below are
            // based on the item's current percentage and change, and apply only where no flash is
            // running.
            lastpricevalue.setText("" + watchListResult.getOldlasttradeprice());
            perecntagevalue.setText(""  + watchListResult.getOldpercentage());
            askprice.setText(watchListResult.getOldaskprice() + "");
            bidprice.setText(watchListResult.getOldbidprice() + "");
            askvolume.setText(""  + watchListResult.getOldaskvolume());
            bidvolume.setText(""  + watchListResult.getOldbidvolume());
            closepricevalue.setText("" + watchListResult.getOldcloseprice());
            changevalue.setText("" + watchListResult.getOldPRICECHANGEFROMCLOSE());
            if(!perecntagevalue.isHasCurrentChange()) {
                if (watchListResult.getPercentage() < 0) {
                    perecntagevalue.setTextColor(perecntagevalue.getResources().getColor(R.color.downColor));
                } else if (watchListResult.getPercentage() > 0) {
                    perecntagevalue.setTextColor(perecntagevalue.getResources().getColor(R.color.upColor));
                } else {
                    perecntagevalue.setTextColor(Utils.getAttributeColor(perecntagevalue.getContext(), R.attr.TextCustomColor));
                }
            }
            if(!changevalue.isHasCurrentChange()) {
                if (watchListResult.getPRICECHANGEFROMCLOSE() < 0) {
                    changevalue.setTextColor(changevalue.getResources().getColor(R.color.downColor));
                } else if (watchListResult.getPRICECHANGEFROMCLOSE() > 0) {
                    changevalue.setTextColor(changevalue.getResources().getColor(R.color.upColor));
                } else {
                    changevalue.setTextColor(Utils.getAttributeColor(changevalue.getContext(), R.attr.TextCustomColor));
                }
            }



        }

        /**
         * clear all listeners form values
         */
        public void RemoveListners(){
            // Detaches this holder from all eight number views, so their texts can change without
            // starting a flash.
            askprice.removePropertyChangeListener(this);
            lastpricevalue.removePropertyChangeListener(this);
            closepricevalue.removePropertyChangeListener(this);
            perecntagevalue.removePropertyChangeListener(this);
            askvolume.removePropertyChangeListener(this);
            bidprice.removePropertyChangeListener(this);
            bidvolume.removePropertyChangeListener(this);
            changevalue.removePropertyChangeListener(this);
        }

        /**
         * adds all listener form values
         */
        public void addListners(){
            // Each view drops all its listeners before this holder is added, so repeated calls, as
            // from clearValues, do not register it twice.
            askprice.removeAllPropertyChangeListeners();
            askprice.addPropertyChangeListener(this);
            lastpricevalue.removeAllPropertyChangeListeners();
            lastpricevalue.addPropertyChangeListener(this);
            closepricevalue.removeAllPropertyChangeListeners();
            closepricevalue.addPropertyChangeListener(this);
            perecntagevalue.removeAllPropertyChangeListeners();
            perecntagevalue.addPropertyChangeListener(this);
            askvolume.removeAllPropertyChangeListeners();
            askvolume.addPropertyChangeListener(this);
            bidprice.removeAllPropertyChangeListeners();
            bidprice.addPropertyChangeListener(this);
            bidvolume.removeAllPropertyChangeListeners();
            bidvolume.addPropertyChangeListener(this); changevalue.removeAllPropertyChangeListeners();
            changevalue.addPropertyChangeListener(this);

        }

        /**
         * clear all values
         */
        public void clearValues(){
            // The texts are blanked between removing and re-adding the listeners, so no events
            // fire. The next real value then has an empty old value and does not flash.
            RemoveListners();
            lastpricevalue.setText("");
            if(closepricevalue != null)
                closepricevalue.setText("");
            perecntagevalue.setText("");
            perecntagevalue.setText("");
            if(changevalue != null)
                changevalue.setText("");
            if(askvolume != null)
                askvolume.setText("");
            askprice.setText("");
            bidprice.setText("");
            if(bidvolume != null)
                bidvolume.setText("");
            addListners();
        }

        public void addListnersForViewStub(){

        }

        public boolean isRecycled() {
            return isRecycled;
        }

        public void setRecycled(boolean recycled) {
            isRecycled = recycled;
        }

        public boolean isSwipeOpened() {
            return isSwipeOpened;
        }

        public void setSwipeOpened(boolean swipeOpened) {
            isSwipeOpened = swipeOpened;
        }

        public void setAnimation(View viewToAnimate){
            // Loads the vibrate animation from the row's context on each call and plays it on the
            // given view.
            Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.vibrate);
            viewToAnimate.startAnimation(animation);

        }

    }



}
