/*
 * Binds a price-level order book to a two-sided list, where each row shows the count, price and
 * quantity for the ask and the bid at the same index. The constructor keeps both lists from the
 * response. getItemCount sizes the list to the longer side, and onBindViewHolder fills a row and
 * gives each changed cell an up or down background. runColorTimer removes that background three
 * seconds later. A null list on either side makes the whole list empty.
 */
package tea1.mobile.view.adapter;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.AskBidPriceInfo;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketByPricesResponse;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.NumberTextViewWithK;

public class MarketByPricesRecyclerViewAdapter extends RecyclerView.Adapter<MarketByPricesRecyclerViewAdapter.ViewHolder> {

    /**
     * These are taken by reference from the response. onBindViewHolder does not check them for
     * null; it relies on getItemCount returning 0 when either is null, since RecyclerView only
     * binds positions below the item count.
     */
    private final List<AskBidPriceInfo> askList;
    private final List<AskBidPriceInfo> bidList;

    /**
     * items must not be null, because both of its getters are called at once.
     */
    public MarketByPricesRecyclerViewAdapter(MarketByPricesResponse items) {
        askList = items.getAsk();
        bidList = items.getBid();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_marketbypricesinfo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Rows past the end of the ask list show "0" in all three ask cells. For example, 2 asks
        // and 4 bids leave rows 2 and 3 zeroed on the ask side.
        if (position < askList.size()) {
            holder.askCountText.setText(askList.get(position).getCt() + "");
            holder.askPriceText.setText(askList.get(position).getPr() + "");
            holder.askQuantityText.setText(askList.get(position).getQt() + "");
            // Count, price and quantity each have their own flag, checked independently. A flag of
            // 1 gives the up background and -1 the down one; any other value leaves the background
            // alone and starts no timer.
            if (askList.get(position).getCountflag() == 1) {
                holder.askCountText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.askCountText);
            } else if (askList.get(position).getCountflag() == -1) {
                holder.askCountText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.askCountText);
            }
            if (askList.get(position).getPriceFlag() == 1) {
                holder.askPriceText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.askPriceText);
            } else if (askList.get(position).getPriceFlag() == -1) {
                holder.askPriceText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.askPriceText);
            }
            if (askList.get(position).getQuantityFlag() == 1) {
                holder.askQuantityText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.askQuantityText);
            } else if (askList.get(position).getQuantityFlag() == -1) {
                holder.askQuantityText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.askQuantityText);
            }
        } else {
            holder.askCountText.setText("0");
            holder.askPriceText.setText("0");
            holder.askQuantityText.setText("0");
        }
        // The bid side uses the same rules with the bid entry at the same index, so one row can
        // mix real asks with zeroed bids.
        if (position < bidList.size()) {
            holder.bidCountText.setText(bidList.get(position).getCt() + "");
            holder.bidPriceText.setText(bidList.get(position).getPr() + "");
            holder.bidQuantityText.setText(bidList.get(position).getQt() + "");
            if (bidList.get(position).getCountflag() == 1) {
                holder.bidCountText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.bidCountText);
            } else if (bidList.get(position).getCountflag() == -1) {
                holder.bidCountText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.bidCountText);
            }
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
            holder.bidCountText.setText("0");
            holder.bidPriceText.setText("0");
            holder.bidQuantityText.setText("0");
        }
    }

    @Override
    public int getItemCount() {
        // Ties take the first branch, so the row count is the longer list. For example, 6 asks and
        // 6 bids give 6 rows, and 2 asks and 4 bids give 4.
        if (askList != null && bidList != null) {
            if (askList.size() >= bidList.size())
                return askList.size();
            else if (askList.size() < bidList.size())
                return bidList.size();
            else return askList.size();
        } else {
            // Either list being null gives no rows, which is what keeps onBindViewHolder from
            // reading a null list.
            return 0;
        }
    }

    /**
     * Holds the six cells of one row, found once when the row is inflated. The casts require the
     * layout to declare these ids with exactly these view classes, or construction throws
     * ClassCastException.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public NumberTextViewWithK askCountText;
        public DecimalNumberTextView askPriceText;
        public NumberTextViewWithK askQuantityText;
        public NumberTextViewWithK bidCountText;
        public DecimalNumberTextView bidPriceText;
        public NumberTextViewWithK bidQuantityText;

        public ViewHolder(View view) {
            super(view);
            askCountText = (NumberTextViewWithK) view.findViewById(R.id.askCountText);
            askPriceText = (DecimalNumberTextView) view.findViewById(R.id.askPriceText);
            askQuantityText = (NumberTextViewWithK) view.findViewById(R.id.askQuantityText);
            bidCountText = (NumberTextViewWithK) view.findViewById(R.id.bidCountText);
            bidPriceText = (DecimalNumberTextView) view.findViewById(R.id.bidPriceText);
            bidQuantityText = (NumberTextViewWithK) view.findViewById(R.id.bidQuantityText);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }


    // Clears the highlight after three seconds, unless a newer timer has replaced this one on the view.
    public void runColorTimer(final View view) {

        // Count and quantity cells are NumberTextViewWithK and price cells are
        // DecimalNumberTextView. Any other view type passed in gets no timer, so its background
        // stays as set.
        if (view instanceof NumberTextViewWithK) {
            final NumberTextViewWithK helperView = (NumberTextViewWithK) view;
            // The timer runs 3000 ms in total with a 1000 ms tick. The empty onTick means only the
            // final callback does any work.
            CountDownTimer timer = new CountDownTimer(3000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Example: a count rise at 0 s and another change at 1 s on the same cell
                    // store two timers. The first finishes at 3 s, sees the second is stored, and
                    // leaves the cell alone; the second clears it at 4 s.
                    if (helperView.getTimer() == this) {
                        helperView.setBackgroundColor(Color.TRANSPARENT);
                        // Clearing sets a transparent background and takes the text colour from
                        // the TextCustomColor theme attribute. requestLayout then asks the view to
                        // lay itself out again.
                        helperView.setTextColor(Utils.getAttributeColor(helperView.getContext(), R.attr.TextCustomColor));
                        helperView.requestLayout();
                    }
                }
            };
            // The timer is stored on the view before it starts, which makes it the one that
            // onFinish will accept.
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
                        helperView.setTextColor(Utils.getAttributeColor(helperView.getContext(), R.attr.TextCustomColor));
                        helperView.requestLayout();
                    }
                }
            };
            helperView.setTimer(timer);
            timer.start();
        }
    }
}
