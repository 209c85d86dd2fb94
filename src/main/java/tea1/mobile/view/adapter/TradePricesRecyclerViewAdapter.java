/*
 * Binds a list of MarketDepth entries to rows of count, price, quantity and value cells. Each cell
 * is tinted with an up or down background when its flag is 1 or -1. onCreateViewHolder inflates a
 * row, the ViewHolder looks up the four cells once, and onBindViewHolder fills them and calls
 * runColorTimer for each tinted cell. runColorTimer registers a three-second CountDownTimer on the
 * cell through setTimer. When the timer finishes it resets the cell only if it is still the cell's
 * registered timer, so binding again restarts the countdown.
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

import tea1.mobile.RetrofitAndSignalR.Reply.MarketDepth;
import tea1.mobile.RetrofitAndSignalR.Reply.MarketDepthReply;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.NumberTextViewWithK;
import tea1.mobile.view.fragments.market_fragments.TradesFragment;

/**
 * {@link RecyclerView.Adapter} that displays a list of {@link MarketDepth} trades.
 */
public class TradePricesRecyclerViewAdapter extends RecyclerView.Adapter<TradePricesRecyclerViewAdapter.ViewHolder> {

    /**
     * Read by position in onBindViewHolder and sized by getItemCount; the adapter itself never
     * adds, removes or replaces entries.
     */
    private final List<MarketDepth> marketDepthList;

    public TradePricesRecyclerViewAdapter(MarketDepthReply items, TradesFragment.OnFragmentInteractionListener listener) {
        marketDepthList = items.getTrades();
    }
    public TradePricesRecyclerViewAdapter(List<MarketDepth> items, TradesFragment.OnFragmentInteractionListener listener) {
        // Keeps the caller's list reference, so entries the caller changes appear once this
        // adapter is notified.
        marketDepthList = items;
    }

    @Override
    public TradePricesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_tradesinfo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TradePricesRecyclerViewAdapter.ViewHolder holder, final int position) {
        // Positions at or past the list size take the else branch, which writes "0" into the
        // count, price and quantity cells only.
        if(position<marketDepthList.size()) {
            // Concatenating with an empty string turns each getter's result into its text form
            // before it is handed to the custom text view.
            holder.countText.setText("" + marketDepthList.get(position).getCt());
            holder.priceText.setText("" + marketDepthList.get(position).getPr());
            holder.quantityText.setText("" + marketDepthList.get(position).getQt());

            holder.valueText.setText("" + marketDepthList.get(position).getValue());

            // A flag of 1 gives an up background and -1 gives a down background; any other value
            // leaves the background as it is and starts no timer.
            if (marketDepthList.get(position).getCountflag() == 1) {
                holder.countText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.countText);
            } else if (marketDepthList.get(position).getCountflag() == -1) {
                holder.countText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.countText);
            }

            if (marketDepthList.get(position).getPriceFlag() == 1) {
                holder.priceText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.priceText);
            } else if (marketDepthList.get(position).getPriceFlag() == -1) {
                holder.priceText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.priceText);
            }

            if (marketDepthList.get(position).getQuantityFlag() == 1) {
                holder.quantityText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.quantityText);
            } else if (marketDepthList.get(position).getQuantityFlag() == -1) {
                holder.quantityText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.quantityText);
            }

            if (marketDepthList.get(position).getValueFlag() == 1) {
                holder.valueText.setBackgroundResource(R.drawable.up_background);
                runColorTimer(holder.valueText);
            } else if (marketDepthList.get(position).getValueFlag() == -1) {
                holder.valueText.setBackgroundResource(R.drawable.down_background);
                runColorTimer(holder.valueText);
            }
       }else{

            holder.countText.setText("0");
            holder.priceText.setText("0");
            holder.quantityText.setText("0");

        }
    }

    @Override
    public int getItemCount() {
        // The size of the stored list, so positions passed to onBindViewHolder normally stay below
        // it.
        return marketDepthList.size();
    }

    /**
     * Looks up the four cells once per inflated row so that binding does not search the view tree
     * again; the casts require the layout ids to have these exact view types.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public NumberTextViewWithK countText;
        public DecimalNumberTextView priceText;
        public NumberTextViewWithK quantityText;
        public NumberTextViewWithK valueText;

        public ViewHolder(View cellView) {
            super(cellView);
            countText = (NumberTextViewWithK)cellView.findViewById(R.id.countText);
            priceText = (DecimalNumberTextView)cellView.findViewById(R.id.priceText);
            quantityText = (NumberTextViewWithK)cellView.findViewById(R.id.quantityText);
            valueText = (NumberTextViewWithK)cellView.findViewById(R.id.valueText);
        }
    }
    // Clears the highlight after three seconds, unless a newer timer has replaced this one.
    public void runColorTimer(View v){
        // Only the two custom view types carry a timer slot, so any other view passed in gets no
        // timer and keeps its tint.
        if(v instanceof NumberTextViewWithK){
            final NumberTextViewWithK temp= (NumberTextViewWithK)v;

            // Runs 3000 ms with a 1000 ms tick interval; onTick does nothing, so only the end of
            // the countdown matters.
            CountDownTimer timer =new CountDownTimer(3000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Compares by identity with the timer the view currently holds, so an older
                    // timer that a later call replaced ends without touching the view.
                    if(temp.getTimer()!=this){
                        return;
                    }else{
                        temp.setBackgroundColor(Color.TRANSPARENT);
                        // The text color goes back to the theme's TextCustomColor attribute
                        // together with the transparent background.
                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                        temp.requestLayout();
                    }
                }
            };
            ((NumberTextViewWithK)v).setTimer(timer);
            // Started only after setTimer so that onFinish finds this timer registered on the
            // view.
            timer.start();
        }
        else if(v instanceof DecimalNumberTextView){
            // Same flow as the branch above, for the decimal price cell.
            final DecimalNumberTextView temp= (DecimalNumberTextView)v;
            CountDownTimer timer =new CountDownTimer(3000, 1000)  {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if(temp.getTimer()!=this){
                        return;
                    }else {
                        temp.setBackgroundColor(Color.TRANSPARENT);
                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                        temp.requestLayout();
                    }
                }
            };
            ((DecimalNumberTextView)v).setTimer(timer);
            timer.start();
        }
    }
}
