/*
 * Lists stock positions in a RecyclerView and computes portfolio totals from the same list. The
 * constructor stores the list in a static field. The static total methods and every holder read
 * that field, so all of them see the list given to the most recently built adapter.
 * onBindViewHolder passes each item to its PositionViewHolder, which fills the row's number views,
 * works out gain, day gain and weight, wires the buy, sell, info and expand clicks, and restores
 * the row's expanded state. When an item is flagged as changed, its old price and quantity are
 * shown first and the current values are written over them. The holder listens to property changes
 * on its own number views and flashes them with up or down backgrounds for three seconds.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.PositionResponse;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.PositionInfo;
import tea1.mobile.view.User;
import tea1.mobile.view.component.AddUpdateOrderDialog;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.control.NumberTextView;

public class PositionRecyclerViewAdapter extends RecyclerView.Adapter<PositionRecyclerViewAdapter.PositionViewHolder> {

    Activity context;
    /**
     * Static, so every adapter instance and every holder share it, and the static total methods
     * read it too. Each constructor call replaces it. No method checks it for null, so it must be
     * set before any holder is created or any total is requested.
     */
    static List<PositionResponse> positionList;
    OnItemClickListener listener;
    /**
     * Set on every bind. It is true when the item was not flagged as changed, and bindValues then
     * colors the gain fields by sign. It is false after old values were shown, and bindValues then
     * leaves the colors as they are.
     */
    private boolean firstLoad;

    /**
     * Writing the static list here means that building a second adapter also changes the totals
     * and rows of the first.
     */
    public PositionRecyclerViewAdapter( List<PositionResponse> positionList,Activity context,OnItemClickListener listener) {
       PositionRecyclerViewAdapter.positionList = positionList;
       this.context=context;
       this.listener=listener;
    }

    /**
     * Adds quantity times market price times currency rate over every position, so each position
     * is converted by its own rate before the values are added. Example: 100 shares at 12.5 with
     * rate 3.75 add 4,687.5. Quantity and price are strings, and a null or non-numeric one makes
     * Double.parseDouble throw, which aborts the whole sum. An empty list gives 0.0.
     */
    public static double calcTotalMrkVal()
    {
        Double tempTotalMarketVal = 0.0;
        for (PositionResponse object : positionList) {
            Double quantity = Double.parseDouble(object.getQuantity());
            Double marketPrice = Double.parseDouble(object.getMarketprice());
            Double currencyRate = object.getCurrencyRate();

            tempTotalMarketVal += quantity * marketPrice*currencyRate;
        }
        return tempTotalMarketVal;
    }

    /**
     * Same converted sum as calcTotalMrkVal, but positions whose converted value is zero or
     * negative are skipped. The result is used as the denominator for row weights. Example: rows
     * worth 6,000 and -1,000 give 6,000 here but 5,000 from calcTotalMrkVal.
     */
    public static double calcTotalMrkValWeight()
    {
        Double tempTotalMarketVal = 0.0;
        for (PositionResponse object : positionList) {
            Double quantity = Double.parseDouble(object.getQuantity());
            Double marketPrice = Double.parseDouble(object.getMarketprice());
            Double currencyRate = object.getCurrencyRate();

            Double marketVal = quantity * marketPrice*currencyRate;
            if (marketVal > 0)
            {
                tempTotalMarketVal += quantity * marketPrice*currencyRate;
            }
        }
        return tempTotalMarketVal;
    }


    /**
     * Adds quantity times average cost times currency rate, but only for positions whose
     * unconverted market value is non-zero, so a zero price or zero quantity adds no cost. The
     * average cost is parsed without the empty-string fallback that bindValues uses, so a blank
     * cost throws here.
     */
    public double calcTotalCost()
    {
        Double tempTotalCostVal = 0.0;
        for (PositionResponse object : positionList) {
            Double quantity = Double.parseDouble(object.getQuantity());
            Double cost = Double.parseDouble(object.getAveragecost());
            Double marketPrice = Double.parseDouble(object.getMarketprice());
            Double currencyRate = object.getCurrencyRate();

            Double marketVal = quantity * marketPrice;
            if (marketVal !=0)
            {
                tempTotalCostVal += quantity * cost*currencyRate;
            }
        }
        return tempTotalCostVal;
    }


    /**
     * Same shape as calcTotalCost but uses the open price, giving the converted value of the
     * positions at the open price. Rows with zero market value are left out, matching the rows
     * that calcTotalCost counts.
     */
    public double calcDayCost()
    {
        Double tempTotalOpenPriceVal = 0.0;
        for (PositionResponse object : positionList) {
            Double quantity = Double.parseDouble(object.getQuantity());
            Double openPrice = Double.parseDouble(object.getOpenprice());
            Double marketPrice = Double.parseDouble(object.getMarketprice());
            Double currencyRate = object.getCurrencyRate();

            Double marketVal = quantity * marketPrice;
            if (marketVal !=0)
            {
                tempTotalOpenPriceVal += quantity * openPrice*currencyRate;
            }
        }
        return tempTotalOpenPriceVal;
    }


    /**
     * Converted market value minus converted cost. Example: market 10,000 and cost 8,000 give
     * 2,000. calcTotalMrkVal includes rows with zero market value, but they add zero there, so
     * both sides cover the same value. Each call walks the list twice.
     */
    public double calcTotalGain() {
        return (calcTotalMrkVal() - calcTotalCost());
    }

    /**
     * Converted market value minus converted value at open price. Example: market 10,000 and open
     * value 9,800 give a day gain of 200.
     */
    public double calcTotalDayGain() {
        return (calcTotalMrkVal() - calcDayCost());
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout follows the global User.selectedAccountIsICS flag at creation time. The
        // holder constructor reads the same flag to decide which views to look up, so a holder
        // only fits a layout created under the same flag value.
        View itemView;
        if (!User.selectedAccountIsICS) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stockrowview, parent, false);

        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.icsstockrowview, parent, false);

        }
        return new PositionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PositionViewHolder holder, int position) {

        PositionResponse item = positionList.get(position);
        // For a changed item, setOldValues puts the old market price and quantity on screen.
        // bindValues then writes the current values with firstLoad false. Clearing the flag makes
        // the next bind of the same item a plain bind with sign coloring.
        if(item.isItemChanged()) {
            firstLoad=false;
            resetToPreviousItem(holder,item);
            item.setItemChanged(false);
        }
        else
        {
            firstLoad=true;
        }
        holder.bindValues(item,firstLoad, context, listener);
    }

    private void resetToPreviousItem(PositionViewHolder holder, PositionResponse item) {
        holder.setOldValues(item);
    }

    /**
     * Rebinds the item at position onto a holder the caller already has, with firstLoad false, so
     * values change in place and sign colors are not reapplied. Unlike onBindViewHolder, it
     * neither shows old values first nor reads or clears the item's changed flag. The position
     * must lie inside the static list.
     */
    public void OnItemChanged(PositionViewHolder holder, int position) {
        PositionResponse item = positionList.get(position);
        firstLoad=false;
        holder.bindValues(item,false, context, listener);
    }

    @Override
    public void onViewRecycled(PositionViewHolder holder) {
        // clearValues detaches the holder from its views' property events while blanking them and
        // reattaches it afterwards. Marking the holder recycled makes the next bindValues replay a
        // click that collapses the detail panel when the new item is not open.
        holder.clearValues();
        holder.setRecycled(true);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return positionList.size();
    }

    /**
     * Linear search that returns the index of the first position whose isincode equals the
     * argument, or -1 when none matches. A stored item with a null isincode throws, while a null
     * argument simply gives -1.
     */
    public int getItemPosition(String isincode)
    {
        for(int i=0;i<positionList.size();i++) {
            if (positionList.get(i).getIsincode().equals(isincode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds one row's views and the flash logic. It registers itself as a property change listener
     * on its number views in the constructor and again after every clearValues.
     */
    public static class PositionViewHolder extends RecyclerView.ViewHolder implements PropertyChangeListener {

        private TextView stocknametxt;
        private NumberTextView Quantityviewtxt;
        ImageButton infoBtn;
        private DecimalNumberTextViewWithMinus gainVal;
        private DecimalNumberTextViewWithMinus gainperVal;
        private TextView AverageCostviewtxt;
        private DecimalNumberTextView totalCostVal;
        private DecimalNumberTextView weightVal;
        private DecimalNumberTextViewWithMinus dayGainVal;
        private DecimalNumberTextViewWithMinus dayGainperVal;
        private DecimalNumberTextView totalMarketVal;
        private DecimalNumberTextView mktpriceviewval;
        private TextView issuenametxt;
        private TextView currency;
        private TextView custodiannametxt;
        private Button buyBtn, sellBtn;
        /**
         * Positive-only converted total, taken once in the constructor and only when User.IsXlarge
         * is set. It stays 0.0 otherwise and is not refreshed when prices move.
         */
        private double totalMrkValue;
        private TextView dayGainLbL;
        private TextView gainLbL;

        private LinearLayout rowContainer;
        DecimalFormat numberFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        /**
         * True only during the programmatic performClick in bindValues for an open item. It forces
         * the click handler to expand the panel instead of toggling it.
         */
        boolean manaualClick=false;
        /**
         * Set by the adapter in onViewRecycled. bindValues clears it after replaying the click
         * that fixes the reused row's panel state.
         */
        boolean isRecycled=false;
        boolean isSwipeOpened=false;
        /**
         * Whole numbers with grouping, used for quantity. The English locale keeps a comma
         * separator whatever the device locale. Example: 12345.6 shows as 12,346.
         */
        DecimalFormat formater=(DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        /**
         * Exactly three decimals and no forced leading zero, used for market price and average
         * cost. Example: 12.3456 shows as 12.346 and 0.5 as .500.
         */
        DecimalFormat formatter=(DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);

        /**
         * Gain and day-gain views and their labels are looked up only for non-ICS layouts. The
         * percent, cost and weight views are looked up only when User.IsXlarge is set, so those
         * fields stay null otherwise, and later code guards them with the same two flags.
         * addListerners must run after the lookups because it registers on those views.
         * calcTotalMrkValWeight reads the static list, so the adapter must already have been
         * constructed.
         */
        public PositionViewHolder(View itemView) {
            super(itemView);
            formater.applyPattern("###,###");
            formatter.applyPattern("#.000");
            issuenametxt = (TextView) itemView.findViewById(R.id.issuename);
            stocknametxt = (TextView) itemView.findViewById(R.id.stockname);
            currency = (TextView) itemView.findViewById(R.id.Currency);
            custodiannametxt = (TextView) itemView.findViewById(R.id.custodianname);
            Quantityviewtxt = (NumberTextView) itemView.findViewById(R.id.Quantityview);
            AverageCostviewtxt = (TextView) itemView.findViewById(R.id.AverageCostview);
            totalMarketVal = (DecimalNumberTextView) itemView.findViewById(R.id.totalMarketval);
            if (!User.selectedAccountIsICS) {
                gainVal = (DecimalNumberTextViewWithMinus) itemView.findViewById(R.id.glval);
                dayGainLbL = (TextView) itemView.findViewById(R.id.dayGLTxt);
                gainLbL = (TextView) itemView.findViewById(R.id.gltxt);
                if (User.IsXlarge) {
                    gainperVal = (DecimalNumberTextViewWithMinus) itemView.findViewById(R.id.glperval);
                    // Percent views are switched into bracket mode here, and clearValues sets this
                    // again on recycle.
                    gainperVal.setHasBrakets(true);
                    totalCostVal = (DecimalNumberTextView) itemView.findViewById(R.id.totalCostval);
                    weightVal = (DecimalNumberTextView) itemView.findViewById(R.id.weightval);
                }
                dayGainVal = (DecimalNumberTextViewWithMinus) itemView.findViewById(R.id.dayGLval);
                dayGainperVal = (DecimalNumberTextViewWithMinus) itemView.findViewById(R.id.dayGLperval);
                dayGainperVal.setHasBrakets(true);
            }
            mktpriceviewval = (DecimalNumberTextView) itemView.findViewById(R.id.mktpricevalue);
            if (User.selectedAccountIsICS) {
                mktpriceviewval.setFourDigitPrice(true);
            } else {
                mktpriceviewval.setThreeDigitPrice(true);
            }
            rowContainer = (LinearLayout) itemView.findViewById(R.id.rowContainer1);
            buyBtn = (Button) itemView.findViewById(R.id.BuyBtn);
            sellBtn = (Button) itemView.findViewById(R.id.SellBtn);
            infoBtn=(ImageButton)itemView.findViewById(R.id.infoBtn);
            addListerners();
            if (User.IsXlarge) {
                totalMrkValue = calcTotalMrkValWeight();
            }
        }

        /**
         * Fills the row from item and derives the unconverted market value, cost and open value as
         * quantity times each price, then the gain and day gain from those. It then replaces the
         * click listeners, restores the expand state and sets the trading buttons. Any exception,
         * such as a blank quantity or price, is printed and leaves the row partly filled.
         */
        public void bindValues(final PositionResponse item, boolean firstLoad, final Activity context, final OnItemClickListener listener) {
            try {
                 issuenametxt.setText(item.getReuterCode());

                currency.setText(item.getCurr_abb());
                stocknametxt.setText(item.getStockname());
                custodiannametxt.setText(item.getCustodianname() != null ? item.getCustodianname().trim() : "");
                Quantityviewtxt.setText(formater.format(Double.parseDouble(item.getQuantity())));
                mktpriceviewval.setText(formatter.format(Double.parseDouble(item.getMarketprice())));

                Double quantity = Double.parseDouble(item.getQuantity());
                Double marktPrice = Double.parseDouble(item.getMarketprice());
                // A null or empty average cost counts as 0, so MarketAvgCost becomes 0 and the
                // gain percent falls back to 0.0 below. Quantity, price and open price have no
                // such fallback.
                Double averageCost = Double.parseDouble(item.getAveragecost() != null && !item.getAveragecost().equals("") ? item.getAveragecost() : "0");
                Double openPrice = Double.parseDouble(item.getOpenprice());

                // These three values are in the position's own currency. Only the weight further
                // down applies the currency rate.
                Double MarketMarktValue = quantity * marktPrice;
                Double MarketAvgCost = quantity * averageCost;
                Double MarketOpenPriceVal = quantity * openPrice;
                // The view receives the raw Double.toString form, for example 1250.0, or 1.0E7 for
                // ten million. Any grouping or rounding is left to the view.
                totalMarketVal.setText(MarketMarktValue + "");

                // ICS rows have no gain views because the constructor left them null, so this
                // whole block is skipped for them.
                if (!User.selectedAccountIsICS) {
                    gainLbL.setVisibility(View.VISIBLE);
                    dayGainLbL.setVisibility(View.VISIBLE);

                    // A zero market value shows every gain figure as 0.0 in the theme color, so a
                    // position with no price or quantity does not show its full cost as a loss.
                    if (MarketMarktValue == 0) {
                        gainVal.setText("0.0");
                        if (User.IsXlarge) {
                            gainperVal.setText("0.0");
                            weightVal.setText("0.0");
                            gainperVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));
                            weightVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));
                        }
                        dayGainVal.setText("0.0");
                        dayGainperVal.setText("0.0");
                        gainVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));
                        dayGainVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));
                        dayGainperVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));

                    } else {
                        double tempgainPevValue  ;
                        double tempgainValue  ;
                        if (MarketAvgCost == 0) {
                            tempgainPevValue=0.0;
                        } else {
                            // Dividing by the absolute cost keeps the percent's sign equal to the
                            // gain's sign even when the cost is negative. Example: quantity 100,
                            // price 12 and cost 10 give value 1,200, cost 1,000, gain 200 and 20.0
                            // percent. With quantity -100 the result is gain -200 and -20.0
                            // percent.
                            tempgainPevValue = ((MarketMarktValue - MarketAvgCost) / Math.abs(MarketAvgCost)) * 100;
                        }
                        tempgainValue = MarketMarktValue - MarketAvgCost;
                        // Sign coloring happens only when firstLoad is true. For a changed item
                        // the colors stay as they are here, and propertyChange sets them when its
                        // timer ends if the view reports the new value.
                        if(firstLoad) {
                            if (tempgainValue < 0) {
                                gainVal.setBackgroundColor(gainVal.getResources().getColor(R.color.transparent));
                                gainVal.setTextColor(gainVal.getResources().getColor(R.color.downColor));
                            } else if (tempgainValue > 0) {
                                gainVal.setBackgroundColor(gainVal.getResources().getColor(R.color.transparent));
                                gainVal.setTextColor(gainVal.getResources().getColor(R.color.upColor));
                            } else {
                                // Zero gain leaves the background untouched and only resets the
                                // text to the theme color.
                                gainVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));

                            }
                            if (User.IsXlarge) {
                                if (tempgainPevValue < 0) {
                                    gainperVal.setBackgroundColor(gainperVal.getResources().getColor(R.color.transparent));
                                    gainperVal.setTextColor(gainperVal.getResources().getColor(R.color.downColor));
                                } else if (tempgainPevValue > 0) {
                                    gainperVal.setBackgroundColor(gainperVal.getResources().getColor(R.color.transparent));
                                    gainperVal.setTextColor(gainperVal.getResources().getColor(R.color.upColor));
                                } else {
                                    gainperVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));
                                }
                            }
                        }
                        gainVal.setText((MarketMarktValue - MarketAvgCost) + "");
                        if (User.IsXlarge) {
                            gainperVal.setText(tempgainPevValue + "");
                        }
                        double tempDayGainPevValue ;
                        double tempDaygainValue ;
                        if (MarketOpenPriceVal == 0) {
                            tempDayGainPevValue=0.0;
                        } else {
                            // Same absolute-value rule as the gain percent. Example: 100 shares
                            // opening at 11.5 and now at 12 give open value 1,150, day gain 50 and
                            // about 4.35 percent.
                            tempDayGainPevValue = ((MarketMarktValue - MarketOpenPriceVal) / Math.abs(MarketOpenPriceVal)) * 100;
                        }
                        tempDaygainValue = MarketMarktValue - MarketOpenPriceVal;
                        if(firstLoad) {
                            if (tempDaygainValue < 0) {
                                dayGainVal.setBackgroundColor(dayGainVal.getResources().getColor(R.color.transparent));
                                dayGainVal.setTextColor(dayGainVal.getResources().getColor(R.color.downColor));
                            } else if (tempDaygainValue > 0) {
                                dayGainVal.setBackgroundColor(dayGainVal.getResources().getColor(R.color.transparent));
                                dayGainVal.setTextColor(dayGainVal.getResources().getColor(R.color.upColor));
                            } else {
                                dayGainVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));
                            }
                            if (tempDayGainPevValue < 0) {
                                dayGainperVal.setBackgroundColor(dayGainperVal.getResources().getColor(R.color.transparent));
                                dayGainperVal.setTextColor(dayGainperVal.getResources().getColor(R.color.downColor));
                            } else if (tempDayGainPevValue > 0) {
                                dayGainperVal.setBackgroundColor(dayGainperVal.getResources().getColor(R.color.transparent));
                                dayGainperVal.setTextColor(dayGainperVal.getResources().getColor(R.color.upColor));
                            } else {
                                dayGainperVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));
                            }
                        }
                        dayGainVal.setText((MarketMarktValue - MarketOpenPriceVal) + "");
                        dayGainperVal.setText(tempDayGainPevValue + "");
                    }
                }

                if(item.isBuyToCover())
                {
                   sellBtn.setEnabled(false);
                   buyBtn.setEnabled(false);
                }
                else
                {
                    sellBtn.setEnabled(true);
                    buyBtn.setEnabled(true);
                }

                // Listeners are replaced on every bind so each closure captures the item now shown
                // in this reused holder. For ICS accounts the host's listener handles info.
                // Otherwise the global MainActivity.currentFragment is set to the info screen's
                // id, and a PositionInfo fragment is added over the activity content with both
                // totals recomputed at click time.
                infoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (User.selectedAccountIsICS) {
                            listener.onInfoClicked(item,calcTotalMrkVal(),calcTotalMrkValWeight());

                        }else {
                            MainActivity.currentFragment=R.id.getPositionInfo;
                            FragmentManager fragmentManager = context.getFragmentManager();

                            PositionInfo positionInfo = PositionInfo.newInstance(item,calcTotalMrkVal(),calcTotalMrkValWeight());
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(android.R.id.content, positionInfo).addToBackStack(null).commit();
                        }
                    }

                });

                // Outside ICS accounts, a short position can be ordered only from a short account,
                // and otherwise a toast is shown. The order dialog gets 1 here and 2 from the sell
                // button, along with the position's isincode, name, custodian and short flag.
                // AddUpdateOrderDialog.count goes up after each dialog is pushed.
                buyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (User.selectedAccountIsICS) {
                            listener.onBuyClicked(item);
                        } else {
                            if (item.isShort() && !User.selectedAccountIsShort) {
                                Toast.makeText(context,context.getString(R.string.ShortAccountsOnly),Toast.LENGTH_LONG).show();
                            }else {
                                FragmentManager fragmentManager = context.getFragmentManager();
                                AddUpdateOrderDialog orderDialog = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.PositionOrder, R.id.getPosition, item.getIsincode(), item.getStockname(), item.getCustodianid(), 1, item.isShort());
                                orderDialog.setPrevFragment(R.id.getWatchList);
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                ft.add(android.R.id.content, orderDialog).addToBackStack(null).commit();
                                AddUpdateOrderDialog.count++;
                            }

                        }
                    }
                });
                // Same path as the buy button. It differs only in passing 2 instead of 1 to
                // AddUpdateOrderDialog.newInstance.
                sellBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (User.selectedAccountIsICS) {
                            listener.onSellClicked(item);
                        } else {
                            if (item.isShort() && !User.selectedAccountIsShort) {
                                Toast.makeText(context,context.getString(R.string.ShortAccountsOnly),Toast.LENGTH_LONG).show();
                            }else {
                                FragmentManager fragmentManager = context.getFragmentManager();
                                AddUpdateOrderDialog orderDialog = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.PositionOrder, R.id.getPosition, item.getIsincode(), item.getStockname(), item.getCustodianid(), 2, item.isShort());
                                orderDialog.setPrevFragment(R.id.getWatchList);
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                ft.add(android.R.id.content, orderDialog).addToBackStack(null).commit();
                                AddUpdateOrderDialog.count++;
                            }

                        }
                    }
                });

                // Toggles the detail panel and stores the state on the item so it survives
                // recycling. There are three cases. A recycled holder whose item is closed is
                // forced collapsed. A programmatic click for an open item, or any click while the
                // panel is hidden, expands it. Anything else collapses it. The button and panel
                // are searched under the clicked view, so they must be children of rowContainer.
                rowContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        float dpi = view.getResources().getDisplayMetrics().density;
                        final ImageButton expendBtn = (ImageButton) view.findViewById(R.id.expendBtn);
                        final LinearLayout moreDetailsLayout = (LinearLayout) view.findViewById(R.id.moreDetailsLayout);
                        if (isRecycled() && !item.isOPened()) {
                             expendBtn.setRotation(0);
                             moreDetailsLayout.setVisibility(View.GONE);
                             view.setBackgroundColor(0);
                        }
                        else if ((manaualClick && item.isOPened()) || moreDetailsLayout.getVisibility() == View.GONE) {
                            moreDetailsLayout.setVisibility(View.VISIBLE);
                            view.setBackgroundColor(Utils.getAttributeColor(view.getContext(), R.attr.expendableBackgroundColor));
                            expendBtn.setRotation(180);
                            item.setOPened(true);
                        } else {
                            expendBtn.setRotation(0);
                            moreDetailsLayout.setVisibility(View.GONE);
                            view.setBackgroundColor(0);
                            item.setOPened(false);
                        }
                    }
                });
                // Replays the click so the reused row's panel matches the item. An open item is
                // re-expanded through the manaualClick path whatever the panel currently shows,
                // and a closed item on a recycled holder is collapsed. Clearing the recycled flag
                // keeps later real taps out of the collapse-only branch.
                if(item.isOPened())
                {
                    manaualClick =true;
                    rowContainer.performClick();
                    manaualClick=false;
                    setRecycled(false);
                }
                else if(isRecycled())
                {
                    rowContainer.performClick();
                    setRecycled(false);
                }

                // Same null-or-empty fallback as above, displayed with the three-decimal
                // formatter. Example: 10 shows as 10.000.
                double averageCostVal = Double.parseDouble(item.getAveragecost() != null && !item.getAveragecost().equals("") ? item.getAveragecost() : "0");
                AverageCostviewtxt.setText(formatter.format(averageCostVal));

                if (User.IsXlarge) {
                    // Cost is shown in the position's own currency, without the rate.
                    totalCostVal.setText(MarketAvgCost + "");
                    // Weight is this row's market value in account currency as a percentage of the
                    // positive-only total captured when the holder was built, not recomputed per
                    // bind; example: 2,500 of a 10,000 total gives 25.0. A zero total gives
                    // infinity or NaN.
                    weightVal.setText(((MarketMarktValue * item.getCurrencyRate() / totalMrkValue) * 100) + "");
                }

                // This runs last, so the User.mistStatus check decides the final enabled state of
                // both buttons, whatever the buy-to-cover branch above set. A null mistStatus
                // throws and is printed by the catch below.
                if (User.mistStatus.equals(User.MIST_VALID)) {
                    buyBtn.setEnabled(true);
                    sellBtn.setEnabled(true);
                } else {
                    buyBtn.setEnabled(false);
                    sellBtn.setEnabled(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        // Flashes the changed value's background, then restores its colors after three seconds.
        @Override
        public void propertyChange(PropertyChangeEvent event) {

            try {
                if (event.getSource() instanceof DecimalNumberTextView) {
                    final DecimalNumberTextView temp = (DecimalNumberTextView) event.getSource();
                    // An empty new value counts as 0.0. An empty or null old value is not handled:
                    // it throws before any color changes, and the outer catch prints it.
                    double NewVal = Double.parseDouble(event.getNewValue().toString().equals("")?"0.0":event.getNewValue().toString());
                    double OldVal = Double.parseDouble(event.getOldValue().toString());


                    temp.setTextColor(Color.WHITE);

                    // Equal values take the else branch, so an unchanged value that is reported
                    // again flashes with the down background.
                    if ((NewVal) > (OldVal)) {
                        temp.setBackgroundResource(R.drawable.up_background);

                    } else {
                        temp.setBackgroundResource(R.drawable.down_background);


                    }

                    // The timer runs 3,000 ms with one-second ticks that do nothing, so only
                    // onFinish has an effect.
                    CountDownTimer timer = new CountDownTimer(3000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Each view keeps only its latest timer. When updates arrive less than
                            // three seconds apart, the older timers find they are no longer
                            // current and skip the reset, so the final colors follow the newest
                            // value.
                            if(temp.getTimer()==this) {
                                temp.setBackgroundColor(temp.getResources().getColor(R.color.transparent));

                                // Plain decimal views return to the theme color for zero and
                                // positive values and use the down color only for negatives. The
                                // minus variant below also uses the up color for positives.
                                if (NewVal < 0) {
                                    temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                } else {
                                    temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                }
                                temp.requestLayout();
                            }

                        }
                    };
                    temp.setTimer(timer);
                    timer.start();

                } else if (event.getSource() instanceof DecimalNumberTextViewWithMinus) {
                    final DecimalNumberTextViewWithMinus temp = (DecimalNumberTextViewWithMinus) event.getSource();
                    // Unlike the branch above, an empty new value is not mapped to 0.0, so it
                    // throws here and the outer catch prints it.
                    double NewVal = Double.parseDouble(event.getNewValue().toString());
                    double OldVal = Double.parseDouble(event.getOldValue().toString());


                    temp.setTextColor(Color.WHITE);

                    if ((NewVal) > (OldVal)) {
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
                            if(temp.getTimer()==this) {
                                temp.setBackgroundColor(temp.getResources().getColor(R.color.transparent));

                                if (NewVal < 0) {
                                    temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                } else if (NewVal > 0) {
                                    temp.setTextColor(temp.getResources().getColor(R.color.upColor));

                                } else {
                                    temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));

                                }
                                temp.requestLayout();
                            }

                        }
                    };
                    temp.setTimer(timer);
                    timer.start();

                }
                else if (event.getSource() instanceof NumberTextView) {
                    final NumberTextView temp = (NumberTextView) event.getSource();
                    try {
                        // Both values must be present and non-empty. They are cut to whole numbers
                        // before comparing, so a change only in the fraction, such as 10.2 to
                        // 10.7, does not flash.
                        if(event.getNewValue()!=null && !event.getNewValue().toString().equals("") &&event.getOldValue()!=null && !event.getOldValue().toString().equals("")) {
                            final long currValue = (long) Double.parseDouble(event.getNewValue().toString());
                            final long oldValue = (long) Double.parseDouble(event.getOldValue().toString());

                            if (currValue != oldValue) {
                                temp.setTextColor(Color.WHITE);

                                if (currValue > oldValue) {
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
                                        if(temp.getTimer()==this) {
                                            if (currValue < 0) {
                                                temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                            } else {
                                                temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));

                                            }

                                            // The reset uses a transparent drawable, while the
                                            // decimal branches set a transparent color.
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
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Puts the previous market price and quantity into their views, then recomputes market
         * value and gains from the old price and the current quantity, coloring the gains by sign.
         * bindValues follows with firstLoad false and moves each view from old to new. A parse
         * failure, such as a blank average cost, stops it partway, and the exception is printed.
         * onBindViewHolder still calls bindValues afterwards.
         */
        public void setOldValues(PositionResponse item) {
            try {
                mktpriceviewval. setText(item.getOldmarketprice());
                Quantityviewtxt.setText(item.getOldquantity());
                // The math uses the current quantity even though the view shows the old one, so
                // only the price change affects these derived old values. Example: old price 11
                // and quantity 100 give an old market value of 1,100.
                Double quantity = Double.parseDouble(item.getQuantity());
                Double marktPrice = Double.parseDouble(item.getOldmarketprice());
                Double averageCost = Double.parseDouble(item.getAveragecost());
                Double openPrice = Double.parseDouble(item.getOpenprice());

                Double MarketMarktValue = quantity * marktPrice;
                Double MarketAvgCost = quantity * averageCost;
                Double MarketOpenPriceVal = quantity * openPrice;
                totalMarketVal.setText(MarketMarktValue + "");

                if (MarketMarktValue==0) {
                    gainVal.setText("0.0");
                    if (User.IsXlarge) {
                        gainperVal.setText("0.0");
                    }
                    dayGainVal.setText("0.0");
                    dayGainperVal.setText("0.0");

                } else {
                    if (MarketAvgCost != 0) {
                        double tempgainPevValue = ((MarketMarktValue - MarketAvgCost) / MarketAvgCost) * 100;
                    }
                    Double tempgainValue = MarketMarktValue - MarketAvgCost;
                    if (tempgainValue < 0) {
                        gainVal.setBackgroundColor(gainVal.getResources().getColor(R.color.transparent));
                        gainVal.setTextColor(gainVal.getResources().getColor(R.color.downColor));
                    } else if (tempgainValue > 0) {
                        gainVal.setBackgroundColor(gainVal.getResources().getColor(R.color.transparent));
                        gainVal.setTextColor(gainVal.getResources().getColor(R.color.upColor));
                    } else {
                        gainVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));

                    }
                    gainVal.setText((MarketMarktValue-MarketAvgCost) + "");
                    double tempDayGainPevValue ;
                    double tempDaygainValue ;
                    if (MarketOpenPriceVal == 0) {
                        tempDayGainPevValue=0.0;
                    } else {
                        // Same absolute-value rule as in bindValues, so the percent always carries
                        // the sign of the day gain.
                        tempDayGainPevValue = ((MarketMarktValue - MarketOpenPriceVal) / Math.abs(MarketOpenPriceVal)) * 100;
                    }
                    tempDaygainValue = MarketMarktValue - MarketOpenPriceVal;
                    if (tempDaygainValue < 0) {
                        dayGainVal.setBackgroundColor(dayGainVal.getResources().getColor(R.color.transparent));
                        dayGainVal.setTextColor(dayGainVal.getResources().getColor(R.color.downColor));
                    } else if (tempDaygainValue > 0) {
                        dayGainVal.setBackgroundColor(dayGainVal.getResources().getColor(R.color.transparent));
                        dayGainVal.setTextColor(dayGainVal.getResources().getColor(R.color.upColor));
                    } else {
                        dayGainVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));
                    }
                    dayGainVal.setText((MarketMarktValue-MarketOpenPriceVal) + "");
                    if (tempDayGainPevValue < 0) {
                        dayGainperVal.setBackgroundColor(dayGainperVal.getResources().getColor(R.color.transparent));
                        dayGainperVal.setTextColor(dayGainperVal.getResources().getColor(R.color.downColor));
                    } else if (tempDayGainPevValue > 0) {
                        dayGainperVal.setBackgroundColor(dayGainperVal.getResources().getColor(R.color.transparent));
                        dayGainperVal.setTextColor(dayGainperVal.getResources().getColor(R.color.upColor));
                    } else {
                        dayGainperVal.setTextColor(Utils.getAttributeColor(itemView.getContext(), R.attr.TextCustomColor));
                    }
                    dayGainperVal.setText(tempDayGainPevValue + "");

                    double averageCostVal = Double.parseDouble(item.getAveragecost() != null && !item.getAveragecost().equals("") ? item.getAveragecost() : "0");
                    AverageCostviewtxt.setText(formatter.format(averageCostVal));
                    if (User.IsXlarge) {
                        totalCostVal.setText(MarketAvgCost + "");
                        weightVal.setText(((MarketMarktValue/ totalMrkValue) * 100) + "");
                    }
                }
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }

        public boolean isRecycled() {
            return isRecycled;
        }

        public void setRecycled(boolean recycled) {
            isRecycled = recycled;
        }

        /**
         * Listeners are removed before blanking and added again afterwards, so the holder is
         * registered for its next bind. The bracket mode on the percent views is set again under
         * the same account and screen flags that the constructor used.
         */
        public void clearValues() {
            try {
                removeListerners();
                issuenametxt.setText("");
                currency.setText("");
                stocknametxt.setText("");
                custodiannametxt.setText("");
                Quantityviewtxt.setText("");
                mktpriceviewval.setText("");
                AverageCostviewtxt.setText("");
                totalMarketVal.setText("");
                if(!User.selectedAccountIsICS) {
                    gainVal.setText("");
                    dayGainVal.setText("");
                    dayGainperVal.setText("");
                    dayGainperVal.setHasBrakets(true);
                    if (User.IsXlarge) {
                        gainperVal.setText("");
                        gainperVal.setHasBrakets(true);
                        totalCostVal.setText("");
                        weightVal.setText("");
                    }
                }
                addListerners();
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Removes the registrations that addListerners makes, under the same account and screen
         * flags, with extra null checks on the optional views.
         */
        private void removeListerners() {
            Quantityviewtxt.removePropertyChangeListener(this);
            mktpriceviewval.removePropertyChangeListener(this);
            totalMarketVal.removePropertyChangeListener(this);
            if(!User.selectedAccountIsICS) {
                if (gainVal != null) {
                    gainVal.removePropertyChangeListener(this);
                }
                if (dayGainVal != null) {
                    dayGainVal.removePropertyChangeListener(this);
                }

                if (dayGainperVal != null) {
                    dayGainperVal.removePropertyChangeListener(this);
                }
                if (User.IsXlarge) {

                    if (gainperVal != null) {
                        gainperVal.removePropertyChangeListener(this);
                    }
                    if (totalCostVal != null) {
                        totalCostVal.removePropertyChangeListener(this);
                    }
                    if (weightVal != null) {
                        weightVal.removePropertyChangeListener(this);
                    }
                }
            }
        }
        /**
         * Registers without null checks, so it relies on the constructor having found every view
         * that the account and screen flags call for.
         */
        private void addListerners() {
            Quantityviewtxt.addPropertyChangeListener(this);
            mktpriceviewval.addPropertyChangeListener(this);
            totalMarketVal.addPropertyChangeListener(this);
            if(!User.selectedAccountIsICS) {
                gainVal.addPropertyChangeListener(this);
                dayGainVal.addPropertyChangeListener(this);
                dayGainperVal.addPropertyChangeListener(this);

                if(User.IsXlarge) {
                    gainperVal.addPropertyChangeListener(this);
                    totalCostVal.addPropertyChangeListener(this);
                    weightVal.addPropertyChangeListener(this);
                }
            }
        }
    }
    /**
     * In this adapter these callbacks run only when User.selectedAccountIsICS is set.
     * onInfoClicked receives both the full converted total and the positive-only total used for
     * weights.
     */
    public interface OnItemClickListener {
        void onBuyClicked(PositionResponse item);
        void onSellClicked(PositionResponse item);
        void onInfoClicked(PositionResponse item, double totalmarketval, double totalmarketweight);
    }
}
