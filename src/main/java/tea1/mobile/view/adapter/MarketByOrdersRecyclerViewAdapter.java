/*
 * Binds an order-book snapshot to a two-sided list, where each row pairs the ask and the bid at
 * the same index and shows price and quantity. The constructor takes both lists from the response
 * once. getItemCount sizes the list to the longer side, and onBindViewHolder fills a row and marks
 * each changed cell with an up or down background. runColorTimer then clears that mark three
 * seconds later.
 */
package tea1.mobile.view.adapter;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.AskBidOrderInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByOrdersResponse;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.NumberTextViewWithK;
import tea1.mobile.view.fragments.market_fragments.MarketByOrdersFragment;

public class MarketByOrdersRecyclerViewAdapter extends RecyclerView.Adapter<MarketByOrdersRecyclerViewAdapter.ViewHolder> {

    /**
     * Both lists are held by reference from the response passed to the constructor. Either may be
     * null, and every method that reads them checks for that first.
     */
    private final List<AskBidOrderInfo> askList;
    private final List<AskBidOrderInfo> bidList;
    private final MarketByOrdersFragment.OnListFragmentInteractionListener mListener;

    /**
     * items itself must not be null, because both of its getters are called straight away.
     */
    public MarketByOrdersRecyclerViewAdapter(MarketByOrdersResponse items, MarketByOrdersFragment.OnListFragmentInteractionListener listener) {
        askList = items.getAsk();
        bidList = items.getBid();
        mListener = listener;
    }

    @NonNull
    @Override
    public MarketByOrdersRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_marketbyordersinfo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketByOrdersRecyclerViewAdapter.ViewHolder holder, int position) {
        // If the ask list is null, or the position is past its end, both ask cells show "0". For
        // example, 3 asks and 5 bids leave rows 3 and 4 zeroed on the ask side.
        if (askList != null && position < askList.size()) {
            holder.askPriceText.setText(askList.get(position).getPr() + "");
            holder.askQuantityText.setText(askList.get(position).getQt() + "");
            // A flag of 1 gives the up background and -1 the down one. Any other value leaves the
            // cell's current background as it is and starts no timer.
            if (askList.get(position).getPriceFlag() == 1) {
                holder.askPriceText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.askPriceText);
            } else if (askList.get(position).getPriceFlag() == -1) {
                holder.askPriceText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.askPriceText);
            }
            // Quantity is checked separately from price, so both cells of one side can be
            // highlighted in the same bind, each with its own timer.
            if (askList.get(position).getQuantityFlag() == 1) {
                holder.askQuantityText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.askQuantityText);
            } else if (askList.get(position).getQuantityFlag() == -1) {
                holder.askQuantityText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.askQuantityText);
            }
        } else {
            holder.askPriceText.setText("0");
            holder.askQuantityText.setText("0");
        }
        // The bid side follows the same rules as the ask side, using the bid list at the same
        // index.
        if (bidList != null && position < bidList.size()) {
            holder.bidPriceText.setText(bidList.get(position).getPr() + "");
            holder.bidQuantityText.setText(bidList.get(position).getQt() + "");
            if (bidList.get(position).getPriceFlag() == 1) {
                holder.bidPriceText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.bidPriceText);
            } else if (bidList.get(position).getPriceFlag() == -1) {
                holder.bidPriceText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.bidPriceText);
            }
            if (bidList.get(position).getQuantityFlag() == 1) {
                holder.bidQuantityText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.bidQuantityText);
            } else if (bidList.get(position).getQuantityFlag() == -1) {
                holder.bidQuantityText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.bidQuantityText);
            }
        } else {
            holder.bidPriceText.setText("0");
            holder.bidQuantityText.setText("0");
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the longer side, so no entry from either list is dropped. With asks
        // null and 4 bids it returns 4, and with both null it returns 0.
        if (askList != null && bidList != null) {
            return max(askList.size(), bidList.size());
        } else if (askList == null && bidList == null) {
            return 0;
        } else {
            return askList == null ? bidList.size() : askList.size();
        }
    }

    /**
     * Looks up the four cells once per inflated row. The casts require the layout to give these
     * ids exactly these view classes, or construction throws ClassCastException.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public DecimalNumberTextView askPriceText;
        public NumberTextViewWithK askQuantityText;
        public DecimalNumberTextView bidPriceText;
        public NumberTextViewWithK bidQuantityText;

        public ViewHolder(View view) {
            super(view);
            askPriceText = (DecimalNumberTextView) view.findViewById(R.id.askPriceText);
            askQuantityText = (NumberTextViewWithK) view.findViewById(R.id.askQuantityText);
            bidPriceText = (DecimalNumberTextView) view.findViewById(R.id.bidPriceText);
            bidQuantityText = (NumberTextViewWithK) view.findViewById(R.id.bidQuantityText);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Returns the larger of two ints. On a tie r is returned, which is the same value.
     */
    int max(int l, int r) {
        if (l > r)
            return l;
        return r;
    }


    // Clears the highlight after three seconds, unless a newer timer has replaced this one on the view.
    public void runColorTimer(final View view) {

        // Only the two custom cell types hold a timer, so any other view passed in keeps its
        // background with nothing scheduled.
        if (view instanceof NumberTextViewWithK) {
            final NumberTextViewWithK helperView = (NumberTextViewWithK) view;
            // The timer runs 3000 ms in total with a 1000 ms tick. onTick does nothing, so only
            // onFinish has an effect.
            CountDownTimer timer = new CountDownTimer(3000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Example: a rise at 0 s and a fall at 2 s on the same cell store two timers.
                    // The first finishes at 3 s, finds the second one stored, and does nothing, so
                    // the fall colour stays until 5 s.
                    if (helperView.getTimer() == this) {
                        helperView.setBackgroundColor(Color.TRANSPARENT);
                        // The text colour is reset from the theme attribute TextCustomColor of the
                        // view's context, not to a fixed colour.
                        helperView.setTextColor(Utils.getAttributeColor(helperView.getContext(),R.attr.TextCustomColor));
                        helperView.requestLayout();
                    }
                }
            };
            // The timer is stored before it starts, so the identity check in onFinish treats it as
            // the current one.
            helperView.setTimer(timer);
            timer.start();
        } else if (view instanceof DecimalNumberTextView) {
            final DecimalNumberTextView helperView = (DecimalNumberTextView) view;
            CountDownTimer timer = new CountDownTimer(3000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (helperView.getTimer() == this) {
                        helperView.setBackgroundColor(Color.TRANSPARENT);
                        helperView.setTextColor(Utils.getAttributeColor(helperView.getContext(),R.attr.TextCustomColor));
                        helperView.requestLayout();
                    }
                }
            };
            helperView.setTimer(timer);
            timer.start();
        }
    }
}
