/*
 * Shows a list of stock positions as expandable rows and computes portfolio totals over the same
 * list. Each row's market value, gain and day gain come from its quantity, market price, average
 * cost and open price, and the totals also apply each position's currency rate. Row views are kept
 * in a static map keyed by ISIN and custodian id, so later binds of a position reuse its first
 * view, and only that first bind sets the gain colours. The adapter listens for value changes on
 * the numeric row widgets and flashes their background for three seconds before restoring the
 * resting colour. Row buttons open the position info fragment or a buy or sell order dialog.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.HashMap;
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

public class PositionAdapter extends ArrayAdapter<PositionResponse> implements PropertyChangeListener {
    /**
     * Shared by every instance of the adapter and keyed by ISIN plus "," plus custodian id;
     * getView takes the row view from here rather than from the convertView argument.
     */
    public static HashMap<String,View> pviews=new HashMap<String,View>();
    /**
     * Given the pattern "##" in the constructor, so custodian ids print as plain digits with no
     * grouping, e.g. 12345 gives "12345".
     */
    DecimalFormat numberFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
    /**
     * Given the pattern "#,##0.00" in the constructor, with an explicit minus for negatives, e.g.
     * 1234.5 gives "1,234.50".
     */
    DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);

    private final Activity context;
    List<PositionResponse> positionList;
    /**
     * Set in the constructor only on extra-large screens, and refreshed by getView whenever a row
     * with non-zero market value is bound.
     */
    private double totalMrkValue ;

    public PositionAdapter(Activity context, List<PositionResponse> positionList) {
        super(context, R.layout.stocklist, positionList);
        this.context = context;

        this.positionList = positionList;
        if (User.IsXlarge) {
            totalMrkValue = calcTotalMrkVal();
        }
        numberFormatter.applyPattern("##");
        formatter.applyPattern("#,##0.00;-#,##0.00");
    }

    /**
     * Sums quantity times market price times currency rate over every position, which converts
     * each value by its rate, e.g. 100 × 2.5 × 3.75 = 937.5; an empty list gives 0, and a
     * non-numeric quantity or price throws NumberFormatException.
     */
    public double calcTotalMrkVal()
    {
        Double quantity, marketPrice,currencyRate;
        double X = 0;
        for(PositionResponse positionResponse : positionList)
        {
            quantity = Double.parseDouble(positionResponse.getQuantity());
            marketPrice =Double.parseDouble(positionResponse.getMarketprice());
            currencyRate = positionResponse.getCurrencyRate();
            X += Double.valueOf(quantity * marketPrice * currencyRate);
        }
        return X;
    }

    /**
     * Uses the same product as calcTotalMrkVal but adds only products above zero, e.g. a row of
     * -50 × 10 × 1 = -500 is left out; the info button passes this sum to the position info
     * fragment beside the full total.
     */
    public double calcTotalMrkValWeight()
    {
        Double quantity, marketPrice,currencyRate,totalValue;
        double X = 0;
        for(PositionResponse positionResponse : positionList)
        {
            quantity = Double.parseDouble(positionResponse.getQuantity());
            marketPrice =Double.parseDouble(positionResponse.getMarketprice());
            currencyRate = positionResponse.getCurrencyRate();
            totalValue = quantity * marketPrice * currencyRate;
            if (totalValue > 0)
                X = X + totalValue;
        }
        return X;
    }

    /**
     * Adds quantity times average cost times currency rate, but only for rows where quantity times
     * market price is non-zero, so a position with no price or no quantity adds no cost and cannot
     * show as a loss in calcTotalGain.
     */
    public double calcTotalCost()
    {
        Double quantity, averagecost, marketPrice,currencyRate;
        double X = 0;
        for(PositionResponse positionResponse : positionList)
        {
            quantity = Double.parseDouble(positionResponse.getQuantity());
            averagecost = Double.parseDouble(positionResponse.getAveragecost());
            marketPrice = Double.parseDouble(positionResponse.getMarketprice());
            currencyRate = positionResponse.getCurrencyRate();
            if (quantity * marketPrice != 0)
                X += (quantity * averagecost * currencyRate);
        }
        return X;
    }


    /**
     * Follows the same rule as calcTotalCost but uses the open price, giving the value of the
     * counted positions at the start of the day.
     */
    public double calcDayCost()
    {
        Double quantity, openPrice,marketPrice,currencyRate;
        double X = 0;

        for(PositionResponse positionResponse : positionList)
        {
            quantity = Double.parseDouble(positionResponse.getQuantity());
            openPrice = Double.parseDouble(positionResponse.getOpenprice());
            marketPrice = Double.parseDouble(positionResponse.getMarketprice());
            currencyRate = positionResponse.getCurrencyRate();
            if (quantity * marketPrice != 0)
                X += (quantity * openPrice * currencyRate);
        }
        return X;
    }

    /**
     * Each call walks the whole list twice, once in calcTotalMrkVal and once in calcTotalCost,
     * e.g. market 937.5 less cost 900 gives 37.5.
     */
    public double calcTotalGain()
    {
        return  calcTotalMrkVal() - calcTotalCost();
    }
    public double calcTotalDayGain()
    {
        return  calcTotalMrkVal() - calcDayCost();
    }



    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DecimalFormat quantityFormatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        // Rounds to whole units with grouping, e.g. 1234.6 gives "1,235".
        quantityFormatter.applyPattern("###,###");
        final PositionResponse currentPosition = positionList.get(position);
        int builtView=0;
        // Only a position with no entry in the map gets a new row inflated, and builtView marks
        // that case so the colour steps below run once per cached view.
        if(!pviews.containsKey(currentPosition.getIsincode()+","+currentPosition.getCustodianid())) {
            builtView=1;
            view =  context.getLayoutInflater().inflate(R.layout.stockrowview, null, true);
            pviews.put(currentPosition.getIsincode()+","+currentPosition.getCustodianid(),view);
        }
        else{
            view=pviews.get(currentPosition.getIsincode()+","+currentPosition.getCustodianid());
        }

        TextView reuterCodeText = (TextView) view.findViewById(R.id.issuename);
        TextView stockNameText = (TextView) view.findViewById(R.id.stockname);
        TextView curr = (TextView) view.findViewById(R.id.Currency);
        TextView custname = (TextView) view.findViewById(R.id.custodianname);
        TextView quantity = (TextView) view.findViewById(R.id.Quantityview);
        TextView averagecost = (TextView) view.findViewById(R.id.AverageCostview);

        totalMarketVal = (DecimalNumberTextView) view.findViewById(R.id.totalMarketval);

        gainVal = (DecimalNumberTextViewWithMinus) view.findViewById(R.id.glval);
        if (User.IsXlarge) {
            gainperVal = (DecimalNumberTextViewWithMinus) view.findViewById(R.id.glperval);
        }

        dayGainVal = (DecimalNumberTextViewWithMinus) view.findViewById(R.id.dayGLval);
        dayGainperVal = (DecimalNumberTextViewWithMinus) view.findViewById(R.id.dayGLperval);
        // This widget is set on every bind, including reused rows.
        dayGainperVal.setHasBrakets(true);

        DecimalNumberTextView mktpricevalue = (DecimalNumberTextView) view.findViewById(R.id.mktpricevalue);
        mktpricevalue.addPropertyChangeListener(this);

        reuterCodeText.setText(currentPosition.getReuterCode());
        curr.setText(currentPosition.getCurr_abb());
        stockNameText.setText(currentPosition.getStockname());
        // The custodian id cell is looked up and filled only on layouts that are not extra-large.
        if (!User.IsXlarge) {
            TextView custid=(TextView)view.findViewById(R.id.custodianid);
            custid.setText(numberFormatter.format(Long.parseLong(currentPosition.getCustodianid())).trim());
        }

        custname.setText(currentPosition.getCustodianname().trim());
        quantity.setText(quantityFormatter.format(Double.parseDouble(currentPosition.getQuantity())));

        Double Qty = Double.parseDouble(currentPosition.getQuantity());
        Double Lastprice = Double.parseDouble(currentPosition.getMarketprice());
        Double unitAvgcost = Double.parseDouble(currentPosition.getAveragecost());
        Double dayopenprice = Double.parseDouble(currentPosition.getOpenprice());

        // The per-row values do not use the currency rate, unlike the calc methods, so they stay
        // in the position's own currency.
        Double totalMarketValue = Qty * Lastprice;
        Double totalCostValue = Qty * unitAvgcost;
        Double DayCostValue = Qty * dayopenprice;

        // Set Gain Amount and Total Market Value
        totalMarketVal.setText("" + totalMarketValue);
        // When the market value is zero, every gain cell shows "0.0", the colours are left as they
        // are, and no listeners are registered for this row.
        if (totalMarketValue == 0) {
            gainVal.setText("0.0");
            if (User.IsXlarge) {
                gainperVal.setText("0.0");
            }
            dayGainVal.setText("0.0");
            dayGainperVal.setText("0.0");
        } else {
            // Calculate Gain Percentage; a zero cost value gives 0%
            double gainPer = 0.0;
            // Example: market value 1200 and cost 1000 give (1200 - 1000) / 1000 × 100 = 20.0.
            if (totalCostValue != 0)
                gainPer = (totalMarketValue - totalCostValue) / totalCostValue * 100.0;

            double gainCalc = totalMarketValue - totalCostValue;
            double dayGain = totalMarketValue - DayCostValue;

            // Colours are chosen only on a newly inflated row; on reused rows, propertyChange sets
            // the colour after each value change.
            if(builtView==1) {
                if (gainCalc < 0) {
                    gainVal.setBackgroundColor(gainVal.getResources().getColor(R.color.transparent));
                    gainVal.setTextColor(gainVal.getResources().getColor(R.color.downColor));

                } else if (gainCalc > 0) {
                    gainVal.setBackgroundColor(gainVal.getResources().getColor(R.color.transparent));
                    gainVal.setTextColor(gainVal.getResources().getColor(R.color.upColor));
                } else {
                    // A zero gain takes the theme's TextCustomColor instead of the up or down
                    // colour.
                    int color = Utils.getAttributeColor(gainVal.getContext(), R.attr.TextCustomColor);
                    gainVal.setTextColor(color);
                }


                if (User.IsXlarge) {
                    if (gainPer < 0) {
                        gainperVal.setBackgroundColor(gainperVal.getResources().getColor(R.color.transparent));
                        gainperVal.setTextColor(gainperVal.getResources().getColor(R.color.downColor));

                    } else if (gainPer > 0) {
                        gainperVal.setBackgroundColor(gainperVal.getResources().getColor(R.color.transparent));
                        gainperVal.setTextColor(gainperVal.getResources().getColor(R.color.upColor));
                    } else {
                        int color = Utils.getAttributeColor(gainperVal.getContext(), R.attr.TextCustomColor);
                        gainperVal.setTextColor(color);
                    }
                }

            }

            gainVal.setText("" + (totalMarketValue - totalCostValue));
            if (User.IsXlarge) {
                gainperVal.setText("" + gainPer);
            }

            // Example: open value 1100 and market value 1210 give 10.0; a zero open value gives
            // 0.0 to avoid dividing by zero.
            double dayGainPer;
            if (DayCostValue != 0)
                dayGainPer = (totalMarketValue - DayCostValue) / DayCostValue * 100.0;
            else
                dayGainPer = 0.0;


            if(builtView==1) {
                if (dayGain < 0) {
                    dayGainVal.setBackgroundColor(dayGainVal.getResources().getColor(R.color.transparent));
                    dayGainVal.setTextColor(dayGainVal.getResources().getColor(R.color.downColor));

                } else if (dayGain > 0) {
                    dayGainVal.setBackgroundColor(dayGainVal.getResources().getColor(R.color.transparent));
                    dayGainVal.setTextColor(dayGainVal.getResources().getColor(R.color.upColor));
                } else {
                    int color = Utils.getAttributeColor(dayGainVal.getContext(), R.attr.TextCustomColor);
                    dayGainVal.setTextColor(color);
                }


                if (dayGainPer < 0) {
                    dayGainperVal.setBackgroundColor(dayGainperVal.getResources().getColor(R.color.transparent));
                    dayGainperVal.setTextColor(dayGainperVal.getResources().getColor(R.color.downColor));

                } else if (dayGainPer > 0) {
                    dayGainperVal.setBackgroundColor(dayGainperVal.getResources().getColor(R.color.transparent));
                    dayGainperVal.setTextColor(dayGainperVal.getResources().getColor(R.color.upColor));
                } else {
                    int color = Utils.getAttributeColor(dayGainperVal.getContext(), R.attr.TextCustomColor);
                    dayGainperVal.setTextColor(color);
                }
            }

            dayGainVal.setText("" + (totalMarketValue - DayCostValue));
            dayGainperVal.setText("" + dayGainPer);

            // This walks the whole list again on every bind of a row with non-zero market value.
            totalMrkValue = calcTotalMrkVal();
            // Listeners are added once per adapter on a cached view; the row view is tagged with
            // the adapter that registered them.
            if (view.getTag(R.id.totalMarketval) != this) {
                totalMarketVal.addPropertyChangeListener(this);
                gainVal.addPropertyChangeListener(this);
                if (User.IsXlarge) {
                    gainperVal.addPropertyChangeListener(this);
                }
                dayGainVal.addPropertyChangeListener(this);
                dayGainperVal.addPropertyChangeListener(this);
                view.setTag(R.id.totalMarketval, this);
            }
        }

        // This runs for every row, including rows with zero market value.
        averagecost.setText(formatter.format(Double.parseDouble(currentPosition.getAveragecost())));
        Button buy = (Button) view.findViewById(R.id.BuyBtn);
        Button sell = (Button) view.findViewById(R.id.SellBtn);
        ImageButton infobtn = (ImageButton)view.findViewById(R.id.infoBtn);



        // Each bind sets new handlers that capture this call's position and replace the earlier
        // ones. The totals passed to the info fragment are computed from the list at the moment of
        // the click.
        infobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.currentFragment = R.id.getPositionInfo;
                ((MainActivity) context).setActivityTilte(v.getResources().getString(R.string.title_activity_position));
                PositionInfo positionInfoFragment = PositionInfo.newInstance(currentPosition, calcTotalMrkVal(), calcTotalMrkValWeight());

                FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, positionInfoFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();

            }
        });



        buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A short position can only be traded while a short account is selected; otherwise
                // a toast explains this and no dialog opens.
                if (currentPosition.isShort() && !User.selectedAccountIsShort) {
                    Toast.makeText(context, context.getString(R.string.ShortAccountsOnly), Toast.LENGTH_LONG).show();
                } else {

                    FragmentManager fm = context.getFragmentManager();
                    // The buy handler passes 1 as the side argument, while the sell handler passes
                    // 2 in the same place.
                    AddUpdateOrderDialog dialog = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.PositionOrder, R.id.getPosition, currentPosition.getIsincode(), currentPosition.getStockname(), currentPosition.getCustodianid(), 1, currentPosition.isShort());
                    dialog.setPrevFragment(R.id.getWatchList);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.add(android.R.id.content, dialog).addToBackStack(null).commit();
                    // The dialog counter is raised after the dialog transaction has been
                    // committed.
                    ++AddUpdateOrderDialog.count;
                }
            }
        });
        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition.isShort() && !User.selectedAccountIsShort) {
                    Toast.makeText(context, context.getString(R.string.ShortAccountsOnly), Toast.LENGTH_LONG).show();
                } else {

                    FragmentManager fm = context.getFragmentManager();
                    // This matches the buy dialog except that it passes 2 as the side argument.
                    AddUpdateOrderDialog dialog = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.PositionOrder, R.id.getPosition, currentPosition.getIsincode(), currentPosition.getStockname(), currentPosition.getCustodianid(), 2, currentPosition.isShort());
                    dialog.setPrevFragment(R.id.getWatchList);

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.add(android.R.id.content, dialog).addToBackStack(null).commit();
                    ++AddUpdateOrderDialog.count;
                }
            }
        });


        LinearLayout rowContainer1 = (LinearLayout) view.findViewById(R.id.rowContainer1);


        // Tapping the row header toggles the details panel, the expand button's rotation and the
        // header background between the expanded and collapsed looks.
        rowContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float scale = v.getResources().getDisplayMetrics().density;
                ImageButton expendBtn1 = (ImageButton) v.findViewById(R.id.expendBtn);

                LinearLayout moreDetailsLayout = (LinearLayout) v.findViewById(R.id.moreDetailsLayout);
                if (moreDetailsLayout.getVisibility() == View.GONE) {
                    moreDetailsLayout.setVisibility(View.VISIBLE);
                    v.setBackgroundColor(Utils.getAttributeColor(v.getContext(), R.attr.expendableBackgroundColor));

                    expendBtn1.setRotation(180);

                } else {
                    expendBtn1.setRotation(0);

                    moreDetailsLayout.setVisibility(View.GONE);
                    v.setBackgroundColor(Color.TRANSPARENT);


                }
            }
        });

        return view;
    }

    /**
     * These fields are overwritten on each getView, so outside getView they refer to the widgets
     * of the most recently bound row.
     */
    private DecimalNumberTextView totalMarketVal;
    private DecimalNumberTextViewWithMinus gainVal;
    private DecimalNumberTextViewWithMinus gainperVal;
    private DecimalNumberTextViewWithMinus dayGainVal;
    private DecimalNumberTextViewWithMinus dayGainperVal;

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof DecimalNumberTextView) {
            final DecimalNumberTextView temp = (DecimalNumberTextView) evt.getSource();
            final double nv = Double.parseDouble(evt.getNewValue().toString());
            final double ov = Double.parseDouble(evt.getOldValue().toString());
            temp.setTextColor(Color.WHITE);
            // In this branch a rise from 10 to 12 picks up_background, while an equal or lower
            // value picks down_background.
            if (nv > ov) {
                temp.setBackgroundResource(R.drawable.up_background);
            } else {
                temp.setBackgroundResource(R.drawable.down_background);
            }
            CountDownTimer c = new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // The widget keeps only its latest timer, so when a newer change restarts the
                    // flash, an older timer that finishes does nothing. The flash therefore always
                    // lasts three seconds from the last change.
                    if (temp.getTimer() == this) {
                        temp.setBackgroundColor(temp.getResources().getColor(R.color.transparent));
                        // After the flash, a negative value gets the down colour and any other
                        // value gets the theme's TextCustomColor.
                        if (nv < 0) {
                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                        } else {
                            int color = Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor);
                            temp.setTextColor(color);
                        }
                        temp.requestLayout();
                    }

                }
            };
            temp.setTimer(c);
            c.start();

        }
        else if (evt.getSource() instanceof DecimalNumberTextViewWithMinus) {
            // This branch handles widgets that are not matched by the DecimalNumberTextView check
            // above.
            final DecimalNumberTextViewWithMinus temp = (DecimalNumberTextViewWithMinus) evt.getSource();
            final double nv = Double.parseDouble(evt.getNewValue().toString());
            final double ov = Double.parseDouble(evt.getOldValue().toString());
            temp.setTextColor(Color.WHITE);
            if (nv > ov) {
                temp.setBackgroundResource(R.drawable.down_background);
            } else {
                temp.setBackgroundResource(R.drawable.down_background);
            }
            CountDownTimer c = new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (temp.getTimer() == this) {
                        temp.setBackgroundColor(temp.getResources().getColor(R.color.transparent));
                        // In this branch the resting colour has three cases, e.g. -3 gets the down
                        // colour, 5 gets the up colour and 0 gets TextCustomColor.
                        if (nv < 0) {
                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                        } else if (nv > 0) {
                            temp.setTextColor(temp.getResources().getColor(R.color.upColor));
                        } else {
                            int color = Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor);
                            temp.setTextColor(color);
                        }
                        temp.requestLayout();
                    }

                }
            };
            temp.setTimer(c);
            c.start();

        }

    }

	/* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItem(int)
	 */
    @Override
    public PositionResponse getItem(int position) {
        // An index at or past the end of the list returns null instead of throwing.
        if (position < positionList.size()) {
            return positionList.get(position);
        } else {
            return null;
        }
    }
}
