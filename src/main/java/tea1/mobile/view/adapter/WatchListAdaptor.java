/*
 * Backs a swipeable stock watch list in which each WatchListResult becomes a row showing prices,
 * volumes and change figures, with buy, sell and info buttons and a tap-to-expand details area.
 * Rows are inflated once per stock ISIN and kept in a static map that all adapter instances share,
 * so getView hands back the cached row and only refreshes its text. The numeric views in each row
 * report value changes to this adapter as property-change events. propertyChange then flashes the
 * changed field with an up or down background for three seconds before restoring its resting
 * colour. Each flash timer is stored on its view, and only the newest timer may restore that view.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.QuotesFragment;
import tea1.mobile.view.component.AddUpdateOrderDialog;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.control.NumberTextView;
import tea1.mobile.view.control.NumberTextViewWithK;

/**
 * The adapter registers itself as the PropertyChangeListener of every numeric view it inflates, so
 * all value-change events from its rows come back to propertyChange below.
 */
public class WatchListAdaptor extends ArraySwipeAdapter<WatchListResult>  implements PropertyChangeListener {

    int defaultTextColor = R.attr.TextCustomColor;
    /**
     * Row cache keyed by stock ISIN. Because it is static, every adapter instance reads and writes
     * the same map, and a row stays cached until the constructor clears the map or deleteFromViews
     * removes its key.
     */
    public static HashMap<String, View> views=new HashMap<String,View>();
	private final Activity context;
	/**
	 * getView and getCount both read this list rather than the array held by the superclass, so
	 * replacing it through setListItems is enough to change what the list shows.
	 */
	CopyOnWriteArrayList<WatchListResult> watchlist;
	public  List<WatchListResult> orig;
	int tictimes;
	/**
	 * Overwritten on every getView call with the tag of the row being bound; it only describes
	 * that row until the next call.
	 */
	ViewHolder holder;
	final Handler handler = new Handler();
	DecimalFormat numberFormatter=new DecimalFormat("###,###");
    DecimalFormat decimalFormatter=new DecimalFormat("#,##0.00;(#,##0.00)");
	/**
	 * Child views of one watchlistrow layout, looked up once at inflation and stored as the row
	 * view's tag so later binds skip findViewById.
	 */
	static class ViewHolder {
		TextView stockvalue;
		DecimalNumberTextView lastpricevalue;
		DecimalNumberTextView closepricevalue;
		DecimalNumberTextViewWithMinus perecntagevalue;
        TextView percentageSign;
		DecimalNumberTextViewWithMinus changevalue;
		NumberTextViewWithK askvolume;
		DecimalNumberTextView askprice;
		DecimalNumberTextView bidprice;
		NumberTextViewWithK bidvolume;

        ImageView expendBtn;

        RelativeLayout watchListItemLayout;
        SwipeLayout watchListItemSwipwLayout;

        Button sellBtn, buybtn;
        ImageButton infoBtn;
        RelativeLayout moreDetailsLayout;

    }

	/**
	 * The list is handed to the superclass and also kept in watchlist, which getView and getCount
	 * use.
	 */
	public WatchListAdaptor(Activity context, CopyOnWriteArrayList<WatchListResult> watchlist, boolean  visible) {
        super(context, R.layout.watchlistrow, watchlist);
        
		this.context = context;
		
		this.watchlist = watchlist;
		// The cache is static, so clearing it here discards rows inflated for any earlier adapter
		// and forces the first getView for each stock to inflate fresh.
		this.views.clear();
	}

