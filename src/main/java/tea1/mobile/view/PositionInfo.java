/*
 * Shows one portfolio position in a dialog, with its prices, costs, gains and portfolio weight,
 * and opens buy or sell order dialogs for it. newInstance stores the position and the portfolio's
 * total market value, and onCreateView derives every figure from quantity, market price, average
 * cost and open price. The fragment listens to its own number views, so each change briefly
 * flashes green or red, and it also listens to Messages.positionPricing. A pricing pulse posts
 * modifyInfo, which copies the latest trade price from User.watchListResults into the position and
 * recomputes the figures. The pricing listener added in onCreateView is removed in onDestroyView.
 */
package tea1.mobile.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.MessagUtil.Messages;
import tea1.mobile.Result.ObjectChange;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.PositionResponse;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.component.AddUpdateICSOrder;
import tea1.mobile.view.component.AddUpdateOrderDialog;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.control.teaDialogFragment;

public class PositionInfo extends teaDialogFragment  implements PropertyChangeListener {

	/**
	 * Set only by newInstance and read throughout; modifyInfo overwrites its market price with
	 * each pricing update.
	 */
	PositionResponse positionItem ;
	private TextView stockName,
			reuterCode,
			custodianId,
			custodianName,
			currency,
			quantityVal,
			avgCostVal;
	private DecimalNumberTextView marketValue,
			totalCostVal;
	private DecimalNumberTextViewWithMinus gainVal, gainperVal, dayGainVal, dayGainperVal;
	private DecimalNumberTextView  mrktPriceVal,weightVal;
	private TextView gainLbl, dayGainLbl, gainSp, dayGainSp;

	/**
	 * Each formatter forces English digit grouping and decimal separators, whatever the device
	 * locale; onCreateView applies the patterns.
	 */
	DecimalFormat numberFormatter = (DecimalFormat)DecimalFormat.getInstance(Locale.ENGLISH);
	DecimalFormat formatter = (DecimalFormat)DecimalFormat.getInstance(Locale.ENGLISH);

	private Toolbar toolbar;
	/**
	 * Portfolio total used as the denominator of the weight percentage; it is fixed when
	 * newInstance is called and nothing in this class updates it.
	 */
	private double totalMrkValue;

	/**
	 * Created with the fragment, so its posted work runs on the thread that built the fragment,
	 * not on the thread that sends the pricing event.
	 */
	Handler handler = new Handler();


