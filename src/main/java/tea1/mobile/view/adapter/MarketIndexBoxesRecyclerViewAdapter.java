/*
 * Shows a grid of market index boxes, each with symbol, value, change and percentage change,
 * colored and bordered by sign; the first position uses a header layout. onBindViewHolder checks
 * each item's changed flag: a flagged item is drawn first with its previous values and then with
 * current ones. The static firstLoad flag set there decides whether the holder's propertyChange
 * flashes a value view with an up or down background for three seconds. A tap toggles one selected
 * box, dims every other box through a full rebind and reports the position to the listener.
 * onItemMove reorders the shared list in place and flags the moved range so it rebinds as changed.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.MarketIndexResponse;
import tea1.mobile.TeaUtil.ItemTouchHelperAdapter;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.fragments.market_fragments.MarketIndexFragment;

public class MarketIndexBoxesRecyclerViewAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

    /**
     * Lets the click listener built in onBindViewHolder call notifyDataSetChanged on this adapter.
     */
    private MarketIndexBoxesRecyclerViewAdapter thisAdapter;
    Activity context;
    /**
     * Kept as given, so the caller sees the reorders from onItemMove and the changed flags that
     * onBindViewHolder clears.
     */
    List<MarketIndexResponse> indexes;
    private BoxInteractionListner mListner;
    public static final int ITEMTYPE = 1;
    public static final int HEADERTYPE=2;
    /**
     * Adapter position of the selected box, or -1 when none is selected; every other box is dimmed
     * while it is set.
     */
    public int drawingIndex = -1;
    /**
     * Shared by all holders of this class: onBindViewHolder sets it true for an unchanged item and
     * false for a changed one, and propertyChange only flashes while it is false, so the most
     * recent bind governs any event that arrives.
     */
    private static boolean firstLoad = false;
    /**
     * Set to true by onItemMove; nothing in this class resets it.
     */
    public static boolean isMovingBegin=false;
    public MarketIndexBoxesRecyclerViewAdapter(){

    }
    /**
     * The fragment is kept as the BoxInteractionListner that receives tap selections.
     */
    public MarketIndexBoxesRecyclerViewAdapter(Activity ctx, List<MarketIndexResponse> item, MarketIndexFragment mListner) {
        this.context = ctx;
        this.indexes = item;
        this.mListner = mListner;
        thisAdapter = this;
    }


    /**
     * Position 0 gets the header layout and the rest the grid layout, but both go into
     * EGXViewHolder, whose constructor calls methods on the views it looks up, so both layouts
     * must provide the same view ids.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType==HEADERTYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.marketindexgridheader, parent, false);
            return new MarketIndexBoxesRecyclerViewAdapter.EGXViewHolder(view);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.marketindexgrid, parent, false);
            return new MarketIndexBoxesRecyclerViewAdapter.EGXViewHolder(view);
        }
    }



    public void onBindViewHolder(final RecyclerView.ViewHolder tempHolder, final int position) {
        // A flagged item is drawn with its previous values and then rebound with current ones
        // while firstLoad is false, so that step can be flashed as a change; clearing the flag
        // makes later binds draw it plainly.
        if (indexes.get(position).isChanged()) {
            firstLoad = false;
            ((EGXViewHolder) tempHolder).resetPrevValues(indexes.get(position));
            indexes.get(position).setChanged(false);
        } else {
            // Unchanged items bind with firstLoad true, so rebinds caused by selection taps do not
            // flash their values.
            firstLoad = true;

        }
        EGXViewHolder holder = ((EGXViewHolder) tempHolder);
        holder.bindValues(indexes.get(position), firstLoad, context);

        // A long press only plays the vibrate animation and consumes the event by returning true.
        tempHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setAnimation(v);
                return true;
            }
        });

        tempHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap while a box is selected clears the selection, otherwise the tapped box
                // becomes selected; the listener gets the tapped position in both cases.
                if (drawingIndex > -1) {
                    drawingIndex = -1;
                } else {
                    // getAdapterPosition is used instead of the captured position because the box
                    // may have been dragged since it was bound.
                    drawingIndex = tempHolder.getAdapterPosition();
                }
                // Rebinding every box is what recomputes the dimming overlays for the new
                // selection.
                thisAdapter.notifyDataSetChanged();
                mListner.selected(tempHolder.getAdapterPosition());
            }
        });
        // Example: with box 2 selected, positions 0 and 1 show the dimming overlay and position 2
        // does not; with drawingIndex -1 no box is dimmed.
        if(drawingIndex!=position && drawingIndex!=-1) {
            holder.dimming.setVisibility(View.VISIBLE);
        }else{
            holder.dimming.setVisibility(View.GONE);
        }
    }


    public int getItemCount() {
        return indexes.size();
    }


    /**
     * selected receives the tapped adapter position, whether the tap selected a box or cleared the
     * selection.
     */
    public interface BoxInteractionListner {
        void selected(int index);
    }


    /**
     * Holds one box's views and listens for property changes on its three numeric views so it can
     * flash them when their values move.
     */
    public static class EGXViewHolder extends RecyclerView.ViewHolder implements PropertyChangeListener {
        TextView symbolName;
        TextView diffLbl;
        TextView percentageLbl;
        DecimalNumberTextViewWithMinus val;
        DecimalNumberTextViewWithMinus diff;
        DecimalNumberTextViewWithMinus percentage;
        FrameLayout dimming;
        RelativeLayout boxLayout;
        public EGXViewHolder(View itemView) {
            super(itemView);
            symbolName = itemView.findViewById(R.id.TopLeftVal);
            diffLbl = itemView.findViewById(R.id.BottomLeftLbl);
            percentageLbl = itemView.findViewById(R.id.BottomRightLbl);
            dimming = itemView.findViewById(R.id.dimming);
            val = itemView.findViewById(R.id.MiddleVal);
            diff = itemView.findViewById(R.id.BottomLeftVal);
            diff.setChangableColors(true);
            percentage = itemView.findViewById(R.id.BottomRightVal);
            percentage.setHasPercentage(true);
            diff.setChangableColors(true);
            boxLayout = itemView.findViewById(R.id.boxLayout);
            // Clearing first leaves this holder as the only property-change listener on each value
            // view.
            val.removeAllPropertyChangeListeners();
            val.addPropertyChangeListener(this);
            diff.removeAllPropertyChangeListeners();
            diff.addPropertyChangeListener(this);
            percentage.removeAllPropertyChangeListeners();
            percentage.addPropertyChangeListener(this);
        }

        /**
         * Writes the previous numbers but picks text colors and the border from the current change
         * and percentage. The box therefore shows the new direction before bindValues writes the
         * new numbers; a view whose highlight is still running keeps its color.
         */
        public void resetPrevValues(MarketIndexResponse index) {
            symbolName.setText(index.getSYMBOL());
            val.setText(index.getPrevVAL() + "");
            diff.setText(index.getPrevDIFF() + "");
            percentage.setText(index.getPrevPERCENTAGE() + "");
            if (!percentage.isHasCurrentChange()) {
                if (index.getPERCENTAGE() < 0) {
                    percentage.setTextColor(percentage.getResources().getColor(R.color.downColor));
                } else if (index.getPERCENTAGE() > 0) {
                    percentage.setTextColor(percentage.getResources().getColor(R.color.upColor));
                } else {
                    percentage.setTextColor(Utils.getAttributeColor(percentage.getContext(), R.attr.TextCustomColor));
                }
            }
            if (!diff.isHasCurrentChange()) {
                if (index.getDIFF() < 0) {
                    diff.setTextColor(diff.getResources().getColor(R.color.downColor));
                } else if (index.getDIFF() > 0) {
                    diff.setTextColor(diff.getResources().getColor(R.color.upColor));
                } else {
                    diff.setTextColor(Utils.getAttributeColor(diff.getContext(), R.attr.TextCustomColor));
                }
            }

            if (index.getPERCENTAGE() < 0) {
                boxLayout.setBackgroundResource(R.drawable.borderred);
            } else if (index.getPERCENTAGE() == 0) {
                boxLayout.setBackgroundResource(R.drawable.griditem_background);
            } else {
                boxLayout.setBackgroundResource(R.drawable.bordergreen);
            }
        }

        /**
         * Writes current values. Each colored view becomes down color when negative, up color when
         * positive and the theme's TextCustomColor at zero, unless its highlight is running, in
         * which case the timer restores the color.
         */
        public void bindValues(MarketIndexResponse cur, boolean isFirstLoad, Activity context) {
            symbolName.setText(cur.getSYMBOL());
            val.setText(cur.getVAL() + "");
            diff.setText(cur.getDIFF() + "");
            percentage.setText(cur.getPERCENTAGE() + "");
            if (!percentage.isHasCurrentChange()) {
                if (cur.getPERCENTAGE() < 0) {
                    percentage.setTextColor(percentage.getResources().getColor(R.color.downColor));
                } else if (cur.getPERCENTAGE() > 0) {
                    percentage.setTextColor(percentage.getResources().getColor(R.color.upColor));
                } else {
                    percentage.setTextColor(Utils.getAttributeColor(percentage.getContext(), R.attr.TextCustomColor));
                }
            }
            if (!diff.isHasCurrentChange()) {
                if (cur.getDIFF() < 0) {
                    diff.setTextColor(diff.getResources().getColor(R.color.downColor));
                } else if (cur.getDIFF() > 0) {
                    diff.setTextColor(diff.getResources().getColor(R.color.upColor));
                } else {
                    diff.setTextColor(Utils.getAttributeColor(diff.getContext(), R.attr.TextCustomColor));
                }
            }

            // Example: a percentage of -0.4 gives the red border, 0 the plain grid background and
            // 1.2 the green border.
            if (cur.getPERCENTAGE() < 0) {
                boxLayout.setBackgroundResource(R.drawable.borderred);
            } else if (cur.getPERCENTAGE() == 0) {
                boxLayout.setBackgroundResource(R.drawable.griditem_background);
            } else {
                boxLayout.setBackgroundResource(R.drawable.bordergreen);
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Runs only outside first-load binds. Old and new values are parsed as doubles, so a
            // missing or non-numeric value throws, is caught below and leaves the view unchanged.
            if (!firstLoad && evt.getSource() instanceof DecimalNumberTextViewWithMinus) {
                final DecimalNumberTextViewWithMinus temp = (DecimalNumberTextViewWithMinus) evt.getSource();
                try {
                    final double newValue = Double.parseDouble(evt.getNewValue().toString());
                    double oldValue = Double.parseDouble(evt.getOldValue().toString());
                    temp.setTextColor(Color.WHITE);
                    // Only a strict rise gets the up background. Example: 12.5 to 12.7 is up, and
                    // 12.7 to 12.7 is shown as down.
                    if (newValue > oldValue) {
                        temp.setBackgroundResource(R.drawable.up_background);
                    } else {
                        temp.setBackgroundResource(R.drawable.down_background);
                    }
                    // Marks the view so binds during the next three seconds do not overwrite the
                    // white text.
                    temp.setHasCurrentChange(true);
                    // A single three-second countdown whose ticks do nothing; only onFinish
                    // restores the view.
                    CountDownTimer anim = new CountDownTimer(3000, 1000) {
                        public void onTick(long n) {
                        }

                        public void onFinish() {
                            // Each change stores its own timer on the view, so an older timer that
                            // finishes after a newer change does nothing. Example: changes at 0 s
                            // and 2 s keep the view highlighted until 5 s.
                            if (temp.getTimer() == this) {
                                temp.setBackgroundResource(R.drawable.transparent_background);
                                // The restored color follows the sign of the new value when the
                                // view has changeable colors, and is otherwise the theme color.
                                if (temp.isChangableColors()) {
                                    if (newValue < 0) {
                                        temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                    } else if (newValue > 0) {
                                        temp.setTextColor(temp.getResources().getColor(R.color.upColor));
                                    } else {
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                    }
                                } else {
                                    temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                }
                                temp.requestLayout();
                                temp.setHasCurrentChange(false);
                            }
                        }
                    };
                    temp.setTimer(anim);
                    anim.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        isMovingBegin=true;
        MarketIndexRecyclerViewAdapter.isMovingBegin =true;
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


    /**
     * Loads the vibrate animation on each call and runs it on the given view.
     */
    public void setAnimation(View viewToAnimate) {
        Animation ani = AnimationUtils.loadAnimation(context, R.anim.vibrate);
        viewToAnimate.startAnimation(ani);
    }

    /**
     * Rebinds one position, taking the changed-item path if that item's flag is set.
     */
    public void onItemChanged(int index) {
        notifyItemChanged(index);
    }

    @Override
    public int getItemViewType(int position){
        if(position==0)
            return HEADERTYPE;

        return ITEMTYPE;

    }


}
