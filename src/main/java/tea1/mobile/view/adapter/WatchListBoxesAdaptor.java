/*
 * Builds watch-list grid boxes, one per WatchListResult, showing symbol, percentage change, last
 * price, and bid and ask prices and volumes. Boxes are cached in the static boxesviews map keyed
 * by stock ISIN. getView therefore returns the same box for an ISIN whatever its position, every
 * instance shares the map, and each constructor clears it. When a box is first built, the adapter
 * registers itself as a PropertyChangeListener on the box's six value views. propertyChange
 * compares old and new values, flashes an up or down background, and stores a three-second
 * CountDownTimer on the view. That timer restores the colors only if it is still the view's
 * current timer.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.control.NumberTextView;

public class WatchListBoxesAdaptor extends ArrayAdapter<WatchListResult> implements PropertyChangeListener {

    private final Activity context;
    /**
     * May be null with the one-argument constructor; getCount treats null as empty, and getView
     * reads it by position.
     */
    List<WatchListResult> watchlist;

    DecimalFormat numberFormatter;
    DecimalFormat decimalFormatter;
    // cached box views, keyed by stock ISIN
    public static HashMap<String, View> boxesviews = new HashMap<>();
    /**
     * Shared across getView calls and overwritten each time; the holder that belongs to a box
     * lives in the box's tag.
     */
    ViewHolder holder;

    int tictimes;
    int defaultTextColor = R.color.defaultTextViewColor;
    public List<WatchListResult> orig;

    /**
     * This constructor leaves watchlist null, so the list is empty until setListItems supplies one.
     */
    public WatchListBoxesAdaptor(Activity context) {
        // The superclass receives no list, so the row count comes only from the overridden
        // getCount.
        super(context, R.layout.stocklist);
        numberFormatter=new DecimalFormat("###,###");
        decimalFormatter=new DecimalFormat("#,##0.00;(#,##0.00)");
        this.context = context;
        // Clearing the shared cache stops this adapter from reusing boxes built by an earlier
        // instance.
        boxesviews.clear();
    }

    public WatchListBoxesAdaptor(Activity context, CopyOnWriteArrayList<WatchListResult> watchlist, boolean flag) {
        // Passes the same list to ArrayAdapter and to the field, but getCount and getView read
        // only the field.
        super(context, R.layout.stocklist, watchlist);
        numberFormatter=new DecimalFormat("###,###");
        decimalFormatter=new DecimalFormat("#,##0.00;(#,##0.00)");
        this.context = context;
        this.watchlist = watchlist;
        boxesviews.clear();
    }

    @Override
    public int getCount() {
        // With no list set, this adapter reports zero rows, so getView is not asked for any
        // position.
        return watchlist == null ? 0 : watchlist.size();
    }


    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // The recycled rowView argument is not used; reuse happens only through the ISIN cache
        // below.
        final WatchListResult item = watchlist.get(position);
        boolean newView = false;
        View rowVie=null;
        // A box is inflated only the first time an ISIN is seen; later calls for that ISIN return
        // the cached box with its holder and listeners already set up.
        if (boxesviews.containsKey(item.getStockisin()) == false) {


            LayoutInflater inflater = context.getLayoutInflater();
            // Inflated without a parent, so the box does not take layout parameters from the grid
            // until the grid attaches it.
            rowVie = inflater.inflate(R.layout.watchlistgriditem, null, true);
            newView = true;
            holder = new ViewHolder();


            holder.topLeftVal = (TextView) rowVie.findViewById(R.id.TopLeftVal);
            holder.topRightVal = (DecimalNumberTextViewWithMinus) rowVie.findViewById(R.id.TopRightVal);
            holder.topRightVal.setHasPercentage(true);

            holder.middleVal = (DecimalNumberTextView) rowVie.findViewById(R.id.MiddleVal);

            holder.bottomLeftVal = (DecimalNumberTextView) rowVie.findViewById(R.id.BottomLeftVal);
            holder.bottomLeftVal1 = (NumberTextView) rowVie.findViewById(R.id.BottomLeftVal1);

            holder.bottomRightVal = (DecimalNumberTextView) rowVie.findViewById(R.id.BottomRightVal);
            holder.bottomRightVal1 = (NumberTextView) rowVie.findViewById(R.id.BottomRightVal1);

            // Registration happens only for newly inflated boxes, so a cached box is not
            // registered a second time.
            holder.topRightVal.addPropertyChangeListener(this);
            holder.middleVal.addPropertyChangeListener(this);
            holder.bottomLeftVal.addPropertyChangeListener(this);
            holder.bottomLeftVal1.addPropertyChangeListener(this);
            holder.bottomRightVal.addPropertyChangeListener(this);
            holder.bottomRightVal1.addPropertyChangeListener(this);


            // The holder is stored in the tag so that the cached branch can recover the views
            // without looking them up again.
            rowVie.setTag(holder);
            boxesviews.put(item.getStockisin(), rowVie);
        } else {

            // The cached box is returned even if it is currently shown at another position.
            rowVie = boxesviews.get(item.getStockisin());
            holder = (ViewHolder) rowVie.getTag();

        }
        holder.topLeftVal.setText(item.getREUTER());
        // A null last trade price leaves the middle cell showing its previous text.
        if (item.getLasttradeprice() != null) {
            holder.middleVal.setText(item.getLasttradeprice().toString());
        }

        // A missing or zero last trade price forces the percentage to 0.
        if(item.getLasttradeprice() == null || Double.parseDouble(item.getLasttradeprice().toString())==0) {

            // The item's own percentage is overwritten, so the color and background checks further
            // down see 0; a last price of "0" therefore ends with griditem_background.
            item.setPercentage(0.0);
            holder.topRightVal.setText("0.0");
        }
        else{
            holder.topRightVal.setText(item.getPercentage().toString());
        }
        // The percentage text color is chosen only when the box is first built; a cached box keeps
        // the color it already has here.
        if (newView) {
            if (item.getPercentage().doubleValue() == 0) {
                holder.topRightVal.setTextColor(Utils.getAttributeColor(holder.topRightVal.getContext(), R.attr.TextCustomColor));
            } else if (item.getPercentage() < 0) {
                holder.topRightVal.setTextColor(getContext().getResources().getColor(R.color.downColor));
            } else {
                holder.topRightVal.setTextColor(getContext().getResources().getColor(R.color.upColor));
            }
        }

        // Stores the percentage-mark view under the percentagesign key; propertyChange reads it
        // back as the sign to recolor and checks it for null first.
        holder.topRightVal.setTag(R.id.percentagesign, holder.percentageMark);
        holder.bottomLeftVal.setText(item.getBidprice().toString());
        holder.bottomRightVal.setText(item.getAskprice().toString());
        // Uses the default locale, so grouping and decimal marks follow the device.
        NumberFormat nf=NumberFormat.getInstance();

        // Volumes below 1,000,000 are shown raw; larger ones are divided by 1000 and suffixed, so
        // 1,234,567 becomes 1234.567 and, in an English locale, "1,234.567 K".
        if (item.getBidvolume() < 1000000)
        {
            holder.bottomLeftVal1.setText(item.getBidvolume().toString());
        }
        else
        {
            String value;
            value = (nf.format(Double.valueOf((item.getBidvolume()/1000.0))))+" K";
            holder.bottomLeftVal1.setText(value);
        }
        if(item.getAskvolume() < 1000000)
        {
            holder.bottomRightVal1.setText(item.getAskvolume().toString());
        }
        else
        {
            String value;
            value =  (nf.format(Double.valueOf((item.getAskvolume()/1000.0))))+" K";
            holder.bottomRightVal1.setText(value);
        }
        // The box border follows the percentage sign: negative gives borderred, zero gives
        // griditem_background, and positive gives bordergreen.
        if (item.getPercentage()< 0) {
            rowVie.setBackgroundResource(R.drawable.borderred);
        } else if (item.getPercentage().doubleValue() == 0) {
            rowVie.setBackgroundResource(R.drawable.griditem_background);
        } else {
            rowVie.setBackgroundResource(R.drawable.bordergreen);
        }
        return rowVie;
    }

    /**
     * Swaps the list reference and redraws; boxes for ISINs that are already cached are reused
     * rather than rebuilt.
     */
    public void setListItems(ArrayList<WatchListResult> wlist_) {
        watchlist = wlist_;
        notifyDataSetChanged();
    }
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // The order of the checks decides which branch an event takes; any source that is neither
        // of the first two types is cast to NumberTextView.
        if(e.getSource()instanceof  DecimalNumberTextView){
            final DecimalNumberTextView  temp=(DecimalNumberTextView) e.getSource();
            try{
                // An empty or null old or new value ends the event without a flash, for example
                // when a cell gets its first value.
                if((e.getNewValue()==null) || e.getNewValue().toString().equals("")) return;
                if((e.getOldValue()==null) || e.getOldValue().toString().equals("")) return;
                // Text that does not parse as a double throws, and the catch below prints it
                // without changing the view.
                final double newValue=Double.parseDouble(e.getNewValue().toString());
                final double oldValue=Double.parseDouble(e.getOldValue().toString());
                // An unchanged value does not flash or restart a timer.
                if(newValue==oldValue) return;
                temp.setTextColor(Color.WHITE);
                if(newValue>oldValue)
                temp.setBackgroundResource(R.drawable.up_background);
                else
                    temp.setBackgroundResource(R.drawable.down_background);
                // A countdown of 3000 ms with a 1000 ms tick interval; the empty onTick means only
                // the end of the countdown has an effect.
                CountDownTimer timer =new CountDownTimer(3000, 1000)  {

                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        // An identity check against the view's current timer, so a flash that a
                        // newer change replaced does not clear the newer one.
                        if(temp.getTimer()!=this){
                            return;
                        }else{
                            temp.setBackgroundColor(Color.TRANSPARENT);

                            // After the flash, negative values return to the down color and all
                            // others return to the theme's grid_detail_color.
                            if(newValue<0) {

                                temp.setTextColor(getContext().getResources().getColor(R.color.downColor));
                            }
                            else
                                temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.grid_detail_color));
                            temp.requestLayout();
                        }
                    }
                };
                // Registered before start, which replaces any earlier timer so that the earlier
                // timer's onFinish returns without effect.
                temp.setTimer(timer);
                timer.start();

            }catch(Exception exp){
                exp.printStackTrace();
            }

        }else if(e.getSource()instanceof DecimalNumberTextViewWithMinus){
            final DecimalNumberTextViewWithMinus  temp=(DecimalNumberTextViewWithMinus) e.getSource();
            try{
                // As above, a missing old or new value stops the event here.
                if((e.getNewValue()==null) || e.getNewValue().toString().equals("")) return;
                if((e.getOldValue()==null) || e.getOldValue().toString().equals("")) return;
                final double newValue=Double.parseDouble(e.getNewValue().toString());
                final double oldValue=Double.parseDouble(e.getOldValue().toString());
                // Reads the percentage-mark view stored under the percentagesign key in getView;
                // it may be null, so every use of it below is guarded.
                final TextView tempSign=(TextView) temp.getTag(R.id.percentagesign);
                temp.setTextColor(Color.WHITE);
                if(tempSign!=null){
                    tempSign.setTextColor(Color.WHITE);
                }
                // This branch has no equal-value return, so an unchanged value takes the else path
                // and flashes the down background.
                if(newValue>oldValue){
                    temp.setBackgroundResource(R.drawable.up_background);
                    // The single-argument tag is overwritten with the drawable id; the keyed
                    // percentagesign tag is kept separately and is unaffected.
                    temp.setTag(R.drawable.up_background);
                }
                else{
                    temp.setBackgroundResource(R.drawable.down_background);
                    temp.setTag(R.drawable.down_background);
                }
                CountDownTimer timer =new CountDownTimer(3000, 1000)  {

                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        if(temp.getTimer()!=this){
                            return;
                        }else{
                            // Resets with the transparent_background drawable rather than a
                            // transparent color.
                            temp.setBackgroundResource(R.drawable.transparent_background);

                            // The final color follows the sign: negative uses the down color,
                            // positive uses the up color, and zero uses the theme text color, with
                            // the mark matched to the value.
                            if(newValue<0) {
                                temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                if(tempSign!=null) {
                                    tempSign.setTextColor(temp.getResources().getColor(R.color.downColor));
                                }
                            }else if(newValue>0){
                                temp.setTextColor(temp.getResources().getColor(R.color.upColor));
                                if(tempSign!=null) {
                                    tempSign.setTextColor(temp.getResources().getColor(R.color.upColor));
                                }
                            }else{
                                temp.setTextColor(Utils.getAttributeColor( temp.getContext(),R.attr.TextCustomColor));
                                if(tempSign!=null) {
                                    tempSign.setTextColor(Utils.getAttributeColor( temp.getContext(),R.attr.TextCustomColor));
                                }
                            }
                            temp.requestLayout();
                            if(tempSign!=null) {
                                tempSign.requestLayout();
                            }
                        }
                    }
                };
                temp.setTimer(timer);
                timer.start();

            }catch(Exception exp){
                exp.printStackTrace();
            }

        } else{
            final NumberTextView  temp=(NumberTextView) e.getSource();
            try{
                if((e.getNewValue()==null) || e.getNewValue().toString().equals("")) return;
                if((e.getOldValue()==null) || e.getOldValue().toString().equals("")) return;
                // Values must parse as long; decimal or suffixed text throws, and the catch prints
                // it.
                final long newValue=Long.parseLong(e.getNewValue().toString());
                final long oldValue=Long.parseLong(e.getOldValue().toString());
                if(newValue==oldValue) return;
                // A rise only changes the background, while a fall also turns the text white.
                if(newValue>oldValue){
                    temp.setBackgroundResource(R.drawable.up_background);
                }else {
                    temp.setTextColor(Color.WHITE);
                    temp.setBackgroundResource(R.drawable.down_background);
                }
                CountDownTimer timer =new CountDownTimer(3000, 1000)  {
                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        if(temp.getTimer()!=this){
                            return;
                        }else{
                            // After the flash, negative values use the down color and all others
                            // use the theme's grid_detail_color.
                            if(newValue<0) {
                                temp.setTextColor(getContext().getResources().getColor(R.color.downColor));
                            }
                            else
                                temp.setTextColor(Utils.getAttributeColor( temp.getContext(),R.attr.grid_detail_color));
                            temp.setBackgroundColor(Color.TRANSPARENT);
                            temp.requestLayout();
                        }
                    }
                };
                // Replaces any running timer so that only the latest change clears the view.
                temp.setTimer(timer);
                timer.start();

            }catch(Exception exp){
                exp.printStackTrace();
            }
        }
    }

    /**
     * Holds the looked-up views of one box and is kept in that box's tag.
     */
    static class ViewHolder {
        TextView topLeftVal;
        DecimalNumberTextViewWithMinus topRightVal;
        TextView percentageMark;
        DecimalNumberTextView middleVal;
        DecimalNumberTextView bottomLeftVal;

        NumberTextView bottomLeftVal1;
        DecimalNumberTextView bottomRightVal;

        NumberTextView bottomRightVal1;
    }

    /**
     * Dropping the cached box makes the next getView for this ISIN inflate and register a new one.
     */
    public void deleteFromViews(String StockIsin){

            if (boxesviews.size() > 0 && boxesviews.containsKey(StockIsin)) {
                boxesviews.remove(StockIsin);
            }

    }

    /**
     * Only replaces an entry whose key is already in the map; a key that is not present is not
     * added.
     */
    public void addtoview(String REUTER, View view) {
        if (boxesviews.size() > 0 && boxesviews.containsKey(REUTER)) {
            boxesviews.put(REUTER,view);
        }
    }
}
