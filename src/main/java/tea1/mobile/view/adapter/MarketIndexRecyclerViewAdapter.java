/*
 * Shows market indexes as rows with symbol, value, change and percentage change; one tapped row
 * expands to a line chart for its symbol. onBindViewHolder treats a flagged item as changed: it
 * draws the previous values, then the current ones. The static firstLoad flag set there decides
 * whether the holder's propertyChange flashes a value view for three seconds. A tap toggles the
 * selected row and rebinds every row so that only that row shows its chart, and a long press plays
 * a vibrate animation. onItemMove reorders the shared list in place and flags the moved range to
 * rebind as changed.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.MarketIndexResponse;
import tea1.mobile.TeaUtil.EGCChartUtil;
import tea1.mobile.TeaUtil.ItemTouchHelperAdapter;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;

public class MarketIndexRecyclerViewAdapter extends RecyclerView.Adapter<MarketIndexRecyclerViewAdapter.EGXViewHolder> implements ItemTouchHelperAdapter{

    private MarketIndexRecyclerViewAdapter thisAdapter;
    Activity context;
    List<MarketIndexResponse> indexes;
    /**
     * Returned for every position, since this adapter has a single row layout.
     */
    public static int ITEMTYPE=1;
    /**
     * Position of the row whose chart is shown, or -1 when no chart is shown.
     */
    public int drawingIndex=-1;
    /**
     * Separate from the boxes adapter's flag but likewise shared by all holders here: the most
     * recent bind sets it and propertyChange reads it.
     */
    private static boolean firstLoad=false;
    /**
     * Raised by this adapter's onItemMove and by the boxes adapter's; this class never resets it.
     */
    public static boolean isMovingBegin=false;
    /**
     * Keeps the given list itself, so reorders and cleared changed flags are visible to the
     * caller.
     */
    public MarketIndexRecyclerViewAdapter(Activity ctx, List<MarketIndexResponse> item){
        this.context=ctx;
        this.indexes=item;

        thisAdapter=this;
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        isMovingBegin=true;
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(indexes, i, i + 1);
                indexes.get(i).setChanged(true);
            }
            indexes.get(toPosition).setChanged(true);
            notifyItemMoved(fromPosition, toPosition);
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(indexes, i, i - 1);
                indexes.get(i).setChanged(true);
            }
            indexes.get(toPosition).setChanged(true);
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }


    @NonNull
    @Override
    public EGXViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.marketindexrow, viewGroup, false);
        return new EGXViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EGXViewHolder holder, final int position) {
        // A flagged item is drawn with its previous values and rebound with current ones while
        // firstLoad is false, which lets propertyChange flash the difference; clearing the flag
        // makes later binds draw it plainly.
        if(indexes.get(position).isChanged()){
            firstLoad=false;
            holder.resetPrevValues(indexes.get(position));
            indexes.get(position).setChanged(false);
        }else{
            // Unchanged rows bind with firstLoad true, so the full rebinds triggered by taps do
            // not flash values.
            firstLoad=true;
            
        }
        holder.bindValues(indexes.get(position),firstLoad,context);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setAnimation(v);
                return true;
            }
        });
        // The chart is initialised on every bind, whether or not it will be shown.
        EGCChartUtil.initLineChart(holder.chart);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap while a chart is open closes it; the opened row's data is loaded by the
                // bind that follows.
                if(drawingIndex>-1){
                    drawingIndex=-1;
                }else {
                    // getAdapterPosition gives the row's current position even if it was dragged
                    // after this bind.
                    drawingIndex = holder.getAdapterPosition();
                }
                // Only this full rebind hides the previously open chart and shows the new one.
                thisAdapter.notifyDataSetChanged();
            }
        });

        // Only the selected row shows its chart, loaded for this row on every bind.
        if(drawingIndex==position){
            EGCChartUtil.setChartData(indexes.get(position).getSYMBOL(), holder.chart, context);
        }
        // Set on every bind because a recycled holder keeps the visibility from the row it showed
        // before.
        holder.chart.setVisibility(drawingIndex==position ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return indexes.size();
    }

    @Override
    public int getItemViewType(int position){

        return ITEMTYPE;
    }
    public void setAnimation(View viewToAnimate)
    {
        Animation ani = AnimationUtils.loadAnimation(context,R.anim.vibrate);
        viewToAnimate.startAnimation(ani);
    }
    /**
     * Holds one row's views, including its chart, and flashes its three numeric views when their
     * values change.
     */
    public static class EGXViewHolder extends RecyclerView.ViewHolder implements PropertyChangeListener{
        TextView symbolName;
        DecimalNumberTextViewWithMinus val;
        DecimalNumberTextViewWithMinus diff;
        DecimalNumberTextViewWithMinus percentage;
        LineChart chart;
        public EGXViewHolder(@NonNull View itemView) {
            super(itemView);
            symbolName=itemView.findViewById(R.id.symbolName);
            val=itemView.findViewById(R.id.valText);
            diff=itemView.findViewById(R.id.diffText);
            diff.setChangableColors(true);
            percentage=itemView.findViewById(R.id.percentageText);
            // Diff and percentage get sign-based colors after a highlight ends; val is not given
            // that setting here.
            percentage.setHasBrakets(true);
            percentage.setChangableColors(true);
            // Clearing first leaves this holder as the only property-change listener on each value
            // view.
            val.removeAllPropertyChangeListeners();
            val.addPropertyChangeListener(this);
            diff.removeAllPropertyChangeListeners();
            diff.addPropertyChangeListener(this);
            percentage.removeAllPropertyChangeListeners();
            percentage.addPropertyChangeListener(this);
            chart = itemView.findViewById(R.id.chart);
        }
        /**
         * Writes current values; diff and percentage become down color below zero, up color above
         * and the theme color at zero, except while a highlight is running on that view.
         */
        public void bindValues(MarketIndexResponse cur,boolean isFirstLoad,final Activity context){
            symbolName.setText(cur.getSYMBOL());
            val.setText(cur.getVAL()+"");
            diff.setText(cur.getDIFF()+"");
            percentage.setText(cur.getPERCENTAGE()+"");
            if(!percentage.isHasCurrentChange()) {
                if (cur.getPERCENTAGE() < 0) {
                    percentage.setTextColor(percentage.getResources().getColor(R.color.downColor));
                } else if (cur.getPERCENTAGE() > 0) {
                    percentage.setTextColor(percentage.getResources().getColor(R.color.upColor));
                } else {
                    percentage.setTextColor(Utils.getAttributeColor(percentage.getContext(), R.attr.TextCustomColor));
                }
            }
            if(!diff.isHasCurrentChange()) {
                if (cur.getDIFF() < 0) {
                    diff.setTextColor(diff.getResources().getColor(R.color.downColor));
                } else if (cur.getDIFF() > 0) {
                    diff.setTextColor(diff.getResources().getColor(R.color.upColor));
                } else {
                    diff.setTextColor(Utils.getAttributeColor(diff.getContext(), R.attr.TextCustomColor));
                }
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Skipped during first-load binds; values are parsed as doubles, and any parse failure
            // is caught and printed without a highlight.
            if(!firstLoad && evt.getSource() instanceof DecimalNumberTextViewWithMinus){
                final DecimalNumberTextViewWithMinus temp=(DecimalNumberTextViewWithMinus)evt.getSource();
                try{
                    final double newValue=Double.parseDouble(evt.getNewValue().toString());
                    double oldValue=Double.parseDouble(evt.getOldValue().toString());
                    temp.setTextColor(Color.WHITE);
                    // Only a strict rise gets the up background; an unchanged value is shown as
                    // down.
                    if(newValue>oldValue){
                        temp.setBackgroundResource(R.drawable.up_background);
                    }else{
                        temp.setBackgroundResource(R.drawable.down_background);
                    }
                    temp.setHasCurrentChange(true);
                    // A three-second countdown with unused ticks; setHasCurrentChange above keeps
                    // binds from recoloring the view until it ends.
                    CountDownTimer anim=new CountDownTimer(3000,1000){
                        public void onTick(long n){}
                        public void onFinish(){
                            // A newer change replaces the view's timer, so only the latest timer
                            // restores the background and color.
                            if(temp.getTimer()==this) {
                                temp.setBackgroundResource(R.drawable.transparent_background);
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
                                temp.setHasCurrentChange(false);
                            }
                        }
                    };
                    temp.setTimer(anim);
                    anim.start();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Shows the previous numbers but colors them by the current change and percentage; unlike
         * the boxes version, it sets no border.
         */
        public void resetPrevValues(MarketIndexResponse cur) {
            symbolName.setText(cur.getSYMBOL());
            val.setText(cur.getPrevVAL()+"");
            diff.setText(cur.getPrevDIFF()+"");
            percentage.setText(cur.getPrevPERCENTAGE()+"");
            if(!percentage.isHasCurrentChange()) {
                if (cur.getPERCENTAGE() < 0) {
                    percentage.setTextColor(percentage.getResources().getColor(R.color.downColor));
                } else if (cur.getPERCENTAGE() > 0) {
                    percentage.setTextColor(percentage.getResources().getColor(R.color.upColor));
                } else {
                    percentage.setTextColor(Utils.getAttributeColor(percentage.getContext(), R.attr.TextCustomColor));
                }
            }
            if(!diff.isHasCurrentChange()) {
                if (cur.getDIFF() < 0) {
                    diff.setTextColor(diff.getResources().getColor(R.color.downColor));
                } else if (cur.getDIFF() > 0) {
                    diff.setTextColor(diff.getResources().getColor(R.color.upColor));
                } else {
                    diff.setTextColor(Utils.getAttributeColor(diff.getContext(), R.attr.TextCustomColor));
                }
            }
        }
    }
}
