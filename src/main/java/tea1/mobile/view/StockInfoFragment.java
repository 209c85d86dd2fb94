/*
 * Shows the market figures of one watch-list entry and flashes a field when its number changes.
 * The entry and the live instance sit in static fields: newInstance stores the entry, onCreate
 * records the instance, and onCreateView binds the views, fills them from the entry and subscribes
 * this fragment to their property changes. propertyChange either animates a changed field or, for
 * an ObjectChange event, posts refresh to the handler, while gotPush calls refresh directly.
 * refresh copies the matching row of User.watchListResults into the views.
 */
package tea1.mobile.view;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.ObjectChange;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.control.NumberTextView;

public class StockInfoFragment extends Fragment implements PropertyChangeListener{
    /**
     * Shared by every instance; it holds the entry most recently passed to newInstance or matched
     * by refresh.
     */
    public static WatchListResult watchListItem;
    /**
     * Set in onCreate to the newest instance; gotPush needs it set, and that instance's views
     * bound, before any push arrives.
     */
    public static StockInfoFragment currentInstance;

    private OnFragmentInteractionListener mListener;
    /**
     * Created when the fragment is constructed, so posted runnables run on the looper of the
     * thread that built the fragment; propertyChange uses it to run refresh there.
     */
    final Handler handler = new Handler();

    private NumberTextView marketCapVal;
    private NumberTextView volumeVal;
    private DecimalNumberTextView minVal;
    private DecimalNumberTextView maxVal;
    private DecimalNumberTextView peVal;
    private DecimalNumberTextView lowVal;
    private DecimalNumberTextView highVal;
    private DecimalNumberTextView openVal;
    private DecimalNumberTextView closeVal;
    private DecimalNumberTextView week52LowVal;
    private DecimalNumberTextView week52HighVal;

    private DecimalNumberTextView bidPriceVal;
    private NumberTextView bidVolumeVal;
    private DecimalNumberTextView askPriceVal;
    private NumberTextView askVolumeVal;

    private NumberTextView tradesVal;
    private NumberTextView trunoverVal;
    private NumberTextView totalAskVolumeVal;
    private NumberTextView totalBidVolumeVal;

    public StockInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment for the given watch list item.
     *
     * @param item the watch list item to show.
     * @return A new instance of fragment StockInfoFragment.
     */
    public static StockInfoFragment newInstance(WatchListResult item) {
        // The item goes to the static field, not to the fragment's arguments, so it is shared with
        // every other instance and is not part of the state the framework keeps with the
        // arguments.
        StockInfoFragment fragment = new StockInfoFragment();
        watchListItem=item;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recording the instance here makes gotPush target the most recently created fragment.
        currentInstance=this;
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_stock_info, container, false);

        // Each lookup casts to the control type the layout is expected to hold; a different view
        // type under that id in fragment_stock_info throws ClassCastException here.
        volumeVal = (NumberTextView)v.findViewById(R.id.VolumeVal);
        bidPriceVal = (DecimalNumberTextView)v.findViewById(R.id.BidPriceVal);
        bidVolumeVal = (NumberTextView)v.findViewById(R.id.BidVolumeVal);
        askPriceVal = (DecimalNumberTextView)v.findViewById(R.id.AskPriceVal);
        askVolumeVal = (NumberTextView)v.findViewById(R.id.AskVolumeVal);
        totalAskVolumeVal = (NumberTextView)v.findViewById(R.id.TotalAskVolumeVal);
        totalBidVolumeVal = (NumberTextView)v.findViewById(R.id.TotalBidVolumeVal);
        bidVolumeVal = (NumberTextView)v.findViewById(R.id.BidVolumeVal);
        tradesVal =  (NumberTextView)v.findViewById(R.id.TradesVal);
        trunoverVal = (NumberTextView)v.findViewById(R.id.TrunOverVal);
        marketCapVal =  (NumberTextView)v.findViewById(R.id.MarketCapVal);
        // The fields from here to the block's end are filled only when watchListItem is set.
        if(watchListItem!=null){
        volumeVal.setText(""+watchListItem.getTodaysvol());
        bidPriceVal.setText(""+watchListItem.getBidprice());
        bidVolumeVal.setText(""+watchListItem.getBidvolume());
        askPriceVal.setText(""+watchListItem.getAskprice());
        askVolumeVal.setText(""+watchListItem.getAskvolume());
        totalAskVolumeVal.setText(""+watchListItem.getTotalAskQuantity());
        totalBidVolumeVal.setText(""+watchListItem.getTotalBidQuantity());
        tradesVal.setText(""+watchListItem.getTODAYSTRADES());
        trunoverVal.setText(""+watchListItem.getTODAYSVALUE());
        }
        // These lookups must come before the second fill below and before addControlsListeners,
        // which registers on all of them except minVal and maxVal.
        minVal  = (DecimalNumberTextView)v.findViewById(R.id.MinVal);
        maxVal  = (DecimalNumberTextView)v.findViewById(R.id.MaxVal);
        lowVal  = (DecimalNumberTextView)v.findViewById(R.id.LowVal);
        highVal  = (DecimalNumberTextView)v.findViewById(R.id.HighVal);
        openVal  = (DecimalNumberTextView)v.findViewById(R.id.OpenVal);
        closeVal  = (DecimalNumberTextView)v.findViewById(R.id.CloseVal);
        week52LowVal  = (DecimalNumberTextView)v.findViewById(R.id.Week52LowVal);
        week52HighVal  = (DecimalNumberTextView)v.findViewById(R.id.Week52HighVal);
        peVal  = (DecimalNumberTextView)v.findViewById(R.id.PEVal);

