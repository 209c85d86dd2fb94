/*
 * Adapts a shared list of watch-list results to a RecyclerView, drawing position 0 as a larger
 * header box and every other position as a compact item box. Binding writes price, change,
 * percentage, bid/ask prices and volumes into custom number text views. It colours the text and
 * the box border by the sign of the change. When a result is flagged as changed, the bind first
 * writes its stored old values and then the current ones, so each view moves from the old value to
 * the new value within one pass. Each holder listens for property changes on its number views and
 * flashes an up or down background for three seconds, using a CountDownTimer kept on the view.
 * Taps go to the touch listener. Long presses play a vibrate animation. Drag moves reorder the
 * list by adjacent swaps.
 */
package tea1.mobile.view.adapter;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.TeaUtil.ItemTouchHelperAdapter;
import tea1.mobile.TeaUtil.OnItemTouchListener;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.control.NumberTextView;
import tea1.mobile.view.control.NumberTextViewWithK;

public class WatchListBoxesRecyclerAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; only position
     * 0 gets HEADERTYPE, so the list has exactly one header whenever it is non-empty.
     */
    public static final int ITEMTYPE=1;
    public static final int HEADERTYPE=2;
    /**
     * The caller's list itself, not a copy: item count, binding, item ids and drag reordering all
     * index this same object, and onItemMove swaps its elements in place.
     */
    CopyOnWriteArrayList<WatchListResult> watchList;
    /**
     * Receives the bound result object on a tap; set once in the constructor and shared by every
     * holder's click listener.
     */
    private  final OnItemTouchListener listener;
    int lastAction;
    /**
     * Set false when a bind or onItemChange handles a flagged change, and true when a bind finds
     * no change flag.
     */
    boolean firstLoad=true;
    private float dX, dY, lastDx, lastDy;

    /**
     * Static, so these counters are shared by every adapter instance and keep growing across
     * instances; they count holder creations, not live holders, and are only printed to standard
     * output.
     */
    static long headerCount;
    static long itemCount;


    /**
     * Keeps the passed list by reference, so later additions or edits by the caller show up on the
     * next count or bind once RecyclerView is notified.
     */
    public WatchListBoxesRecyclerAdapter(CopyOnWriteArrayList<WatchListResult> watchlist , OnItemTouchListener clickListener) {
        this.watchList = watchlist;
        this.listener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view ;
        if(viewType==HEADERTYPE){
            view = new HeaderViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.watchlistgridheaderitem, parent, false));
            headerCount++;
            System.out.println("Header Count:"+headerCount);
        }
        else{
            view= new ItemViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.watchlistgriditem, parent, false));
            itemCount++;
            System.out.println("Item Count:"+itemCount);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final WatchListResult watchlistitem = watchList.get(position);
        if(this.getItemViewType(position)==HEADERTYPE){
            if(watchlistitem.isItemChanged()){
                firstLoad=false;
                resetToPreviousItem((HeaderViewHolder)holder, watchlistitem);
                watchlistitem.setItemChanged(false);
            }
            else{
                firstLoad=true;
            }
            onBindHeaderViewHolder((HeaderViewHolder)holder,position,watchlistitem);
        }
        else {
            if(watchlistitem.isItemChanged()){
                firstLoad=false;

                resetToPreviousItem((ItemViewHolder)holder, watchlistitem);
                watchlistitem.setItemChanged(false);
            }
            else{
                firstLoad=true;
            }
            onBindItemViewHolder((ItemViewHolder)holder,position,watchlistitem);
        }
    }

    /**
     * At index 0 the header shows its full layout with the percentage in brackets. At any other
     * index it hides the bid/ask volumes, their labels and spacers, and the price-change field,
     * and shows the percentage with a percent sign instead of brackets. Both branches set every
     * toggled view, so a reused holder never keeps the previous layout state.
     */
    private void onBindHeaderViewHolder(final HeaderViewHolder holder,int position,final WatchListResult watchlistitem) {
        if(position!=0) {
            holder.topRightVal.setVisibility(View.GONE);
            holder.bottomLeftVal1.setVisibility(View.GONE);
            holder.bottomRightVal1.setVisibility(View.GONE);
            holder.BottomLeftLbl.setVisibility(View.GONE);
            holder.BottomRightLbl.setVisibility(View.GONE);
            holder.BottomLeftsp.setVisibility(View.GONE);
            holder.BottomRightsp.setVisibility(View.GONE);
            holder.topRightVal1.setHasBrakets(false);
            holder.topRightVal1.setHasPercentage(true);
        }
        else{
            holder.topRightVal1.setHasBrakets(true);
            holder.topRightVal.setVisibility(View.VISIBLE);
            holder.bottomLeftVal1.setVisibility(View.VISIBLE);
            holder.bottomRightVal1.setVisibility(View.VISIBLE);
            holder.BottomLeftLbl.setVisibility(View.VISIBLE);
            holder.BottomRightLbl.setVisibility(View.VISIBLE);
            holder.BottomLeftsp.setVisibility(View.VISIBLE);
            holder.BottomRightsp.setVisibility(View.VISIBLE);
        }
        holder.topLeftVal.setText(watchlistitem.getREUTER());
        if (watchlistitem.getLasttradeprice() != null) {
            holder.middleVal.setText(watchlistitem.getLasttradeprice().toString());
        }
        // The last trade price is parsed from its string form, and a null price counts as 0. A
        // zero price also zeroes the percentage on the model itself. As a result, the text, the
        // colour and the border chosen below all see 0: for example, a price of "0.0" gives the
        // text "0.0", the neutral colour and the plain grid background.
        double price= watchlistitem.getLasttradeprice()!=null ? Double.parseDouble(watchlistitem.getLasttradeprice().toString()) : 0;
        if(price==0)
            watchlistitem.setPercentage(0.0);
        // Skipped while the view is mid-flash, when propertyChange has set hasCurrentChange for up
        // to three seconds. This keeps the bind from overwriting the white flash text; the timer's
        // finish applies the sign colour instead. Otherwise a change of zero uses the theme's text
        // colour, a negative change uses downColor, and a positive change uses upColor.
        if (!holder.topRightVal.isHasCurrentChange()) {
            if(watchlistitem.getPRICECHANGEFROMCLOSE()==0){   //price changes
                holder.topRightVal.setTextColor(Utils.getAttributeColor(holder.topRightVal.getContext(), R.attr.TextCustomColor));
            }
            else{
                if(watchlistitem.getPRICECHANGEFROMCLOSE()<0)                       {

                    holder.topRightVal.setTextColor(holder.topRightVal.getResources().getColor(R.color.downColor));
                }
                else{
                    holder.topRightVal.setTextColor(holder.topRightVal.getResources().getColor(R.color.upColor));
                }
            }
        }
        // Without braces, this guard covers the whole if/else chain below it, so the percentage
        // colour follows the same mid-flash rule as the price-change colour.
        if (!holder.topRightVal1.isHasCurrentChange())
            if(watchlistitem.getPercentage()==0){
                holder.topRightVal1.setTextColor(Utils.getAttributeColor(holder.topRightVal1.getContext(),R.attr.TextCustomColor));
            }
            else {
                if (watchlistitem.getPercentage() < 0) {   //percentage change

                    holder.topRightVal1.setTextColor(holder.topRightVal1.getResources().getColor(R.color.downColor));
                } else {
                    holder.topRightVal1.setTextColor(holder.topRightVal1.getResources().getColor(R.color.upColor));
                }
            }

        // A zero or missing price always shows "0.0". Only a non-zero price shows the model's
        // percentage, which must then be non-null because toString is called on it.
        if(price==0){
            holder.topRightVal1.setText("0.0");
        }
        else {
            holder.topRightVal1.setText(watchlistitem.getPercentage().toString());
        }

        // String concatenation turns the price change into text directly. The zero and negative
        // tests above also need this value to be present.
        holder.topRightVal.setText( ""+watchlistitem.getPRICECHANGEFROMCLOSE());
        // Bid and ask prices and both volumes are converted with toString without null checks, so
        // the model must supply all four here; the header shows volumes unscaled, with no K
        // suffix.
        holder.bottomLeftVal.setText(watchlistitem.getBidprice().toString());
        holder.bottomRightVal.setText(watchlistitem.getAskprice().toString());
        NumberFormat formatter = NumberFormat.getInstance();
        holder.bottomLeftVal1.setText(watchlistitem.getBidvolume().toString());
        holder.bottomRightVal1.setText(watchlistitem.getAskvolume().toString());

        // The border follows the sign of the percentage: for example, -1.25 gives the red border,
        // 0 (including a zero price forced to 0 above) gives the neutral background, and 0.40
        // gives the green border.
        if(watchlistitem.getPercentage()<0)
            holder.rowConatiner.setBackgroundResource(R.drawable.borderred);
        else if (watchlistitem.getPercentage()==0)
            holder.rowConatiner.setBackgroundResource(R.drawable.griditem_background);
        else
            holder.rowConatiner.setBackgroundResource(R.drawable.bordergreen);



        // These touch-tracking fields are reset to zero on every header bind.
        lastAction = 0;
        lastDx = 0;
        lastDy = 0;

        // Listeners are replaced on every bind and capture this bind's result object. A recycled
        // holder therefore reports the result it currently shows, and the listener receives the
        // model object, not a position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemTouchUp(watchlistitem);
            }
        });

        // Returning true consumes the long press, so the click listener does not also fire after
        // the vibrate animation.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {

                setAnimation(v);
                return true;
            }
        });

    }

    /**
     * Writes the stored old values into the header views, each behind a null check, so a missing
     * old value leaves the view's existing text as it is. The colours are still chosen from the
     * current price change and percentage. The box therefore already has the colours of the new
     * direction while showing the old numbers. This method does not check hasCurrentChange.
     */
    private void resetToPreviousItem(HeaderViewHolder holder, WatchListResult watchlistitem) {

        holder.topLeftVal.setText(watchlistitem.getREUTER());
        if(watchlistitem.getOldlasttradeprice()!=null) {
            holder.middleVal.setText(watchlistitem.getOldlasttradeprice().toString());
        }

        // A zero old price shows a 0.0 old percentage; the current percentage is left to the bind.
        if(watchlistitem.getOldPRICECHANGEFROMCLOSE()!=null)
            holder.topRightVal.setText( ""+watchlistitem.getOldPRICECHANGEFROMCLOSE());
        // The percentage text is only touched when an old price exists; with no old price, the
        // field keeps whatever it showed before. A non-zero old price requires a non-null old
        // percentage.
        if(watchlistitem.getOldlasttradeprice()!=null) {
            double price= Double.parseDouble(watchlistitem.getOldlasttradeprice().toString());
            if(price==0){
                watchlistitem.setOldpercentage(0.0);
                holder.topRightVal1.setText("0.0");
            }
            else {
               holder.topRightVal1.setText(watchlistitem.getOldpercentage().toString());
            }
        }

        // Each old bid/ask value is written only when present, so a result with a partial snapshot
        // mixes old and earlier-bound text.
        if(watchlistitem.getOldbidprice()!=null)
            holder.bottomLeftVal.setText(watchlistitem.getOldbidprice().toString());
        if(watchlistitem.getOldaskprice()!=null)
            holder.bottomRightVal.setText(watchlistitem.getOldaskprice().toString());


        if(watchlistitem.getOldbidvolume()!=null)
            holder.bottomLeftVal1.setText(watchlistitem.getOldbidvolume().toString());
        if(watchlistitem.getOldaskvolume()!=null)
            holder.bottomRightVal1.setText(watchlistitem.getOldaskvolume().toString());

        // Colours use the current price change, not the old one, so they match the direction the
        // following bind will show.
        if(watchlistitem.getPRICECHANGEFROMCLOSE()==0){   //price changes
            holder.topRightVal.setTextColor(Utils.getAttributeColor(holder.topRightVal.getContext(), R.attr.TextCustomColor));
        }
        else{
            if(watchlistitem.getPRICECHANGEFROMCLOSE()<0){
                holder.topRightVal.setTextColor(holder.topRightVal.getResources().getColor(R.color.downColor));
            }
            else{
                holder.topRightVal.setTextColor(holder.topRightVal.getResources().getColor(R.color.upColor));
            }
        }

        // Same three-way colour choice as the bind: zero uses the theme colour, negative uses
        // downColor, positive uses upColor, all taken from the current percentage.
        if(watchlistitem.getPercentage()==0){     // percentage
            holder.topRightVal1.setTextColor(Utils.getAttributeColor(holder.topRightVal1.getContext(),R.attr.TextCustomColor));
        }
        else {
            if (watchlistitem.getPercentage() < 0) {
                holder.topRightVal1.setTextColor(holder.topRightVal1.getResources().getColor(R.color.downColor));
            } else {
                holder.topRightVal1.setTextColor(holder.topRightVal1.getResources().getColor(R.color.upColor));
            }

        }
    }

    /**
     * Item-box version of the old-value pass. Here topRightVal holds the percentage, and there is
     * no separate price-change field, so only the percentage, price, bid/ask and volumes are
     * restored.
     */
    private void resetToPreviousItem(ItemViewHolder holder,WatchListResult watchlistitem) {

        holder.topLeftVal.setText(watchlistitem.getREUTER());
        if(watchlistitem.getOldlasttradeprice()!=null) {
            holder.middleVal.setText(watchlistitem.getOldlasttradeprice().toString());
        }

        // A zero old price zeroes the stored old percentage on the model and shows "0.0".
        // Otherwise the old percentage is shown and must be non-null.
        if(watchlistitem.getOldlasttradeprice()!=null) {
            double price= Double.parseDouble(watchlistitem.getOldlasttradeprice().toString());
            if(price==0){
                watchlistitem.setOldpercentage(0.0);
                holder.topRightVal.setText("0.0");
            }
            else {
                holder.topRightVal.setText(watchlistitem.getOldpercentage().toString());
            }
        }
        if(watchlistitem.getOldbidprice()!=null) {
            holder.bottomLeftVal.setText(watchlistitem.getOldbidprice().toString());
        }
        if(watchlistitem.getOldaskprice()!=null) {
            holder.bottomRightVal.setText(watchlistitem.getOldaskprice().toString());
        }
        if(watchlistitem.getOldbidvolume()!=null){
            holder.bottomLeftVal1.setText(watchlistitem.getOldbidvolume().toString());
        }
        if(watchlistitem.getOldaskvolume()!=null) {
            holder.bottomRightVal1.setText(watchlistitem.getOldaskvolume().toString());
        }

        // Colour comes from the current percentage, as in the header variant, so the old number is
        // shown already in the new direction's colour.
        if(watchlistitem.getPercentage()==0){
            holder.topRightVal.setTextColor(Utils.getAttributeColor(holder.topRightVal.getContext(),R.attr.TextCustomColor));
        }
        else {
            if (watchlistitem.getPercentage() < 0) {
                holder.topRightVal.setTextColor(holder.topRightVal.getResources().getColor(R.color.downColor));
            } else {
                holder.topRightVal.setTextColor(holder.topRightVal.getResources().getColor(R.color.upColor));
            }

        }

    }

    /**
     * Item-box bind. It follows the same price and percentage rules as the header but has no
     * position-dependent layout, and it scales large volumes with a K suffix.
     */
    private void onBindItemViewHolder(final ItemViewHolder holder, int position,final WatchListResult watchlistitem) {
        holder.topLeftVal.setText(watchlistitem.getREUTER());
        if(watchlistitem.getLasttradeprice()!=null) {
            holder.middleVal.setText(watchlistitem.getLasttradeprice().toString());
        }

        // As in the header bind, a null or zero price forces the model's percentage to 0.0 before
        // any colour or text is chosen from it.
        double price= watchlistitem.getLasttradeprice()!=null ? Double.parseDouble(watchlistitem.getLasttradeprice().toString()) : 0;
        if(price==0)
            watchlistitem.setPercentage(0.0);

        // Leaves the colour alone during a running flash, so the white flash text is not replaced
        // until the timer restores it.
        if(!holder.topRightVal.isHasCurrentChange()) {
            if(watchlistitem.getPercentage()==0){
                holder.topRightVal.setTextColor(Utils.getAttributeColor(holder.topRightVal.getContext(),R.attr.TextCustomColor));
            }
            else {
                if (watchlistitem.getPercentage() < 0) {

                    holder.topRightVal.setTextColor(holder.topRightVal.getResources().getColor(R.color.downColor));
                } else {
                    holder.topRightVal.setTextColor(holder.topRightVal.getResources().getColor(R.color.upColor));
                }

            }
        }


        if(price==0){
            holder.topRightVal.setText("0.0");
        }
        else {
            holder.topRightVal.setText(watchlistitem.getPercentage().toString());
        }

        holder.topRightVal.setTag(R.id.percentagesign,holder.percentageMark);

        holder.bottomLeftVal.setText(watchlistitem.getBidprice().toString());
        holder.bottomRightVal.setText(watchlistitem.getAskprice().toString());
        NumberFormat formatter = NumberFormat.getInstance();
        // Volumes below 1,000,000 are shown as they are. Larger ones are divided by 1000.0 and
        // formatted with the default-locale NumberFormat, which adds grouping and keeps up to
        // three fraction digits. For example, 1,234,567 becomes "1,234.567K" and 2,500,000 becomes
        // "2,500K" in an English locale. The comparison unboxes the volume, so it must be
        // non-null.
        if (watchlistitem.getBidvolume()<1000000) {
            holder.bottomLeftVal1.setText(watchlistitem.getBidvolume().toString());
        }
        else {
            String bidVol = formatter.format(watchlistitem.getBidvolume() / 1000.0);
            holder.bottomLeftVal1.setText(bidVol + "K");
        }
        if (watchlistitem.getAskvolume()<1000000) {
           holder.bottomRightVal1.setText(watchlistitem.getAskvolume().toString());
        }
        else {
            String askVol = formatter.format(watchlistitem.getAskvolume() / 1000.0);
            holder.bottomRightVal1.setText(askVol + "K");
        }

        // Border follows the percentage sign exactly as in the header bind: negative gives the red
        // border, zero gives the plain background, and positive gives the green border.
        if(watchlistitem.getPercentage()<0)
            holder.rowConatiner.setBackgroundResource(R.drawable.borderred);
            else if (watchlistitem.getPercentage()==0)
            holder.rowConatiner.setBackgroundResource(R.drawable.griditem_background);
        else
            holder.rowConatiner.setBackgroundResource(R.drawable.bordergreen);




        // Rebinding replaces the previous listeners, so the tap always reports the result that
        // this bind wrote into the holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemTouchUp(watchlistitem);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                setAnimation(v);

                return true;
            }
        });


    }



    @Override
    public int getItemCount() {
        // Count comes straight from the shared list, so the caller must notify the adapter after
        // changing the list's size.
        return watchList.size();
    }

    @Override
    public long getItemId(int position) {
        try {
            return watchList.get(position).getStocktradeinid();
        }catch (Exception ex){

        }

        return 0;
    }

    /**
     * Writes the current values straight into a holder the caller already has, without a notify
     * call, so RecyclerView runs no change animation and does not swap holders. The holder type,
     * not the index, picks the bind path. No old-value pass runs here, so views go straight to the
     * current numbers, and the change flag is cleared afterwards. The holder must be the one
     * showing the given index.
     */
    public void onItemChange(RecyclerView.ViewHolder holder, int index) {   //change value in view only
        final WatchListResult watchlistitem = watchList.get(index);
        firstLoad=false;
        if(holder instanceof  HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder)holder,index, watchlistitem);
         }
        else {
            onBindItemViewHolder((ItemViewHolder)holder,index, watchlistitem);
        }
        watchlistitem.setItemChanged(false);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(watchList, i, i + 1);
                // Set the flag in the swapped items
                watchList.get(i).setItemChanged(true);
            }
            notifyItemMoved(fromPosition, toPosition);
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(watchList, i, i - 1);
                // Set the flag in the swapped items
                watchList.get(i).setItemChanged(true);
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        return true;
   }

    /**
     * The animation is loaded afresh on each call, using the context held in the login activity's
     * static field, and runs on the view that was long-pressed.
     */
    public void setAnimation(View viewToAnimate)
    {
            Animation animation = AnimationUtils.loadAnimation(LoginActivity.context, R.anim.vibrate);
            viewToAnimate.startAnimation(animation);

    }

    /**
     * Asks RecyclerView to rebind the position through onBindViewHolder, including the old-value
     * pass when the result is flagged. This differs from onItemChange, which writes into a holder
     * directly.
     */
    public void onItemChanged(int index){
        notifyItemChanged(index);
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0)
            return HEADERTYPE;
        else
        return ITEMTYPE;
    }



    /*** View Holder to bind a watch list item*/
    public class ItemViewHolder extends RecyclerView.ViewHolder implements PropertyChangeListener {
      TextView topLeftVal;
      /**
       * Percentage view of the item box; set up with the percentage flag and changeable colours,
       * which decide its restore colour after a flash.
       */
      DecimalNumberTextViewWithMinus topRightVal;
      TextView percentageMark;
      DecimalNumberTextView middleVal;
      DecimalNumberTextView bottomLeftVal;
      /**
       * Bid and ask volume views; the bind writes either raw volumes or K-scaled text into them.
       */
      NumberTextViewWithK bottomLeftVal1;
      DecimalNumberTextView bottomRightVal;
      NumberTextViewWithK bottomRightVal1;
      RelativeLayout rowConatiner;

        /**
         * Looks up each child view by id and configures the percentage view. It then registers
         * this holder as a property-change listener on the six number views, both directly and
         * through addListners.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            topLeftVal = (TextView) itemView.findViewById(R.id.TopLeftVal);

            topRightVal = (DecimalNumberTextViewWithMinus) itemView.findViewById(R.id.TopRightVal);
            topRightVal.setHasPercentage(true);
            topRightVal.setChangableColors(true);
            middleVal = (DecimalNumberTextView) itemView.findViewById(R.id.MiddleVal);
            bottomLeftVal = (DecimalNumberTextView) itemView.findViewById(R.id.BottomLeftVal);
            bottomLeftVal1 = (NumberTextViewWithK) itemView.findViewById(R.id.BottomLeftVal1);
            bottomRightVal = (DecimalNumberTextView) itemView.findViewById(R.id.BottomRightVal);
            bottomRightVal1 = (NumberTextViewWithK) itemView.findViewById(R.id.BottomRightVal1);
            rowConatiner = (RelativeLayout) itemView.findViewById(R.id.rowContainer);
            topRightVal.addPropertyChangeListener(this);
            middleVal.addPropertyChangeListener(this);
            bottomLeftVal.addPropertyChangeListener(this);
            bottomLeftVal1.addPropertyChangeListener(this);
            bottomRightVal.addPropertyChangeListener(this);
            bottomRightVal1.addPropertyChangeListener(this);
            addListners();


        }

        /**
         * Detaches this holder from the same six views that addListners registers it on.
         */
        public void RemoveListners(){
            topRightVal.removePropertyChangeListener(this);
            middleVal.removePropertyChangeListener(this);
            bottomLeftVal.removePropertyChangeListener(this);
            bottomLeftVal1.removePropertyChangeListener(this);
            bottomRightVal.removePropertyChangeListener(this);
            bottomRightVal1.removePropertyChangeListener(this);
        }
        public void addListners(){
            topRightVal.addPropertyChangeListener(this);
            middleVal.addPropertyChangeListener(this);
            bottomLeftVal.addPropertyChangeListener(this);
            bottomLeftVal1.addPropertyChangeListener(this);
            bottomRightVal.addPropertyChangeListener(this);
            bottomRightVal1.addPropertyChangeListener(this);
        }

        @Override
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            if(propertyChangeEvent.getSource() instanceof DecimalNumberTextView) {
                final DecimalNumberTextView temp = (DecimalNumberTextView) propertyChangeEvent.getSource();
                try {
                    // A flash needs both the old and the new value to be present and non-empty,
                    // so, for example, the first value written into an empty view does not flash.
                    // Values are parsed as doubles, and unparsable text ends in the catch below
                    // with no visual change.
                    if (propertyChangeEvent.getNewValue() != null && !propertyChangeEvent.getNewValue().toString().equals("") && propertyChangeEvent.getOldValue() != null && !propertyChangeEvent.getOldValue().toString().equals("")) {
                        final double newValue = Double.parseDouble(propertyChangeEvent.getNewValue().toString());
                        double oldValue = Double.parseDouble(propertyChangeEvent.getOldValue().toString());
                        // An unchanged value does nothing. A rise, such as 10.50 to 10.75, shows
                        // white text on the up background, and a fall shows it on the down
                        // background.
                        if (newValue != oldValue) {
                            temp.setTextColor(Color.WHITE);
                            if (newValue > oldValue) {
                                temp.setBackgroundResource(R.drawable.up_background);
                            } else {

                                temp.setBackgroundResource(R.drawable.down_background);
                            }

                            // Three-second timer whose ticks do nothing. The finish restores the
                            // view only if the view still holds this timer. For example, with
                            // changes at 0 s and 2 s, the first timer finishes at 3 s, sees the
                            // second timer stored, and does nothing; the second restores at 5 s.
                            // Each new change therefore extends the flash.
                            CountDownTimer newtimer = new CountDownTimer(3000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    if (temp.getTimer() == this) {
                                        // The restore clears the background. A negative value
                                        // turns the text downColor; zero or a positive value uses
                                        // the theme's grid detail colour.
                                        temp.setBackgroundColor(Color.TRANSPARENT);
                                        if (newValue < 0){

                                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        }
                                        else{
                                            temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.grid_detail_color));
                                        }
                                        temp.requestLayout();
                                    }
                                }
                            };
                            // The timer is stored before it starts, so the identity check in its
                            // finish holds for the most recent change.
                            temp.setTimer(newtimer);
                            newtimer.start();
                        }

                    }
                } catch (Exception ex) {
                    // Parse or other runtime errors are only printed, and the view keeps whatever
                    // text and background it already had.
                    ex.printStackTrace();
                }
            }
                 else if(propertyChangeEvent.getSource() instanceof DecimalNumberTextViewWithMinus) {

                final DecimalNumberTextViewWithMinus temp = (DecimalNumberTextViewWithMinus) propertyChangeEvent.getSource();
                try {

                    // This branch has no empty-value or equality check. It flashes on every event,
                    // a value equal to the old one takes the down background, and a null or
                    // unparsable value throws inside the try and is only printed.
                    final double newValue = Double.parseDouble(propertyChangeEvent.getNewValue().toString());
                    double oldValue = Double.parseDouble(propertyChangeEvent.getOldValue().toString());
                    temp.setTextColor(Color.WHITE);
                    if (newValue > oldValue) {
                        temp.setBackgroundResource(R.drawable.up_background);
                    } else {

                        temp.setBackgroundResource(R.drawable.down_background);
                    }
                    // Marks the view as mid-flash. The bind methods test this mark and skip their
                    // colour choice until the timer clears it.
                    temp.setHasCurrentChange(true);
                    CountDownTimer newtimer = new CountDownTimer(3000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (temp.getTimer() == this) {

                                // The restore uses the transparent drawable. With changeable
                                // colours, the text is coloured by sign: for example, -0.5 gives
                                // downColor, 0.3 gives upColor, and 0 gives the theme colour.
                                // Without changeable colours, the theme colour is always used.
                                temp.setBackgroundResource(R.drawable.transparent_background);
                                    if(temp.isChangableColors()){
                                        if (newValue < 0){

                                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        }
                                        else if(newValue>0){
                                            temp.setTextColor(temp.getResources().getColor(R.color.upColor));
                                        }
                                        else{
                                            temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                        }
                                    }
                                    else{
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                    }
                                temp.requestLayout();
                                // The mid-flash mark is cleared only by the timer that still owns
                                // the view, so a superseded timer leaves it set for the newer one.
                                temp.setHasCurrentChange(false);
                            }
                        }
                    };
                    temp.setTimer(newtimer);
                    newtimer.start();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
                else if(propertyChangeEvent.getSource() instanceof NumberTextViewWithK) {
                final NumberTextViewWithK temp = (NumberTextViewWithK) propertyChangeEvent.getSource();
                try {
                    if (propertyChangeEvent.getNewValue() != null && !propertyChangeEvent.getNewValue().toString().equals("") && propertyChangeEvent.getOldValue() != null && !propertyChangeEvent.getOldValue().toString().equals("")) {
                        // Volumes are parsed as doubles and then truncated to long, so fractional
                        // differences vanish. For example, 1500.4 and 1500.9 both become 1500,
                        // count as equal, and do not flash.
                        final long newValue = (long) Double.parseDouble(propertyChangeEvent.getNewValue().toString());
                        long oldValue = (long) Double.parseDouble(propertyChangeEvent.getOldValue().toString());

                        if (newValue != oldValue) {
                            temp.setTextColor(Color.WHITE);
                            if (newValue > oldValue) {
                                temp.setBackgroundResource(R.drawable.up_background);
                            } else {

                                temp.setBackgroundResource(R.drawable.down_background);
                            }

                            CountDownTimer newtimer = new CountDownTimer(3000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    if (temp.getTimer() == this) {
                                        if (newValue < 0){

                                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        }
                                        else{
                                            temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                        }
                                        // The restore colours negative values with downColor and
                                        // all others with the theme text colour, then applies the
                                        // transparent drawable.
                                        temp.setBackgroundResource(R.drawable.transparent_background);
                                        temp.requestLayout();
                                    }
                                }
                            };
                            temp.setTimer(newtimer);
                            newtimer.start();
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else{
                    // The cast comes before the try, so a source that is not a NumberTextView
                    // throws out of propertyChange instead of being printed.
                    final NumberTextView temp = (NumberTextView) propertyChangeEvent.getSource();
                    try {
                        if (propertyChangeEvent.getNewValue() != null && !propertyChangeEvent.getNewValue().toString().equals("") && propertyChangeEvent.getOldValue() != null && !propertyChangeEvent.getOldValue().toString().equals("")) {
                            final long newValue = (long) Double.parseDouble(propertyChangeEvent.getNewValue().toString());
                            long oldValue = (long) Double.parseDouble(propertyChangeEvent.getOldValue().toString());

                            if (newValue != oldValue) {
                                // On a rise only the background changes and the text keeps its
                                // colour. Only a fall also switches the text to white.
                                if (newValue > oldValue) {
                                    temp.setBackgroundResource(R.drawable.up_background);
                                } else {
                                    temp.setTextColor(Color.WHITE);
                                    temp.setBackgroundResource(R.drawable.down_background);
                                }

                                CountDownTimer newtimer = new CountDownTimer(3000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        if (temp.getTimer() == this) {
                                            if (newValue < 0){

                                                temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                            }
                                            else{
                                                // The restore uses downColor for negative values and
                                                // the grid detail colour otherwise, then clears the
                                                // background to transparent.
                                                temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.grid_detail_color));
                                            }
                                            temp.setBackgroundColor(Color.TRANSPARENT);
                                            temp.requestLayout();
                                        }
                                    }
                                };
                                temp.setTimer(newtimer);
                                newtimer.start();
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }


    /*** View Holder to bind the header item*/
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements PropertyChangeListener {
        TextView topLeftVal;
        /**
         * The price change from close and the percentage change; both have changeable colours, and
         * the percentage starts bracketed.
         */
        DecimalNumberTextViewWithMinus topRightVal,topRightVal1;
        TextView percentageMark;
        DecimalNumberTextView middleVal;
        DecimalNumberTextView bottomLeftVal;
        NumberTextViewWithK bottomLeftVal1;
        DecimalNumberTextView bottomRightVal;
        /**
         * Labels and spacers around the volumes, hidden by the bind for any index other than 0 and
         * shown again at index 0.
         */
        TextView BottomLeftLbl,BottomLeftsp,BottomRightLbl,BottomRightsp;
        NumberTextViewWithK bottomRightVal1;
        RelativeLayout rowConatiner;

        /**
         * Looks up the header's child views by id, sets the default bracket and colour options,
         * and registers this holder once through addListners on seven number views, one more than
         * the item holder.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            topLeftVal = (TextView) itemView.findViewById(R.id.TopLeftVal);
            topRightVal = (DecimalNumberTextViewWithMinus) itemView.findViewById(R.id.TopRightVal);
            topRightVal1 = (DecimalNumberTextViewWithMinus) itemView.findViewById(R.id.TopRightVal1);
            topRightVal1.setHasBrakets(true);
            topRightVal.setChangableColors(true);
            topRightVal1.setChangableColors(true);
            middleVal = (DecimalNumberTextView) itemView.findViewById(R.id.MiddleVal);
            bottomLeftVal = (DecimalNumberTextView) itemView.findViewById(R.id.BottomLeftVal);
            bottomLeftVal1 = (NumberTextViewWithK) itemView.findViewById(R.id.BottomLeftVal1);
            bottomRightVal = (DecimalNumberTextView) itemView.findViewById(R.id.BottomRightVal);
            bottomRightVal1 = (NumberTextViewWithK) itemView.findViewById(R.id.BottomRightVal1);
            BottomLeftLbl=(TextView)itemView.findViewById(R.id.BottomLeftLbl);
            BottomLeftsp=(TextView)itemView.findViewById(R.id.BottomLeftsp);
            BottomRightLbl=(TextView)itemView.findViewById(R.id.BottomRightLbl);
            BottomRightsp=(TextView)itemView.findViewById(R.id.BottomRightsp);
            rowConatiner = (RelativeLayout) itemView.findViewById(R.id.rowContainer);
            addListners();
         }

        /**
         * Detaches this holder from all seven views that addListners registers it on, including
         * the second top-right field.
         */
        public void RemoveListners(){
            topRightVal.removePropertyChangeListener(this);
            topRightVal1.removePropertyChangeListener(this);
            middleVal.removePropertyChangeListener(this);
            bottomLeftVal.removePropertyChangeListener(this);
            bottomLeftVal1.removePropertyChangeListener(this);
            bottomRightVal.removePropertyChangeListener(this);
            bottomRightVal1.removePropertyChangeListener(this);
        }
        public void addListners(){
            topRightVal.addPropertyChangeListener(this);
            topRightVal1.addPropertyChangeListener(this);
            middleVal.addPropertyChangeListener(this);
            bottomLeftVal.addPropertyChangeListener(this);
            bottomLeftVal1.addPropertyChangeListener(this);
            bottomRightVal.addPropertyChangeListener(this);
            bottomRightVal1.addPropertyChangeListener(this);
        }

        @Override
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            // Same flash-and-restore scheme as the item holder: the source class picks the branch,
            // and a timer stored on the view restores it after three seconds if no newer change
            // has replaced that timer.
            if(propertyChangeEvent.getSource() instanceof DecimalNumberTextView) {
                final DecimalNumberTextView temp = (DecimalNumberTextView) propertyChangeEvent.getSource();
                try {
                    if (propertyChangeEvent.getNewValue() != null && !propertyChangeEvent.getNewValue().toString().equals("") && propertyChangeEvent.getOldValue() != null && !propertyChangeEvent.getOldValue().toString().equals("")) {
                        // The decimal fields need non-empty old and new values that differ before
                        // flashing, and they restore to downColor for negatives and the grid
                        // detail colour otherwise.
                        final double newValue = Double.parseDouble(propertyChangeEvent.getNewValue().toString());
                        double oldValue = Double.parseDouble(propertyChangeEvent.getOldValue().toString());
                        if (newValue != oldValue) {
                            temp.setTextColor(Color.WHITE);
                            if (newValue > oldValue) {
                                temp.setBackgroundResource(R.drawable.up_background);
                            } else {

                                temp.setBackgroundResource(R.drawable.down_background);
                            }

                            CountDownTimer newtimer = new CountDownTimer(3000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    if (temp.getTimer() == this) {
                                        temp.setBackgroundColor(Color.TRANSPARENT);
                                        if (newValue < 0){

                                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        }
                                        else{
                                            temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.grid_detail_color));
                                        }
                                        temp.requestLayout();
                                    }
                                }
                            };
                            temp.setTimer(newtimer);
                            newtimer.start();
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if(propertyChangeEvent.getSource() instanceof DecimalNumberTextViewWithMinus) {
                // Covers both the price-change field and the percentage field. Each flashes on
                // every event with no equality check, and a null or unparsable value is only
                // printed.
                final DecimalNumberTextViewWithMinus temp = (DecimalNumberTextViewWithMinus) propertyChangeEvent.getSource();
                try {
                    final double newValue = Double.parseDouble(propertyChangeEvent.getNewValue().toString());
                    double oldValue = Double.parseDouble(propertyChangeEvent.getOldValue().toString());
                    temp.setTextColor(Color.WHITE);
                    if (newValue > oldValue) {
                        temp.setBackgroundResource(R.drawable.up_background);
                    } else {

                        temp.setBackgroundResource(R.drawable.down_background);
                    }
                    // While this mark is set, the header bind leaves the field's colour alone, so
                    // the white flash survives a rebind until the timer finishes.
                    temp.setHasCurrentChange(true);
                    CountDownTimer newtimer = new CountDownTimer(3000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            // Only the owning timer restores the field: it sets the transparent
                            // drawable, colours the text by sign when colours are changeable, and
                            // then clears the mid-flash mark.
                            if (temp.getTimer() == this) {

                                temp.setBackgroundResource(R.drawable.transparent_background);
                                    if(temp.isChangableColors()){
                                        if (newValue < 0){

                                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        }
                                        else if(newValue>0){
                                            temp.setTextColor(temp.getResources().getColor(R.color.upColor));
                                        }
                                        else{
                                            temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                        }
                                    }
                                    else{
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                    }
                                temp.requestLayout();
                                temp.setHasCurrentChange(false);
                            }
                        }
                    };
                    temp.setTimer(newtimer);
                    newtimer.start();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if(propertyChangeEvent.getSource() instanceof NumberTextViewWithK) {
                final NumberTextViewWithK temp = (NumberTextViewWithK) propertyChangeEvent.getSource();
                try {
                    // Volume values are truncated to long after parsing, so only whole-number
                    // changes flash. For example, 2000.2 to 2000.8 counts as unchanged.
                    if (propertyChangeEvent.getNewValue() != null && !propertyChangeEvent.getNewValue().toString().equals("") && propertyChangeEvent.getOldValue() != null && !propertyChangeEvent.getOldValue().toString().equals("")) {
                        final long newValue = (long) Double.parseDouble(propertyChangeEvent.getNewValue().toString());
                        long oldValue = (long) Double.parseDouble(propertyChangeEvent.getOldValue().toString());

                        if (newValue != oldValue) {
                            temp.setTextColor(Color.WHITE);
                            if (newValue > oldValue) {
                                temp.setBackgroundResource(R.drawable.up_background);
                            } else {

                                temp.setBackgroundResource(R.drawable.down_background);
                            }

                            CountDownTimer newtimer = new CountDownTimer(3000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    if (temp.getTimer() == this) {
                                        if (newValue < 0){

                                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        }
                                        else{
                                            temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                        }
                                        temp.setBackgroundResource(R.drawable.transparent_background);
                                        temp.requestLayout();
                                    }
                                }
                            };
                            temp.setTimer(newtimer);
                            newtimer.start();
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else{
                // As in the item holder, the cast comes before the try, so any source reaching
                // here must be a NumberTextView.
                final NumberTextView temp = (NumberTextView) propertyChangeEvent.getSource();
                try {
                    if (propertyChangeEvent.getNewValue() != null && !propertyChangeEvent.getNewValue().toString().equals("") && propertyChangeEvent.getOldValue() != null && !propertyChangeEvent.getOldValue().toString().equals("")) {
                        final long newValue = (long) Double.parseDouble(propertyChangeEvent.getNewValue().toString());
                        long oldValue = (long) Double.parseDouble(propertyChangeEvent.getOldValue().toString());

                        if (newValue != oldValue) {
                            // On a rise only the background changes; a fall also turns the text
                            // white. The timer later restores the sign colour and a transparent
                            // background.
                            if (newValue > oldValue) {
                                temp.setBackgroundResource(R.drawable.up_background);
                            } else {
                                temp.setTextColor(Color.WHITE);
                                temp.setBackgroundResource(R.drawable.down_background);
                            }

                            CountDownTimer newtimer = new CountDownTimer(3000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    if (temp.getTimer() == this) {
                                        if (newValue < 0){

                                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        }
                                        else{
                                            temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.grid_detail_color));
                                        }
                                        temp.setBackgroundColor(Color.TRANSPARENT);
                                        temp.requestLayout();
                                    }
                                }
                            };
                            temp.setTimer(newtimer);
                            newtimer.start();
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