	// the last parameter is not used
	public static PositionInfo newInstance(PositionResponse positionItem, double totalMrkVal, double totalPrevMrkVal) {
		// The values are put straight into fields, and onCreateView reads positionItem without a
		// null check, so instances must come from this factory.
		PositionInfo instance = new PositionInfo();
		instance.positionItem = positionItem;
		instance.totalMrkValue = totalMrkVal;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Whole-number grouping for the quantity, e.g. 12500 becomes "12,500"; formatter shows
		// three decimals, e.g. 12.5 becomes "12.500".
		DecimalFormat Formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
		Formatter.applyPattern("###,###");

		numberFormatter.applyPattern("##");
		formatter.applyPattern("#,##0.000;-#,##0.000");
		View rootView = inflater.inflate(R.layout.fragement_position_info,
				container, false);



		stockName =  (TextView)  rootView.findViewById(R.id.stockName);
        reuterCode =  (TextView)  rootView.findViewById(R.id.reuterCode);
        custodianId =  (TextView)  rootView.findViewById(R.id.custodianId);
        custodianName =  (TextView)  rootView.findViewById(R.id.custodianName);
        currency =  (TextView)  rootView.findViewById(R.id.Currency);
        quantityVal =  (TextView)  rootView.findViewById(R.id.QuantityVal);
		mrktPriceVal =  (DecimalNumberTextView)  rootView.findViewById(R.id.MrktPriceVal);
        avgCostVal =  (TextView)  rootView.findViewById(R.id.AvgCostVal);
		totalCostVal =  (DecimalNumberTextView)  rootView.findViewById(R.id.totalCostVal);
		marketValue =  (DecimalNumberTextView)  rootView.findViewById(R.id.MrktValueVal);
		gainVal = (DecimalNumberTextViewWithMinus)rootView.findViewById(R.id.glval);
		gainperVal = (DecimalNumberTextViewWithMinus)rootView.findViewById(R.id.glperval);
		gainperVal.setHasBrakets(true);
		dayGainVal = (DecimalNumberTextViewWithMinus)rootView.findViewById(R.id.dayGLval);
		dayGainperVal = (DecimalNumberTextViewWithMinus)rootView.findViewById(R.id.dayGLperval);
		dayGainperVal.setHasBrakets(true);
		gainLbl = (TextView)rootView.findViewById(R.id.gainLbl);
		dayGainLbl = (TextView)rootView.findViewById(R.id.dayGainLbl);
		gainSp = (TextView) rootView.findViewById(R.id.sp5);
		dayGainSp = (TextView) rootView.findViewById(R.id.sp6);

		weightVal = (DecimalNumberTextView)rootView.findViewById(R.id.weightVal);
		weightVal.setHasPercentage(true);

		toolbar = (Toolbar)rootView.findViewById(R.id.positionInfoToolBar);

		toolbar.setTitle(R.string.title_activity_position);
        // Back navigation marks the positions screen as both the current and the previous fragment
        // before closing this dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.prevCurrentFragment = R.id.getPosition;
                MainActivity.currentFragment = R.id.getPosition;
                PositionInfo.this.dismiss();
            }
        });

		stockName.setText(positionItem.getStockname());
		reuterCode.setText(positionItem.getReuterCode());
		custodianId.setText(positionItem.getCustodianid());
		custodianName.setText(positionItem.getCustodianname());
		currency.setText(positionItem.getCurr_abb());
		// Quantity, market price and average cost are parsed from strings, so a non-numeric value
		// throws here and the view is not created.
		quantityVal.setText(Formatter.format(Double.parseDouble(positionItem.getQuantity())));
		// ICS accounts show the market price with four decimals; all other accounts show three.
		if (User.selectedAccountIsICS)
			mrktPriceVal.setFourDigitPrice(true);
		else
			mrktPriceVal.setThreeDigitPrice(true);
		mrktPriceVal.setText(formatter.format(Double.parseDouble(positionItem.getMarketprice())));
		avgCostVal.setText(formatter.format(Double.parseDouble(positionItem.getAveragecost())));


		// Example: Q=100, P=12.5, UC=10, OP=12 gives MV=1250, TC=1000 and DPA=1200, so the gain is
		// 250 and the day gain is 50.
		Double
		Q = Double.parseDouble(positionItem.getQuantity()),
		P = Double.parseDouble(positionItem.getMarketprice()),
		UC = Double.parseDouble(positionItem.getAveragecost()),
		OP = Double.parseDouble(positionItem.getOpenprice()),
		MV = Q*P,
		TC = Q*UC,
		DPA = Q*OP;


		marketValue.setText(MV+"");
		totalCostVal.setText(TC+"");
		// Non-ICS accounts show the gain and day-gain rows. ICS accounts hide them, together with
		// their labels and spacers, and show only the weight.
		if (!User.selectedAccountIsICS) {

			gainVal.setVisibility(View.VISIBLE);
			gainperVal.setVisibility(View.VISIBLE);
			dayGainVal.setVisibility(View.VISIBLE);
			dayGainperVal.setVisibility(View.VISIBLE);
			// With no market value, every derived field shows "0.0", so neither percentage is
			// divided by zero.
			if (MV == 0.0) {
				gainVal.setText("0.0");
				gainperVal.setText("0.0");
				dayGainVal.setText("0.0");
				dayGainperVal.setText("0.0");
				weightVal.setText("0.0");
			} else {

				// Negative values get a transparent background and the down color, positive values
				// the up color, and zero the theme's text color. The same rule is used for all
				// four gain fields.
				if ((MV - TC) < 0) {
					gainVal.setBackgroundColor(gainVal.getResources().getColor(R.color.transparent));
					gainVal.setTextColor(gainVal.getResources().getColor(R.color.downColor));
				} else if ((MV - TC) > 0) {
					gainVal.setTextColor(gainVal.getResources().getColor(R.color.upColor));
				}else{
					gainVal.setTextColor(Utils.getAttributeColor(gainVal.getContext(), R.attr.TextCustomColor));
				}

				double perGain;
				// A zero total cost gives 0% instead of a division by zero. Dividing by the
				// absolute cost keeps the sign of the gain, so a short position with negative cost
				// still reads as a loss when MV - TC is negative. Example: (1250 - 1000) / 1000 *
				// 100 = 25.
				if (TC == 0.0) {
					perGain = 0.0;
				} else {
					perGain = ((MV - TC) / Math.abs(TC)) * 100;
				}

				if (perGain < 0) {
					gainperVal.setBackgroundColor(gainperVal.getResources().getColor(R.color.transparent));
					gainperVal.setTextColor(gainperVal.getResources().getColor(R.color.downColor));
				} else if (perGain > 0) {
					gainperVal.setTextColor(gainperVal.getResources().getColor(R.color.upColor));
				} else {
					gainperVal.setTextColor(Utils.getAttributeColor(gainperVal.getContext(), R.attr.TextCustomColor));
				}

				gainVal.setText((MV - TC) + "");
				gainperVal.setText(perGain + "");

				double  DPP;
				if (DPA == 0.0) {
					DPP = 0.0;
				} else {
					// Day gain is measured against quantity times open price. Example: (1250 -
					// 1200) / 1200 * 100 ≈ 4.17.
					DPP = ((MV - DPA) / Math.abs(DPA)) * 100;
				}
				if ((MV - DPA) < 0) {
					dayGainVal.setBackgroundColor(dayGainVal.getResources().getColor(R.color.transparent));
					dayGainVal.setTextColor(dayGainVal.getResources().getColor(R.color.downColor));
				} else if ((MV - DPA) > 0) {
					dayGainVal.setTextColor(dayGainVal.getResources().getColor(R.color.upColor));
				}else{
					dayGainVal.setTextColor(Utils.getAttributeColor(dayGainVal.getContext(), R.attr.TextCustomColor));
				}

				if (DPP < 0) {
					dayGainperVal.setBackgroundColor(dayGainperVal.getResources().getColor(R.color.transparent));
					dayGainperVal.setTextColor(dayGainperVal.getResources().getColor(R.color.downColor));
				} else if (DPP > 0) {
					dayGainperVal.setTextColor(dayGainperVal.getResources().getColor(R.color.upColor));
				} else {
					dayGainperVal.setTextColor(Utils.getAttributeColor(dayGainperVal.getContext(), R.attr.TextCustomColor));
				}

				dayGainVal.setText((MV - DPA) + "");
				dayGainperVal.setText(DPP + "");

				// Weight is this position's share of the portfolio total. Example: MV=1250 with a
				// total of 5000 gives 25. A negative market value shows "0".
				if (MV > 0) {
					weightVal.setText((MV / totalMrkValue) * 100 + "");
				} else {
					weightVal.setText("0");
				}
			}
		}else {
			gainVal.setVisibility(View.GONE);
			gainperVal.setVisibility(View.GONE);
			dayGainVal.setVisibility(View.GONE);
			dayGainperVal.setVisibility(View.GONE);
			gainLbl.setVisibility(View.GONE);
			dayGainLbl.setVisibility(View.GONE);
			gainSp.setVisibility(View.GONE);
			dayGainSp.setVisibility(View.GONE);

			if (MV == 0.0) {
				weightVal.setText("0.0");
			} else {

				if(MV > 0){
					weightVal.setText((MV/totalMrkValue)*100+"");
				}else{
					weightVal.setText("0");
				}
			}
		}


		// Clearing the listeners before adding this fragment means each view reports only to the
		// current fragment, and only once, even if the view is created again.
		mrktPriceVal.removeAllPropertyChangeListeners();
		mrktPriceVal.addPropertyChangeListener(this);

		marketValue.removeAllPropertyChangeListeners();
		marketValue.addPropertyChangeListener(this);

		totalCostVal.removeAllPropertyChangeListeners();
		totalCostVal.addPropertyChangeListener(this);

		gainVal.removeAllPropertyChangeListeners();
		gainVal.addPropertyChangeListener(this);

		gainperVal.removeAllPropertyChangeListeners();
		gainperVal.addPropertyChangeListener(this);

		dayGainVal.removeAllPropertyChangeListeners();
		dayGainVal.addPropertyChangeListener(this);

		dayGainperVal.removeAllPropertyChangeListeners();
		dayGainperVal.addPropertyChangeListener(this);

		weightVal.removeAllPropertyChangeListeners();
		weightVal.addPropertyChangeListener(this);

		// WatchListService pulses this after merging each watch-list push into User.watchListResults.
		Messages.positionPricing.addPropertyChangeListener(this);




		Button buyBtn=(Button) rootView.findViewById(R.id.BuyBtn) ;
		Button saleBtn=(Button) rootView.findViewById(R.id.SellBtn) ;

		// Both order buttons are disabled for buy-to-cover positions and whenever the user's mist
		// status is anything but MIST_VALID.
		if(positionItem.isBuyToCover() || ! User.mistStatus.equals(User.MIST_VALID)){
			buyBtn.setEnabled(false);
			saleBtn.setEnabled(false);
		}else {
			buyBtn.setEnabled(true);
			saleBtn.setEnabled(true);
		}

		buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A short position can only be traded from a short account; otherwise only a toast
				// is shown and no dialog opens.
				if(positionItem.isShort() && !User.selectedAccountIsShort){
					Toast.makeText(v.getContext(), v.getResources().getString(R.string.ShortAccountsOnly), Toast.LENGTH_LONG).show();
				}
				else
				if(User.selectedAccountIsICS){
					// The static count is checked for zero and then incremented after the dialog
					// is added, so while it stays above zero, repeated taps open nothing. Side 1
					// means buy here, and 2 in the sell handler means sale.
					if (AddUpdateICSOrder.count ==  0) {
						FragmentManager fragmentManager = getActivity().getFragmentManager();
						AddUpdateICSOrder madd_order = AddUpdateICSOrder.
								newInstance(AddUpdateICSOrder.AddOrderWithICS,positionItem.getStockTradeId(),positionItem.getStockname(), 1); //buy
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						fragmentTransaction.add(android.R.id.content, madd_order).addToBackStack(null).commit();
						AddUpdateICSOrder.count++;
					}
				}else
				if (AddUpdateOrderDialog.count == 0) {
					FragmentManager fragmentManager = getActivity()
							.getFragmentManager();
					AddUpdateOrderDialog madd_order = AddUpdateOrderDialog
							.newInstance(3, R.id.getPosition, positionItem.getIsincode(),
									positionItem.getStockname(), positionItem.getCustodianid(), 1, positionItem.isShort()); //buy
					madd_order.setPrevFragment(R.id.getWatchList);

					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					fragmentTransaction.add(android.R.id.content, madd_order).addToBackStack(null).commit();
					AddUpdateOrderDialog.count++;
				}

				

			}
		});
		saleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(positionItem.isShort() && !User.selectedAccountIsShort){
					Toast.makeText(v.getContext(), v.getResources().getString(R.string.ShortAccountsOnly), Toast.LENGTH_LONG).show();
				}	
				else
				if(User.selectedAccountIsICS){
					if (AddUpdateICSOrder.count ==  0) {
						FragmentManager fragmentManager = getActivity().getFragmentManager();
						AddUpdateICSOrder madd_order = AddUpdateICSOrder.
								newInstance(AddUpdateICSOrder.AddOrderWithICS,positionItem.getStockTradeId(),positionItem.getStockname(), 2); //sale
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						fragmentTransaction.add(android.R.id.content, madd_order).addToBackStack(null).commit();
						AddUpdateICSOrder.count++;
					}
				}else	
					if (AddUpdateOrderDialog.count == 0) {
						FragmentManager fragmentManager = getActivity()
								.getFragmentManager();
						AddUpdateOrderDialog madd_order = AddUpdateOrderDialog
								.newInstance(3, R.id.getPosition, positionItem.getIsincode(),
										positionItem.getStockname(), positionItem.getCustodianid(), 2, positionItem.isShort()); //sale
						madd_order.setPrevFragment(R.id.getWatchList);

						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction
								.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						fragmentTransaction.add(android.R.id.content, madd_order)
								.addToBackStack(null).commit();
						AddUpdateOrderDialog.count++;
					}

			}
		});


		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Removes the pricing listener added in onCreateView; without this, the shared Messages
		// object would keep calling a fragment whose views are gone.
		Messages.positionPricing.removePropertyChangeListener(this);
		super.onDestroyView();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {

		// Handles three kinds of event source: plain number views, number views that show a minus
		// sign, and anything else, which is treated as an ObjectChange pricing pulse.
		if (evt.getSource() instanceof DecimalNumberTextView){


			final DecimalNumberTextView temp = (DecimalNumberTextView)evt.getSource();

			// The first value set on a view has no previous value to compare with, so it is not
			// flashed.
			if (evt.getNewValue() == null || evt.getNewValue().toString().equals("")
					|| evt.getOldValue() == null || evt.getOldValue().toString().equals(""))
				return;

			final double newValue = Double.parseDouble(evt.getNewValue().toString());
			double oldValue = Double.parseDouble(evt.getOldValue().toString());

			// While highlighted, the text is white on an up background for a rise, a down
			// background for a fall, or a transparent one when the value is unchanged.
			temp.setTextColor(Color.WHITE);
			if (newValue > oldValue) {
				temp.setBackgroundResource(R.drawable.up_background);
			}else if (newValue < oldValue) {
				temp.setBackgroundResource(R.drawable.down_background);
			}else {
				temp.setBackgroundResource(R.drawable.transparent);
			}



			// restore the normal colors after the highlight period
			CountDownTimer timer = new CountDownTimer(3000L, 1000) {
				@Override
				public void onTick(long arg0) {
				}

				@Override
				public void onFinish() {
					// Each change gives the view a new timer, so an older timer finishing after a
					// newer change finds another timer stored and leaves the newer highlight
					// alone.
					if (temp.getTimer() == this) {
						// Plain number views keep no up color: after the highlight, negative
						// values turn to the down color and all others to the theme color.
						temp.setBackgroundColor(temp.getDefaultBackgroundColor());
						if (newValue < 0) {
							temp.setTextColor(temp.getResources().getColor(R.color.downColor));
						}else {
							temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
						}
						temp.requestLayout();
					}
				}
			};
			temp.setTimer(timer);
			timer.start();
		}
		else if (evt.getSource() instanceof DecimalNumberTextViewWithMinus){
			final DecimalNumberTextViewWithMinus temp = (DecimalNumberTextViewWithMinus)evt.getSource();

			if (evt.getNewValue() == null || evt.getNewValue().toString().equals("")
					|| evt.getOldValue() == null || evt.getOldValue().toString().equals(""))
				return;

			final double newValue = Double.parseDouble(evt.getNewValue().toString());
			double oldValue = Double.parseDouble(evt.getOldValue().toString());

			temp.setTextColor(Color.WHITE);
			if (newValue > oldValue) {
				temp.setBackgroundResource(R.drawable.up_background);
			}else if (newValue < oldValue) {
				temp.setBackgroundResource(R.drawable.down_background);
			}else {
				temp.setBackgroundResource(R.drawable.transparent);
			}



			CountDownTimer timer = new CountDownTimer(3000L, 1000) {
				@Override
				public void onTick(long arg0) {
				}

				@Override
				public void onFinish() {
					if (temp.getTimer() == this) {
						// Minus-capable views return to a transparent background and to the same
						// down, up or theme color as the initial render, based on the sign of the
						// new value.
						temp.setBackgroundColor(temp.getResources().getColor(R.color.transparent));
						if (newValue < 0) {
							temp.setTextColor(temp.getResources().getColor(R.color.downColor));
						}else if (newValue > 0) {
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
		}else {


			// Any other source is cast to ObjectChange, so an unrelated source type would throw a
			// ClassCastException here.
			ObjectChange newEvent = (ObjectChange) evt.getSource();

			String chanId = newEvent.getId();


			// only pricing updates refresh the position values
			if (chanId == null || !chanId.equals("positionpricing"))
				return;

			// The recalculation is posted rather than run in place, so views are only touched on
			// the handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					modifyInfo();
				}

			});
		}

	}
	private void modifyInfo(){
		try {
			// Reads the shared watch-list results; if no entry matches this position's ISIN, the
			// old price stays and the figures are recomputed unchanged.
			List<WatchListResult> sharedPricingResults = User.watchListResults;
			if(sharedPricingResults.isEmpty()){
				return;
			}


			for (WatchListResult sharedPricingResult : sharedPricingResults) {
				if (sharedPricingResult.getStockisin().equals(positionItem.getIsincode())) {
					// Only the first match is used. A missing last trade price becomes "0", which
					// makes MV zero and resets the gains to "0.0".
					positionItem.setMarketprice(sharedPricingResult.getLasttradeprice() != null ? sharedPricingResult.getLasttradeprice().toString() : "0");
					break;
				}
			}
			Double
					Q = Double.parseDouble(positionItem.getQuantity()),
					P = Double.parseDouble(positionItem.getMarketprice()),
					UC = Double.parseDouble(positionItem.getAveragecost()),
					OP = Double.parseDouble(positionItem.getOpenprice()),
					MV = Q*P,
					TC = Q*UC,
					DPA = Q*OP;

			
			// Unlike onCreateView, the refreshed price is written unformatted, and the gain fields
			// are updated even when an ICS account has them hidden.
			mrktPriceVal.setText(P+"");
            if (MV == 0.0) {
				gainVal.setText("0.0");
				gainperVal.setText("0.0");
				dayGainVal.setText("0.0");
				dayGainperVal.setText("0.0");
                weightVal.setText("0.0");
            }else {


				double perGain;
				if (TC == 0.0) {
					perGain = 0.0;
				} else {
					perGain = ((MV - TC) / Math.abs(TC)) * 100;
				}

				marketValue.setText(MV+"");
				totalCostVal.setText(TC+"");
				gainVal.setText((MV - TC) + "");
				gainperVal.setText(perGain + "");

				double DPP;
				if (DPA == 0.0) {
					DPP = 0.0;
				} else {
					DPP = ((MV - DPA) / Math.abs(DPA)) * 100;
				}

				dayGainVal.setText((MV - DPA) + "");
				dayGainperVal.setText(DPP + "");

				// Here a negative market value produces a negative weight, where onCreateView
				// would show "0"; the total is still the one given to newInstance.
				weightVal.setText((MV / totalMrkValue) * 100 + "");
			}
		} catch (Exception e) {
			// Parse failures and any other error only print a stack trace, leaving the fields as
			// they were before this refresh.
			e.printStackTrace();
		}
	}
	

}