        if(watchListItem!=null){
            // Min and max are passed to setText as returned, while the other fields are turned
            // into text by concatenating with an empty string.
            minVal.setText(watchListItem.getMinprice());
            maxVal.setText(watchListItem.getMaxprice());
            peVal.setText(""+watchListItem.getPERATIO());
            lowVal.setText(""+watchListItem.getPRICE_LOW());
            highVal.setText(""+watchListItem.getPRICE_HIGH());
            openVal.setText(""+watchListItem.getOPENPRICE());
            closeVal.setText(""+watchListItem.getCloseprice());
            week52LowVal.setText(""+watchListItem.getWK52LOWPRICE());
            week52HighVal.setText(""+watchListItem.getWK52HIGHPRICE());
            marketCapVal.setText(""+watchListItem.getMARKETCAP());
        }
        // Listeners are added after the initial fill, so those first setText calls happen before
        // the fragment is listening.
        addControlsListeners();
        return v;
    }
    /**
     * Registers this fragment on seventeen value views so each later change reaches
     * propertyChange; minVal and maxVal are the only bound views left out.
     */
    private void addControlsListeners(){
        volumeVal.addPropertyChangeListener(this);
        bidPriceVal.addPropertyChangeListener(this);
        bidVolumeVal.addPropertyChangeListener(this);
        askPriceVal.addPropertyChangeListener(this);
        askVolumeVal.addPropertyChangeListener(this);
        tradesVal.addPropertyChangeListener(this);
        trunoverVal.addPropertyChangeListener(this);
        lowVal.addPropertyChangeListener(this);
        highVal.addPropertyChangeListener(this);
        openVal.addPropertyChangeListener(this);
        closeVal.addPropertyChangeListener(this);
        week52LowVal.addPropertyChangeListener(this);
        week52HighVal.addPropertyChangeListener(this);
        peVal.addPropertyChangeListener(this);
        marketCapVal.addPropertyChangeListener(this);
        totalAskVolumeVal.addPropertyChangeListener(this);
        totalBidVolumeVal.addPropertyChangeListener(this);


    }



    /**
     * Writes only the volume, bid, ask, trades and turnover figures of the given entry; the
     * parameter shadows the static field, so the static entry is left untouched.
     */
    private void fillStockDetails(WatchListResult watchListItem){
        volumeVal.setText(""+watchListItem.getTodaysvol());
        bidPriceVal.setText(""+watchListItem.getBidprice());
        bidVolumeVal.setText(""+watchListItem.getBidvolume());
        askPriceVal.setText(""+watchListItem.getAskprice());
        askVolumeVal.setText(""+watchListItem.getAskvolume());
        tradesVal.setText(""+watchListItem.getTODAYSTRADES());
        trunoverVal.setText(""+watchListItem.getTODAYSVALUE());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    //to blink the value
    @Override
    public void propertyChange(PropertyChangeEvent arg0) {
        // Dispatches on the event source's type: the three view types get a flash, and any other
        // source is treated as an ObjectChange. Any exception from the ObjectChange branch, such
        // as a failed cast or a non-integer value, ends in the outer catch and is dropped.
        try{

            if (arg0.getSource() instanceof DecimalNumberTextView ){
                final DecimalNumberTextView temp = (DecimalNumberTextView) arg0.getSource();

                try{
                    // Both values must be non-null and non-empty, so a field whose old text is
                    // empty changes without flashing; non-numeric text makes parseDouble throw,
                    // which the catch below prints.
                    if (arg0.getNewValue() != null
                            && !arg0.getNewValue().toString().equals("")
                            && arg0.getOldValue() != null
                            && !arg0.getOldValue().toString().equals("")) {

                        double oldValue = Double.parseDouble(arg0
                                .getOldValue().toString());
                        double newValue=Double.parseDouble(arg0
                                .getNewValue().toString());
                        // Values that parse equal do not flash, so writing 12.50 over 12.5 leaves
                        // the field alone.
                        if (newValue != oldValue) {
                            if (newValue > oldValue) {
                                temp
                                        .setBackgroundResource(R.drawable.up_background);
                            } else {
                                // Only a drop turns the text white here; a rise keeps the current
                                // text color over the up background.
                                temp.setTextColor(Color.WHITE);
                                temp
                                        .setBackgroundResource(R.drawable.down_background);
                            }
                            // Fires onFinish once after 3000 ms; the 1000 ms ticks do nothing.
                            CountDownTimer timer = new CountDownTimer(3000, 1000){

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {

                                    try{
                                        // Each change stores its own timer on the view, so only
                                        // the newest timer resets it: if the value changes twice
                                        // within three seconds, the first timer finds a different
                                        // timer and returns, and the flash lasts until three
                                        // seconds after the second change.
                                        if(temp.getTimer() == this) {
                                            // Color 0 is fully transparent, which clears the flash
                                            // background.
                                            temp.setBackgroundColor(0);
                                            // The resting text color follows the sign of the
                                            // latest value: negative numbers get downColor, zero
                                            // and positive ones the theme's TextCustomColor.
                                            if (newValue < 0) {

                                                temp
                                                        .setTextColor(temp.getResources().getColor(R.color.downColor));
                                            }else{
                                                temp.setTextColor(Utils.getAttributeColor(temp.getContext(),R.attr.TextCustomColor));
                                            }

                                            temp.requestLayout();
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            // Replacing the view's timer is what silences any earlier timer still
                            // running on the same view; that timer is not cancelled, it only fails
                            // the check in onFinish.
                            temp.setTimer(timer);
                            timer.start();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

            else if (arg0.getSource() instanceof DecimalNumberTextViewWithMinus) {

                // Same flow as the branch above, but the text turns white for rises as well as
                // drops, and the resting color has three cases: downColor below zero, upColor
                // above zero and the theme color at exactly zero.
                final DecimalNumberTextViewWithMinus temp = (DecimalNumberTextViewWithMinus) arg0.getSource();

                try{
                    if (arg0.getNewValue() != null
                            && !arg0.getNewValue().toString().equals("")
                            && arg0.getOldValue() != null
                            && !arg0.getOldValue().toString().equals("")) {

                        double oldValue = Double.parseDouble(arg0
                                .getOldValue().toString());
                        double newValue=Double.parseDouble(arg0
                                .getNewValue().toString());
                        if (newValue != oldValue) {
                            temp.setTextColor(Color.WHITE);
                            if (newValue > oldValue) {

                                temp
                                        .setBackgroundResource(R.drawable.up_background);
                            } else {
                                temp
                                        .setBackgroundResource(R.drawable.down_background);
                            }
                            CountDownTimer timer = new CountDownTimer(3000, 1000){

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {

                                    try{
                                        if(temp.getTimer() == this) {
                                            temp.setBackgroundColor(0);
                                            if (newValue < 0) {
                                                temp
                                                        .setTextColor(getResources().getColor(R.color.downColor));
                                            } else if (newValue > 0) {
                                                temp
                                                        .setTextColor(getResources().getColor(R.color.upColor));
                                            } else {
                                                temp.setTextColor(Utils.getAttributeColor(temp.getContext(),R.attr.TextCustomColor));
                                            }

                                            temp.requestLayout();
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            temp.setTimer(timer);
                            timer.start();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
            else if (arg0.getSource() instanceof NumberTextView ){
                final NumberTextView temp = (NumberTextView) arg0.getSource();

                try{
                    if (arg0.getNewValue() != null
                            && !arg0.getNewValue().toString().equals("")
                            && arg0.getOldValue() != null
                            && !arg0.getOldValue().toString().equals("")) {

                        // Values are parsed as doubles and truncated toward zero, so only changes
                        // in the whole part flash: 10.2 to 10.8 both become 10 and nothing
                        // happens, while 10.8 to 11.1 flashes up.
                        long oldValue = (long) Double.parseDouble(arg0
                                .getOldValue().toString());
                        long newValue=(long)Double.parseDouble(arg0.getNewValue().toString());
                        if (newValue != oldValue) {
                            if (newValue > oldValue) {
                                temp
                                        .setBackgroundResource(R.drawable.up_background);
                            } else {
                                temp.setTextColor(Color.WHITE);
                                temp
                                        .setBackgroundResource(R.drawable.down_background);
                            }
                            CountDownTimer timer = new CountDownTimer(3000, 1000){

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {

                                    try{
                                        if(temp.getTimer() == this) {
                                            if (newValue < 0) {
                                                temp
                                                        .setTextColor(getResources().getColor(R.color.downColor));
                                            }else{
                                                temp.setTextColor(Utils.getAttributeColor(temp.getContext(),R.attr.TextCustomColor));
                                            }
                                            temp.setBackgroundColor(0);
                                            temp.requestLayout();
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            temp.setTimer(timer);
                            timer.start();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else{
                // Only events whose id is null and whose new value, read as an integer, is not -1
                // trigger a refresh; a new value of 3 refreshes, -1 does not.
                if(((ObjectChange)arg0.getSource()).getId()==null){
                    if(Integer.parseInt(arg0.getNewValue().toString())!=-1){
                        // Posting to the handler runs refresh on the handler's thread rather than
                        // the caller's, since refresh writes to views.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        });
                    }


                }
            }
        }catch(Exception e){
        }
    }
    /**
     * Finds the rows of the shared watch list that match the shown entry and copies their figures
     * into the views. It does nothing if no entry is shown or the list is empty; isEmpty is called
     * on the list, so it must be non-null, and onCreateView must already have bound the views.
     */
    private void refresh(){
        final List<WatchListResult> watchList= User.watchListResults;
        if(watchListItem!=null&&!watchList.isEmpty()){

            for(WatchListResult r:watchList){
                // A row matches on equal ISIN, or, when QuotesFragment.isFromPosition is set, on
                // an equal non-null REUTER value; the loop does not stop at the first match, so
                // the last matching row is the one left shown.
                if((r.getStockisin().equals(watchListItem.getStockisin())
                        ||(QuotesFragment.isFromPosition&&r.getREUTER()!=null&&r.getREUTER().equals(watchListItem.getREUTER())))){

                    volumeVal.setText(""+r.getTodaysvol());
                    bidPriceVal.setText(""+r.getBidprice());
                    bidVolumeVal.setText(""+r.getBidvolume());
                    askPriceVal.setText(""+r.getAskprice());
                    askVolumeVal.setText(""+r.getAskvolume());
                    totalAskVolumeVal.setText(""+r.getTotalAskQuantity());
                    totalBidVolumeVal.setText(""+r.getTotalBidQuantity());
                    tradesVal.setText(""+r.getTODAYSTRADES());
                    trunoverVal.setText(""+r.getTODAYSVALUE());
                    minVal.setText(r.getMinprice());
                    maxVal.setText(r.getMaxprice());
                    lowVal.setText(""+r.getPRICE_LOW());
                    highVal.setText(""+r.getPRICE_HIGH());
                    openVal.setText(""+r.getOPENPRICE());
                    closeVal.setText(""+r.getCloseprice());
                    week52LowVal.setText(""+r.getWK52LOWPRICE());
                    week52HighVal.setText(""+r.getWK52HIGHPRICE());
                    peVal.setText(""+r.getPERATIO());
                    marketCapVal.setText(""+r.getMARKETCAP());

                    // Keeping the matched row makes it the reference for the next refresh; after a
                    // REUTER match the stored ISIN may differ from the one shown before.
                    watchListItem=r;
                }
            }

        }
    }

    /**
     * Unsubscribes this fragment from the value views; totalAskVolumeVal and totalBidVolumeVal are
     * not among them, so they keep this listener.
     */
    private void removeControlsListners(){
        volumeVal.removePropertyChangeListener(this);
        bidPriceVal.removePropertyChangeListener(this);
        bidVolumeVal.removePropertyChangeListener(this);
        askPriceVal.removePropertyChangeListener(this);
        askVolumeVal.removePropertyChangeListener(this);
        tradesVal.removePropertyChangeListener(this);
        trunoverVal.removePropertyChangeListener(this);
        lowVal.removePropertyChangeListener(this);
        highVal.removePropertyChangeListener(this);
        openVal.removePropertyChangeListener(this);
        closeVal.removePropertyChangeListener(this);
        week52LowVal.removePropertyChangeListener(this);
        week52HighVal.removePropertyChangeListener(this);
        peVal.removePropertyChangeListener(this);
        marketCapVal.removePropertyChangeListener(this);
    }
    /**
     * Refreshes the most recently created instance on the calling thread, without going through
     * the handler; if currentInstance is still null the call throws NullPointerException.
     */
    public static  void gotPush(){
        currentInstance.refresh();
    }

}