	/**
	 * Tells the swipe library which view inside each row is the swipe layout; the same id is used
	 * below as the tap target that expands the details area.
	 */
	@Override
	public int getSwipeLayoutResourceId(int i) {
		return R.id.WatchListItemLinearLayout;
	}
	  private class ChangesTask extends AsyncTask{
			private PropertyChangeEvent event;
			private TextView  orgtemp;
		    int backgroundID;
		    int colorId;
		    CountDownTimer maintimer;
		    double newValue;
		    ChangesTask(PropertyChangeEvent event){
			    this.event=event;
			    this.orgtemp=(TextView) event.getSource();
				    

			  }
			@Override
			protected Object doInBackground(Object[] arg0) {
				if (event.getSource() instanceof DecimalNumberTextView) {
			        final DecimalNumberTextView temp = (DecimalNumberTextView) event.getSource();
			        try {
			            if(event.getNewValue()!=null&&!event.getNewValue().toString().equals("")&&event.getOldValue()!=null&&!event.getOldValue().toString().equals("")){
			                final double newValue=Double.parseDouble(event.getNewValue().toString());
			                double oldValue=Double.parseDouble(event.getOldValue().toString());
			                if (newValue!=oldValue){
			                	colorId=Color.WHITE;
			                	if(newValue>oldValue){
			           		        backgroundID=R.drawable.up_background;
			                	  }
			                	else{
			                		  backgroundID=R.drawable.down_background;
			                	 }
				                	  
					                publishProgress();
					                
					                maintimer = new CountDownTimer(3*1000, 1000) {
			                		    public void onTick(long millisUntilFinished) {
			                		    }
				
			                		    public void onFinish() {
			                		    	if(temp.getTimer()==this){
			    									temp.setBackgroundResource(R.drawable.transparent_background);
			    			                        if (newValue< 0) {
			    			                            temp.setTextColor(getContext().getResources().getColor(R.color.downColor));
			    				                    } else{
			    				                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(),R.attr.TextCustomColor));
			    				                    }
			    				                    temp.requestLayout();
			    								}

			                		    }
			                		};
							        maintimer.start();
							        orgtemp=temp;
			                }
			            }
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
			    }
		           else
		           if (event.getSource() instanceof NumberTextView) {
		        	   final NumberTextView temp = (NumberTextView) event.getSource();
			               try {
			                   if(event.getNewValue()!=null&&!event.getNewValue().toString().equals("")&&event.getOldValue()!=null&&!event.getOldValue().toString().equals("")){
			                       final long newValue=Long.parseLong(event.getNewValue().toString());
			                       long oldValue=Long.parseLong(event.getOldValue().toString());
			                       if (newValue!=oldValue){
					                    colorId=Color.WHITE;
				                    	if(newValue>oldValue){
						               		backgroundID=R.drawable.up_background;
				                    	  }
				                    	else{
				                    		backgroundID=R.drawable.down_background;
				                    	}
					                    
								        		maintimer = new CountDownTimer(3*1000, 1000) {

						                		    public void onTick(long millisUntilFinished) {
						                		    }

						                		    public void onFinish() {
						                		    	if(temp.getTimer()==this){
						                		    		if (newValue< 0) {
										                    	temp.setTextColor(temp.getResources().getColor(R.color.downColor));
											                }
										                    else{
										                    	temp.setTextColor(Utils.getAttributeColor(temp.getContext(),R.attr.TextCustomColor));
										                    }
						                		    		temp.setBackgroundResource(R.drawable.transparent_background);				
										                    temp.requestLayout();
									
						                		    	}

						                		    }
						                		};
										        
				                        orgtemp=temp;
										        maintimer.start();

			                       }
			                   }
			               } catch (Exception e) {
			                   e.printStackTrace();
			               }
		           }
		           else
			           if (event.getSource() instanceof NumberTextViewWithK) {
			        	   NumberTextViewWithK temp = (NumberTextViewWithK) event.getSource();
				               try {
				                   if(event.getNewValue()!=null&&!event.getNewValue().toString().equals("")&&event.getOldValue()!=null&&!event.getOldValue().toString().equals("")){
				                       long newValue=(long)Double.parseDouble(event.getNewValue().toString());
				                       long oldValue=(long)Double.parseDouble(event.getOldValue().toString());
				                       if (newValue!=oldValue){
								                    	colorId=Color.WHITE;
					                            	if(newValue>oldValue){
							               		        backgroundID=R.drawable.up_background;
					                            	  }
					                            	else{
					                        		  backgroundID=R.drawable.down_background;
					                            	 }
											
									                  
				                        orgtemp=temp;
									                
				                       }
				                   }
				               } catch (Exception e) {
				                   e.printStackTrace();
				               }
			           }
		    return orgtemp;
			}
			  @Override
		        protected void onPostExecute(Object result) {
		            super.onPostExecute(result);
		            orgtemp.setTextColor(colorId);
		            orgtemp.setBackgroundResource(backgroundID);
                if (event.getSource() instanceof DecimalNumberTextView) {
                    maintimer=new CountDownTimer(3 * 1000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (((DecimalNumberTextView) orgtemp).getTimer() == this) {
                                if (newValue < 0) {
                                    orgtemp.setTextColor(orgtemp.getResources().getColor(R.color.downColor));
                                } else {
                                    orgtemp.setTextColor(Utils.getAttributeColor(orgtemp.getContext(),R.attr.TextCustomColor));
                                }
                                orgtemp.setBackgroundResource(R.drawable.transparent_background);
                                orgtemp.requestLayout();
                            }

                        }
                    };
                    ((DecimalNumberTextView) orgtemp).setTimer(maintimer);
                } else if (event.getSource() instanceof NumberTextView) {
                    maintimer=new CountDownTimer(3 * 1000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (((NumberTextView) orgtemp).getTimer() == this) {
                                if (newValue < 0) {
                                    orgtemp.setTextColor(orgtemp.getResources().getColor(R.color.downColor));
                                } else {
                                    orgtemp.setTextColor(Utils.getAttributeColor(orgtemp.getContext(),R.attr.TextCustomColor));
                                }
                                orgtemp.setBackgroundResource(R.drawable.transparent_background);
                                orgtemp.requestLayout();
                            }

                        }
                    };
                    ((NumberTextView) orgtemp).setTimer(maintimer);
                } else if (event.getSource() instanceof NumberTextViewWithK) {
                    maintimer=new CountDownTimer(3 * 1000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (((NumberTextViewWithK) orgtemp).getTimer() == this) {
                                if (newValue < 0) {
                                    orgtemp.setTextColor(orgtemp.getResources().getColor(R.color.downColor));
                                } else {
                                    orgtemp.setTextColor(Utils.getAttributeColor(orgtemp.getContext(),R.attr.TextCustomColor));
                                }
                                orgtemp.setBackgroundResource(R.drawable.transparent_background);
                                orgtemp.requestLayout();
                            }

                        }
                    };
                    ((NumberTextViewWithK) orgtemp).setTimer(maintimer);
                } else if (event.getSource() instanceof DecimalNumberTextViewWithMinus) {
                    maintimer=new CountDownTimer(3 * 1000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (((DecimalNumberTextViewWithMinus) orgtemp).getTimer() == this) {
                                if (newValue < 0) {
                                    orgtemp.setTextColor(orgtemp.getResources().getColor(R.color.downColor));
                                } else {
                                    orgtemp.setTextColor(Utils.getAttributeColor(orgtemp.getContext(),R.attr.TextCustomColor));
                                }
                                orgtemp.setBackgroundResource(R.drawable.transparent_background);
                                orgtemp.requestLayout();
                            }

                        }
                    };
                    ((DecimalNumberTextViewWithMinus) orgtemp).setTimer(maintimer);
                }
                maintimer.start();
		        }
		  }
	/**
	 * Ignores the recycled view passed in by the list. It returns the row cached for the item's
	 * ISIN, inflating and wiring a new one first when needed, and then writes the item's current
	 * values into that row's views.
	 */
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
        // colours are only applied to a freshly inflated row
        boolean newRow = false;
		// A cached row is reused only if one exists for this ISIN and it sits under the same root
		// view as the list asking for it; otherwise a new row is inflated and replaces the map
		// entry. An empty map short-circuits straight to inflation.
		if (views.size()>0&&views.containsKey(watchlist.get(position).getStockisin())&&views.get((watchlist.get(position)).getStockisin()).getRootView() == parent.getRootView() ){
				
		
		}
		else{
	    	    // Captured by the button listeners below, so each button acts on the item that was
	    	    // at this position when the row was inflated.
	    	    final WatchListResult watchlistitem = watchlist.get(position);
		        // Inflating with a null root means the row gets no layout params from the list at
		        // this point; the list supplies them when it adds the row.
		        final View rowView = context.getLayoutInflater().inflate(R.layout.watchlistrow , null, true);
				/****** View Holder Object to contain watchlistrow.xml file elements ******/
			    ViewHolder holder1 = new ViewHolder();
                holder1.stockvalue = (TextView) rowView.findViewById(R.id.wstockvalue);
			    holder1.lastpricevalue = (DecimalNumberTextView) rowView
						.findViewById(R.id.lastpricevalue);
				holder1.closepricevalue = (DecimalNumberTextView) rowView
						.findViewById(R.id.closepricevalue);
				holder1.perecntagevalue = (DecimalNumberTextViewWithMinus) rowView
						.findViewById(R.id.perecntagevalue);
				// Marks this view as holding a percentage value, which its own class uses when it
				// formats the text.
				holder1.perecntagevalue.setHasPercentage(true);
                holder1.percentageSign=(TextView)rowView.findViewById(R.id.percentagesign);
				holder1.changevalue = (DecimalNumberTextViewWithMinus) rowView
						.findViewById(R.id.changeValue);
				
				holder1.askvolume = (NumberTextViewWithK) rowView
						.findViewById(R.id.askvolume);
				holder1.askprice = (DecimalNumberTextView) rowView
						.findViewById(R.id.askprice);
				holder1.bidprice = (DecimalNumberTextView) rowView
						.findViewById(R.id.bidprice);
				holder1.bidvolume = (NumberTextViewWithK) rowView
						.findViewById(R.id.bidvolume);

                //for more details layout
                holder1.expendBtn = (ImageButton) rowView .findViewById(R.id.expendBtn);
                holder1.watchListItemLayout = (RelativeLayout) rowView.findViewById(R.id.WatchListItemLinearLayout);
                holder1.moreDetailsLayout = (RelativeLayout) rowView.findViewById(R.id.moreDetailsLayout);
                holder1.sellBtn = (Button) rowView.findViewById(R.id.SellBtn);
                holder1.buybtn = (Button) rowView.findViewById(R.id.BuyBtn);
                holder1.infoBtn = (ImageButton) rowView.findViewById(R.id.infoBtn);
                // Each numeric view notifies this adapter when its value changes; propertyChange
                // reads the view back from the event source to decide how to flash it.
                holder1.askprice.addPropertyChangeListener( this);
                holder1.lastpricevalue.addPropertyChangeListener(this);
                holder1.closepricevalue.addPropertyChangeListener(this);
                holder1.perecntagevalue.addPropertyChangeListener(this);
                //modording for binding To PropertyChange Object
                holder1.askvolume.addPropertyChangeListener(this);
                holder1.askprice.addPropertyChangeListener(this);
                holder1.bidprice.addPropertyChangeListener(this);
                holder1.bidvolume.addPropertyChangeListener(this);
                holder1.changevalue.addPropertyChangeListener(this);

                // Opens the order dialog over the whole activity content with the item's ISIN and
                // REUTER code and the value 1 for the buy button. Adding it to the back stack lets
                // Back close it, and the dialog's static count is raised each time one opens.
                holder1.buybtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        FragmentManager fm = context.
                                getFragmentManager();
                        AddUpdateOrderDialog pfragment = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.WatchListOrder,
                                watchlistitem.getStockisin(),watchlistitem.getREUTER(), 1);
                        pfragment.setPrevFragment(R.id.getWatchList);
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.add(android.R.id.content, pfragment).addToBackStack(null).commit();
                        AddUpdateOrderDialog.count++;
                    }
                });
                // Same as the buy handler except that it passes 2, so the dialog opens for the
                // sell side.
                holder1.sellBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        FragmentManager fm = context.
                                getFragmentManager();
                        AddUpdateOrderDialog pfragment = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.WatchListOrder,
                                watchlistitem.getStockisin(),watchlistitem.getREUTER(), 2);
                        pfragment.setPrevFragment(R.id.getWatchList);
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.add(android.R.id.content, pfragment).addToBackStack(null).commit();
                        AddUpdateOrderDialog.count++;
                    }
                });
                // Opens the quotes screen for this item over the activity content.
                holder1.infoBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The screen opens only while QuotesFragment.count is zero, and this
                        // handler raises the count after opening it, so repeated taps do not stack
                        // a second quotes screen unless other code lowers the count again.
                        if (QuotesFragment.count == 0) {

                            FragmentManager fm = context.
                                    getFragmentManager();
                            QuotesFragment pfragment = QuotesFragment.newInstance(watchlistitem);
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(android.R.id.content, pfragment).addToBackStack(null).commit();
                            QuotesFragment.count++;
                        }
                    }
                });
                // Toggles the row's details area. The clicked view is the item layout itself, so
                // the lookups below search within this row only.
                holder1.watchListItemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        float dpi = v.getResources().getDisplayMetrics().density;
                        // Converts 16dp to pixels, rounding to nearest. For example, a density of
                        // 2.0 gives 16 * 2.0 + 0.5 = 32.5, which truncates to 32 px, and a density
                        // of 1.5 gives 24.5, which becomes 24 px.
                        int pixelsBottom = (int) (16f * dpi + 0.5f);

                        RelativeLayout moreDetails = (RelativeLayout) v.findViewById(R.id.moreDetailsLayout);
                        ImageButton expendBtn = (ImageButton) v .findViewById(R.id.expendBtn);

                        // Expanding shows the details, rotates the arrow 180 degrees, applies the
                        // theme's expandable background and removes the bottom padding. Collapsing
                        // reverses each step, with colour 0 making the background transparent and
                        // the 16dp bottom padding coming back.
                        if (moreDetails.getVisibility() == View.GONE) {
                            moreDetails.setVisibility(View.VISIBLE);
                            RelativeLayout l = (RelativeLayout) v.findViewById(R.id.WatchListItemLinearLayout);
                            l.setBackgroundColor(Utils.getAttributeColor(l.getContext(), R.attr.expendableBackgroundColor));
                            expendBtn.setRotation(180);
                            l.setPadding(0, 0, 0, 0);
                        } else {
                            expendBtn.setRotation(0);
                            moreDetails.setVisibility(View.GONE);
                            RelativeLayout l = (RelativeLayout) v.findViewById(R.id.WatchListItemLinearLayout);
                            l.setBackgroundColor(0);
                            l.setPadding(0, 0, 0, pixelsBottom);
                        }
                    }

                });
                /************  Set holder object to rowView **************/
			    rowView.setTag(holder1);

				// Caching the row under its ISIN is what lets the next getView for the same stock
				// take the reuse branch instead of inflating again.
				views.put(watchlistitem.getStockisin(), rowView); 
				// Only a freshly inflated row gets its resting up, down or neutral colours set
				// below; a cached row keeps whatever colours its flash timers last left.
				newRow = true;
		}
		
	    // parseDouble throws NumberFormatException, which is an IllegalArgumentException and so is
	    // caught below. When that happens, the row returns with only the fields set before the
	    // failure updated.
	    try{
		    // The row always comes from the cache, whether it was found there or just inflated
		    // above, so the view parameter's original value is never used.
		    view = views.get(watchlist.get(position).getStockisin());
		    holder = (ViewHolder) view.getTag();

	  /*********  Take Stock value using Position and set value to views ****/
	   	holder.stockvalue.setText(watchlist.get(position).getStockName());
			// A null last trade price leaves the view's previous text in place instead of clearing
			// it.
			if (watchlist.get(position).getLasttradeprice() != null) {
				holder.lastpricevalue.setText(watchlist.get(position)
						.getLasttradeprice().toString());

			}
			holder.closepricevalue.setText(watchlist.get(position)
					.getCloseprice().toString());
			  final Double closePrice=Double.parseDouble(watchlist.get(position)
						.getCloseprice().toString());
			  // A missing last trade price is treated as no last trade.
			  final double lastTradePrice=watchlist.get(position).getLasttradeprice()==null?0:Double.parseDouble(watchlist.get(position).getLasttradeprice().toString());
			  // Both branches give the same result. A last trade price of zero, or a missing one,
			  // writes 0.0 into the model's percentage and shows "0.0"; any other price shows the
			  // percentage stored on the item.
			  if(holder.perecntagevalue!=null&&!holder.perecntagevalue.getValue().toString().equals("")){
		    	final Double oldPercantage=Double.valueOf(Double.parseDouble(holder.perecntagevalue.getValue().toString()));
			    if (lastTradePrice==0) {
                    watchlist.get(position).setPercentage(0.0);
						holder.perecntagevalue.setText("0.0");
				}
						else{
							holder.perecntagevalue.setText(watchlist.get(position)
						.getPercentage().toString());
						}

				
			}
			  else{
				  if (lastTradePrice==0) {
                      watchlist.get(position).setPercentage(0.0);
					  holder.perecntagevalue.setText("0.0");
					}
					else{
						holder.perecntagevalue.setText(watchlist.get(position)
					.getPercentage().toString());
					}
			  }
					// Setting new text on these views is what makes them fire property-change
					// events, so a changed ask or bid triggers a flash through propertyChange.
					holder.askprice.setText((watchlist.get(position)
							.getAskprice()).toString());
                    holder.bidprice.setText(watchlist.get(position)
					.getBidprice().toString());
					holder.askvolume.setText((watchlist.get(position)
							.getAskvolume()).toString());
					holder.bidvolume.setText(watchlist.get(position)
							.getBidvolume().toString());


				
				
			// The resting colour comes from the sign of the item's percentage: below zero uses the
			// down colour, above zero the up colour, and exactly zero the theme's TextCustomColor.
			// The percent sign view is coloured to match.
			if (newRow){
				
						if (watchlist.get(position).getPercentage() < 0) {
							holder.perecntagevalue
									.setTextColor(getContext().getResources()
										.getColor(R.color.downColor));
                            holder.percentageSign.setTextColor(getContext().getResources()
                                    .getColor(R.color.downColor));
						} else {
							if (watchlist.get(position).getPercentage() > 0) {
								holder.perecntagevalue
										.setTextColor(getContext().getResources()
										.getColor(R.color.upColor));
                                holder.percentageSign.setTextColor(getContext().getResources()
                                        .getColor(R.color.upColor));
								} else {

									holder.perecntagevalue
											.setTextColor(Utils
													.getAttributeColor(holder.perecntagevalue
															.getContext(),
															R.attr.TextCustomColor));
                                holder.percentageSign.setTextColor(Utils
                                        .getAttributeColor(holder.percentageSign
                                                .getContext(),
                                                R.attr.TextCustomColor));
							}
						}
				
			}
            // Stores the percent sign view on the percentage view under the percentagesign key, so
            // propertyChange can find it from the event source and recolour it together with the
            // number.
            holder.perecntagevalue.setTag(R.id.percentagesign,holder.percentageSign);
	    		holder.changevalue.setText(watchlist.get(position)
					.getPRICECHANGEFROMCLOSE().toString());
			
			// The change value's resting colour follows the same rule as the percentage: negative
			// is down, positive is up, and zero takes the theme colour.
			if (newRow){
				
						if (watchlist.get(position).getPRICECHANGEFROMCLOSE()< 0) {
							holder.changevalue
									.setTextColor(getContext().getResources()
											.getColor(R.color.downColor));
						} else {
							if (watchlist.get(position).getPRICECHANGEFROMCLOSE() > 0) {
								holder.changevalue
										.setTextColor(getContext().getResources()
												.getColor(R.color.upColor));
							} else {
								holder.changevalue.setTextColor(Utils
										.getAttributeColor(holder.changevalue
												.getContext(),
												R.attr.TextCustomColor));
							}
			      }
			}
	    }catch(IllegalArgumentException ex){
		}
		// Returns the cached row. If the catch above ran before the row was fetched, this is still
		// the view passed in by the list.
		return view;
	}
    /**
     * Swaps the list that getView and getCount read and asks the list to redraw. The cached rows
     * are kept, so a stock that is still present reuses its existing row.
     */
    public void  setListItems(CopyOnWriteArrayList<WatchListResult> alllist){
        watchlist=alllist;
        notifyDataSetChanged();

    }

    /**
     * Counts the adapter's own list, so the size follows setListItems rather than the superclass's
     * array.
     */
    @Override
    public int getCount() {
        return watchlist.size();
    }

    /**
     * The event source decides the branch, and only the first matching instanceof test runs, so
     * the order of the tests matters for any of these view classes that extends another. Each
     * branch sets white text on an up or down background and then starts a three-second timer
     * whose finish restores the resting colour.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof DecimalNumberTextView) {
            final DecimalNumberTextView temp = (DecimalNumberTextView) evt.getSource();
            try {
                // No flash happens unless both the old and the new value are present and
                // non-empty, which includes the very first value a view receives, since that event
                // has no old value.
                if(evt.getNewValue()!=null&&!evt.getNewValue().toString().equals("")&&evt.getOldValue()!=null&&!evt.getOldValue().toString().equals("")){
                    final double newValue=Double.parseDouble(evt.getNewValue().toString());
                    double oldValue=Double.parseDouble(evt.getOldValue().toString());
                    // Equal values leave the view untouched. Otherwise a higher new value gets the
                    // up background and a lower one the down background.
                    if (newValue!=oldValue){
                        temp.setTextColor(Color.WHITE);
                        if(newValue>oldValue){
                            temp.setBackgroundResource(R.drawable.up_background);
                        }
                        else{
                            temp.setBackgroundResource(R.drawable.down_background);
                        }

                        // Runs for three seconds with one-second ticks that do nothing; only
                        // onFinish has an effect.
                        CountDownTimer timer = new CountDownTimer(3*1000, 1000) {

                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                // The view remembers only its latest timer, so an older timer that
                                // finishes after a newer change does nothing. For example, with
                                // changes at 0 s and 2 s, the first timer ends at 3 s and is
                                // ignored, and the second restores the view at 5 s.
                                if(temp.getTimer()==this){
                                    temp.setBackgroundResource(R.drawable.transparent_background);
                                    // After the flash, a negative value rests in the down colour
                                    // and any other value in the theme's TextCustomColor.
                                    if (newValue< 0) {
                                        temp.setTextColor(getContext().getResources().getColor(R.color.downColor));
                                    } else{
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(),R.attr.TextCustomColor));
                                    }
                                    temp.requestLayout();
                                }

                            }
                        };
                        // Registering the timer before starting it is what makes the check in
                        // onFinish treat this timer as the current one.
                        temp.setTimer(timer);
                        timer.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        if (evt.getSource() instanceof NumberTextView) {
            final NumberTextView temp = (NumberTextView) evt.getSource();
            try {
                if(evt.getNewValue()!=null&&!evt.getNewValue().toString().equals("")&&evt.getOldValue()!=null&&!evt.getOldValue().toString().equals("")){
                    // Values here are parsed as whole numbers, so a string such as "12.5" throws,
                    // the catch below prints it and the view does not flash.
                    final long newValue=Long.parseLong(evt.getNewValue().toString());
                    long oldValue=Long.parseLong(evt.getOldValue().toString());
                    if (newValue!=oldValue){
                        temp.setTextColor(Color.WHITE);
                        if(newValue>oldValue){
                            temp.setBackgroundResource(R.drawable.up_background);
                        }
                        else{
                            temp.setBackgroundResource(R.drawable.down_background);
                        }

                        CountDownTimer timer =new CountDownTimer(3*1000, 1000) {

                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                if(temp.getTimer()==this){
                                    if (newValue< 0) {
                                        temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                    } else{
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(),R.attr.TextCustomColor));
                                    }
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
        else
        if (evt.getSource() instanceof NumberTextViewWithK) {
           final NumberTextViewWithK temp = (NumberTextViewWithK) evt.getSource();
            try {
                if(evt.getNewValue()!=null&&!evt.getNewValue().toString().equals("")&&evt.getOldValue()!=null&&!evt.getOldValue().toString().equals("")){
                    // Values are parsed as decimals and then truncated toward zero before being
                    // compared. For example, 1500.7 and 1500.2 both become 1500, so that change
                    // does not flash.
                    final long newValue=(long)Double.parseDouble(evt.getNewValue().toString());
                    long  oldValue=(long)Double.parseDouble(evt.getOldValue().toString());
                    if (newValue!=oldValue){
                        temp.setTextColor(Color.WHITE);
                        if(newValue>oldValue){
                            temp.setBackgroundResource(R.drawable.up_background);
                        }
                        else{
                            temp.setBackgroundResource(R.drawable.down_background);
                        }
                        CountDownTimer timer=new CountDownTimer(3*1000, 1000) {

                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                if(temp.getTimer()==this){
                                    if (newValue< 0) {
                                        temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                    } else{
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(),R.attr.TextCustomColor));
                                    }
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
        }else
        if (evt.getSource() instanceof DecimalNumberTextViewWithMinus) {
            // This branch also recolours the percent sign stored in the view's tag, and it
            // restores up, down or neutral colours instead of only two.
            final DecimalNumberTextViewWithMinus temp = (DecimalNumberTextViewWithMinus) evt.getSource();
            try {
                // There is no null, empty or equality check here. A null value throws and is
                // caught below; an unchanged value is not greater, so it flashes with the down
                // background.
                final double newValue=Double.parseDouble(evt.getNewValue().toString());
                double oldValue=Double.parseDouble(evt.getOldValue().toString());
                // The sign view is only present on the percentage view, where getView stored it;
                // for the change value this lookup returns null and only the number itself is
                // recoloured.
                final TextView tempSign=(TextView)temp.getTag(R.id.percentagesign);
                temp.setTextColor(Color.WHITE);
                if(tempSign!=null){
                    tempSign.setTextColor(Color.WHITE);
                }
                if(newValue>oldValue){
                    temp.setBackgroundResource(R.drawable.up_background);

                    // Also records which background was applied in the view's plain tag, separate
                    // from the keyed tag that holds the sign view.
                    temp.setTag(R.drawable.up_background);
                }
                else{
                    temp.setBackgroundResource(R.drawable.down_background);
                    temp.setTag(R.drawable.down_background);
                }
                CountDownTimer timer=new CountDownTimer(3*1000, 1000) {
                            
                            public void onTick(long millisUntilFinished) {
                            }
                
                            public void onFinish() {
                                if(temp.getTimer()==this){
                                    temp.setBackgroundResource(R.drawable.transparent_background);
                                    // The resting colour follows the sign of the new value: below
                                    // zero is down, above zero is up, and zero takes the theme
                                    // colour, applied to the number and to its sign when there is
                                    // one.
                                    if (newValue< 0) {
                                        temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        if(tempSign!=null){
                                            tempSign.setTextColor(temp.getResources().getColor(R.color.downColor));
                                        }
                                    } else if(newValue>0){
                                        temp.setTextColor(temp.getResources().getColor(R.color.upColor));
                                        if(tempSign!=null){
                                            tempSign.setTextColor(temp.getResources().getColor(R.color.upColor));
                                        }
                                    }
                                     else{
                                        temp.setTextColor(Utils.getAttributeColor(temp.getContext(),R.attr.TextCustomColor));
                                        if(tempSign!=null){
                                            tempSign.setTextColor(Utils.getAttributeColor(temp.getContext(),R.attr.TextCustomColor));
                                        }
                                    }
                                    temp.requestLayout();
                                    if(tempSign!=null){
                                        tempSign.requestLayout();
                                    }
                                }
                
                            }
                        };
                temp.setTimer(timer);
                timer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Dropping the cached row makes the next getView for this ISIN inflate and wire a new row.
     */
    public void deleteFromViews(String stockisin){
        if(views.size()>0&&views.containsKey(stockisin)){
        views.remove(stockisin);
        }
    }
    /**
     * Replaces the cached row only when the key is already present; an ISIN not yet in the map is
     * ignored, so this never adds a new entry.
     */
    public void addtoview(String str,View view){
        if(views.size()>0&&views.containsKey(str)){
            views.put(str,view);
        }
    }

    /**
     * The view's background must be a GradientDrawable or null, because the cast throws for any
     * other drawable type.
     */
    public static Drawable getBackgroundDrawable(TextView v){
        GradientDrawable bakgroundColor = (GradientDrawable)v.getBackground();
        // Returns the background only on API level 11 or later and only when the view has one; in
        // every other case it returns null.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB && bakgroundColor != null) {
            return bakgroundColor;
        }
        return null;
    }
}
