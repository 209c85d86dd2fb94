/*
 * Shows a quote screen for one stock as a dialog: a header with last price, change and percentage,
 * a five-page looping pager with indicator buttons, buy and sell buttons that open an order
 * dialog, and a bottom-sheet menu. The stock, mode and list type come from static fields set by
 * newInstance, so every instance shares them and only the most recent one, currentInstance,
 * receives pushes. Updates arrive through gotPush or an ObjectChange event and end in refresh,
 * which finds the stock in User.watchListResults and rewrites the header. The header controls are
 * registered as property-change sources, and propertyChange flashes an up or down background on
 * them for three seconds before restoring a sign-based text color. onStop sends an unsubscribe
 * message when the screen was opened from a top-stock list.
 */
package tea1.mobile.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.ObjectChange;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.TopStockType;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.adapter.QuotesPagerAdapter;
import tea1.mobile.view.component.AddUpdateOrderDialog;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.control.NumberTextView;
import tea1.mobile.view.control.teaDialogFragment;

public class QuotesFragment extends teaDialogFragment implements PropertyChangeListener {

    private static final String TAG = "quotes";
    public static boolean TradesFirstTime=true;
    /**
     * onCreateView resets this flag and pricesfirstTime to true on each view creation;
     * TradesFirstTime is not reset there.
     */
    public static boolean ordersfirstTime=true;
    public static boolean pricesfirstTime=true;

    /**
     * Reset to 0 by both dismissMe and onDismiss.
     */
    public static int count = 0;

    /**
     * Static, so it is shared by all instances; newInstance sets it and refresh replaces it with
     * the matching entry from User.watchListResults.
     */
    public static WatchListResult watchListItem;
    /**
     * Passed to the pager adapter, and when false it makes onStop send an unsubscribe based on
     * type.
     */
    public static boolean fromWatchList = true;
    /**
     * When true, refresh also matches entries by REUTER and rewrites the symbol and name once,
     * then clears it.
     */
    public static boolean isFromPosition = false;
    private TextView stockTextView;
    private TextView stockNameVal;
    View quotesView;
    private ViewPager viewPager;
    private QuotesPagerAdapter mAdapter;
    ImageView menuAction;
    private ImageButton btn1;
    private ImageButton btn2;
    private ImageButton btn3;
    private ImageButton btn4;
    private ImageButton btn5;
    private ImageButton maxBtn;
    private ImageButton minBtn;
    private DecimalNumberTextViewWithMinus changePriceVal;
    private DecimalNumberTextViewWithMinus changePercentageVal;
    private DecimalNumberTextView lastPriceVal;
    private Toolbar toolbar;

    /**
     * Set only by the three-argument newInstance and compared in onStop against TopStockType
     * ordinals plus one.
     */
    public static int type;
    /**
     * While true, refresh applies sign-based colors to the change fields; refresh clears it, so
     * later updates leave colors to the flash logic in propertyChange.
     */
    private boolean firstLoad = false;

    private BottomSheetDialog bottomSheetDialog;
    BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    Boolean  isBottomSheetExpanded=false;
    public FrameLayout bottomSheetViewgroup;

    /**
     * The instance most recently built by newInstance; gotPush and dismissMe act on it.
     */
    public static QuotesFragment currentInstance;
    /**
     * Created when the fragment is constructed and bound to that thread's looper; propertyChange
     * posts refreshes through it so they run after the current event has been handled.
     */
    final Handler handler = new Handler();

    /**
     * Looks up the five page indicator buttons whose backgrounds SelectedPageAction toggles.
     */
    private void initViewPagerButton(View view) {
        btn1 = view.findViewById(R.id.Btn1);
        btn2 = view.findViewById(R.id.Btn2);
        btn3 = view.findViewById(R.id.Btn3);
        btn4 = view.findViewById(R.id.Btn4);
        btn5 = view.findViewById(R.id.Btn5);
    }



    /**
     * Needs quotesView already inflated, which is why onCreateView inflates first; the sheet
     * layout is inflated with no parent because the BottomSheetDialog hosts it.
     */
    public void setUpBottomSheetsMenu()
    {
        menuAction = quotesView.findViewById(R.id.action_menu);
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottomsheet_quotes, null);
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(sheetView);
        menuAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.show();
            }
        });
        // The sheet's buttons are reached through the dialog after setContentView, so
        // bottomsheet_layout must be part of bottomsheet_quotes.
        bottomSheetViewgroup=(FrameLayout) bottomSheetDialog.findViewById(R.id.bottomsheet_layout);
        TextView alertsBtn=(TextView)bottomSheetViewgroup.findViewById(R.id.alertBtn) ;
        alertsBtn.setOnClickListener(new BottomSheetClickListner());
        TextView techBtn=(TextView)bottomSheetViewgroup.findViewById(R.id.techBtn) ;
        techBtn.setOnClickListener(new BottomSheetClickListner());
        TextView fundBtn=(TextView)bottomSheetViewgroup.findViewById(R.id.fundBtn) ;
        fundBtn.setOnClickListener(new BottomSheetClickListner());
        TextView newsBtn=(TextView)bottomSheetViewgroup.findViewById(R.id.newsBtn) ;
        newsBtn.setOnClickListener(new BottomSheetClickListner());

    }


    /**
     * Leaves type unchanged from any earlier call, which matters only when fromWatchList is false.
     */
    public static QuotesFragment newInstance(WatchListResult _watchListItem) {
        QuotesFragment f = new QuotesFragment();
        watchListItem = _watchListItem;
        currentInstance = f;
        fromWatchList = true;

        return f;
    }

    /**
     * Use this form for top-stock lists: with _fromWatchList false, _type selects which
     * subscription onStop cancels.
     */
    public static QuotesFragment newInstance(WatchListResult _watchListItem, boolean _fromWatchList, int _type) {
        QuotesFragment f = new QuotesFragment();
        watchListItem = _watchListItem;
        currentInstance = f;
        fromWatchList = _fromWatchList;
        type = _type;
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be inflated before setUpBottomSheetsMenu, which reads the menu icon from this view.
        quotesView = inflater.inflate(R.layout.fragment_quotes, container, false);

        ordersfirstTime=true;
        pricesfirstTime=true;

        setUpBottomSheetsMenu();

        viewPager = quotesView.findViewById(R.id.vpager);
        initViewPagerButton(quotesView);

        // Uses the child fragment manager so the pager pages belong to this dialog rather than to
        // the activity.
        mAdapter = new QuotesPagerAdapter(watchListItem, fromWatchList, getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        // Start in the middle of the looping pager; non-English layouts start on the last page
        if (!User.UserLocal.getLanguage().equals("en")) {
            viewPager.setCurrentItem(50003,false);
        } else {
            // 50000 % 5 is 0 and 50003 % 5 is 3. The page-change listener is only added further
            // down, so this initial jump does not update the indicator buttons.
            viewPager.setCurrentItem(50000,false);
        }

        stockNameVal = quotesView.findViewById(R.id.stocknamelabel);
        stockTextView = quotesView.findViewById(R.id.stockTextView);

        changePriceVal = quotesView.findViewById(R.id.PriceChangeVal);
        changePercentageVal = quotesView.findViewById(R.id.PercentageChangeVal);
        changePercentageVal.setHasBrakets(true);
        lastPriceVal = quotesView.findViewById(R.id.LastPriceVal);

        toolbar = quotesView.findViewById(R.id.QuotesToolBar);
        toolbar.setTitle(getString(R.string.Quotes));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuotesFragment.dismissMe();
            }
        });

        // Set before the first render so the sign checks below apply colors.
        firstLoad = true;
        if (watchListItem != null) {
            // These initial texts are written before addControlsListners runs, so this fragment's
            // propertyChange does not see them and nothing flashes on first display.
            lastPriceVal.setText(watchListItem.getLasttradeprice() + "");
            stockTextView.setText(watchListItem.getREUTER());
            stockNameVal.setText(watchListItem.getStockName());
            stockNameVal.setText(watchListItem.getStockName());

            // A zero last price forces the shown percentage to 0.0; this changes the shared static
            // item itself.
            if (watchListItem.getLasttradeprice() == 0) {
                watchListItem.setPercentage(0.0);
            }

            if (firstLoad) {
                // Negative values use downColor, positive use upColor and zero is white; for
                // example, -0.25 is shown in downColor.
                if (watchListItem.getPRICECHANGEFROMCLOSE() < 0)
                    changePriceVal.setTextColor(getResources().getColor(R.color.downColor));
                else if (watchListItem.getPRICECHANGEFROMCLOSE() > 0) {
                    changePriceVal.setTextColor(getResources().getColor(R.color.upColor));
                } else
                    changePriceVal.setTextColor(Color.WHITE);
            }
            if (firstLoad) {
                if (watchListItem.getPercentage() < 0)
                    changePercentageVal.setTextColor(getResources().getColor(R.color.downColor));
                else if (watchListItem.getPercentage() > 0) {
                    changePercentageVal.setTextColor(getResources().getColor(R.color.upColor));
                } else
                    changePercentageVal.setTextColor(Color.WHITE);
            }
            changePriceVal.setText(watchListItem.getPRICECHANGEFROMCLOSE() + "");
            changePercentageVal.setText(watchListItem.getPercentage() + "");

        }

        addControlsListners();

        final MainActivity activity = (MainActivity) getActivity();

        final Button buyBtn = quotesView.findViewById(R.id.BuyBtn);
        Button sellBtn = quotesView.findViewById(R.id.SellBtn);


        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The order dialog opens only while AddUpdateOrderDialog.count is 0, and count is
                // raised after the commit, so a second tap before count is reset elsewhere does
                // nothing. The last argument is 1 here and 2 on the sell button.
                if (AddUpdateOrderDialog.count == 0) {
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    AddUpdateOrderDialog newFragment = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.WatchListOrder, watchListItem.getStockisin(), watchListItem.getREUTER(), 1);
                    newFragment.setPrevFragment(R.id.getWatchList);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Added over the activity's content view with a back-stack entry, so Back
                    // removes the order dialog.
                    transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();
                    AddUpdateOrderDialog.count++;
                }
            }
        });

        sellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the buy button, but passes 2 as the last argument to
                // AddUpdateOrderDialog.newInstance.
                if (AddUpdateOrderDialog.count == 0) {
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    AddUpdateOrderDialog newFragment = AddUpdateOrderDialog.newInstance(AddUpdateOrderDialog.WatchListOrder, watchListItem.getStockisin(), watchListItem.getREUTER(), 2);
                    newFragment.setPrevFragment(R.id.getWatchList);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();
                    AddUpdateOrderDialog.count++;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
               // Folds the looping position to an indicator index; for example, position 50007
               // gives 2.
               SelectedPageAction(i%5);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return quotesView;

    }

    /**
     * Marks exactly one of the five indicators for i in 0–4 and changes nothing for other values.
     * Non-English mirrors the index with 4 - i, so page 1 lights btn4 and page 3 lights btn2.
     */
    public void SelectedPageAction(int i) {
        if (!User.UserLocal.getLanguage().equals("en")) {
             i=4-i;
        }

        switch (i) {
            case 0:
                btn1.setBackgroundResource(R.drawable.selectedpage);
                btn3.setBackgroundResource(R.drawable.unselectedpage);
                btn2.setBackgroundResource(R.drawable.unselectedpage);
                btn4.setBackgroundResource(R.drawable.unselectedpage);
                btn5.setBackgroundResource(R.drawable.unselectedpage);
                break;
            case 1:
                btn1.setBackgroundResource(R.drawable.unselectedpage);
                btn2.setBackgroundResource(R.drawable.selectedpage);
                btn3.setBackgroundResource(R.drawable.unselectedpage);
                btn4.setBackgroundResource(R.drawable.unselectedpage);
                btn5.setBackgroundResource(R.drawable.unselectedpage);
                break;
            case 2:
                btn1.setBackgroundResource(R.drawable.unselectedpage);
                btn2.setBackgroundResource(R.drawable.unselectedpage);
                btn3.setBackgroundResource(R.drawable.selectedpage);
                btn4.setBackgroundResource(R.drawable.unselectedpage);
                btn5.setBackgroundResource(R.drawable.unselectedpage);
                break;
            case 3:
                btn1.setBackgroundResource(R.drawable.unselectedpage);
                btn2.setBackgroundResource(R.drawable.unselectedpage);
                btn3.setBackgroundResource(R.drawable.unselectedpage);
                btn4.setBackgroundResource(R.drawable.selectedpage);
                btn5.setBackgroundResource(R.drawable.unselectedpage);
                break;
            case 4:
                btn1.setBackgroundResource(R.drawable.unselectedpage);
                btn2.setBackgroundResource(R.drawable.unselectedpage);
                btn3.setBackgroundResource(R.drawable.unselectedpage);
                btn4.setBackgroundResource(R.drawable.unselectedpage);
                btn5.setBackgroundResource(R.drawable.selectedpage);
        }
    }

    /**
     * Paired with removeControlsListners; refreshFragment detaches the controls around a forced
     * repaint so it does not flash.
     */
    private void addControlsListners() {
        changePriceVal.addPropertyChangeListener(this);
        changePercentageVal.addPropertyChangeListener(this);
        lastPriceVal.addPropertyChangeListener(this);
    }
    private void removeControlsListners() {
        changePriceVal.removePropertyChangeListener(this);
        changePercentageVal.removePropertyChangeListener(this);
        lastPriceVal.removePropertyChangeListener(this);
    }

    /**
     * Work is moved to the UI thread because refresh writes to views; StockInfoFragment.gotPush
     * runs first, then this screen refreshes.
     */
    public static void gotPush(WatchListResult w) {
            try {
                currentInstance.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        StockInfoFragment.gotPush();
                        currentInstance.refresh();
                    }
                });
            } catch (NullPointerException ex) {
                // Ignored when the fragment is not attached to an activity
            }
    }

    /**
     * Handles two kinds of source: the three header control types, which flash on a value change,
     * and any other source, which is cast to ObjectChange and triggers a refresh. Any exception is
     * printed, and the event is then dropped.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        try {
            if (evt.getSource() instanceof DecimalNumberTextView) {
                final DecimalNumberTextView temp = ((DecimalNumberTextView) evt.getSource());
                try {

                    // Both old and new text must be present and non-empty, so a change from empty
                    // text does not flash. If a value is not numeric, the inner catch stops the
                    // flash.
                    if (evt.getNewValue() != null && !evt.getNewValue().toString().equals("") && evt.getOldValue() != null && !evt.getOldValue().toString().equals("")) {
                        final double newValue = Double.parseDouble(evt.getNewValue().toString());
                        final double oldValue = Double.parseDouble(evt.getOldValue().toString());

                        // Equal values do nothing. A rise sets the up background; a fall sets
                        // white text on the down background. For example, 10.5 to 10.2 shows down.
                        if (newValue != oldValue) {
                            if (newValue > oldValue) {
                                temp.setBackgroundResource(R.drawable.up_background);
                            } else {
                                temp.setTextColor(Color.WHITE);
                                temp.setBackgroundResource(R.drawable.down_background);
                            }
                            // Only onFinish matters: it runs 3000 ms later, and the 1000 ms ticks
                            // are ignored.
                            CountDownTimer timer = new CountDownTimer(3000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    try {
                                        // The timer is stored on the control, so a newer change
                                        // replaces it and this older timer's finish is skipped;
                                        // each new change restarts the three-second window.
                                        if (temp.getTimer() == this) {
                                            temp.setBackgroundColor(Color.TRANSPARENT);

                                            // After the flash, only a negative value gets
                                            // downColor; zero and positive values return to the
                                            // themed TextCustomColor. For example, 10.2 ends in
                                            // the themed color.
                                            if (newValue < 0) {
                                                temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                                            } else {
                                                temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                            }

                                            temp.requestLayout();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
            } else if (evt.getSource() instanceof DecimalNumberTextViewWithMinus) {
                final DecimalNumberTextViewWithMinus temp = ((DecimalNumberTextViewWithMinus) evt.getSource());
                try {

                    if (evt.getNewValue() != null && !evt.getNewValue().toString().equals("") && evt.getOldValue() != null && !evt.getOldValue().toString().equals("")) {
                        final double newValue = Double.parseDouble(evt.getNewValue().toString());
                        final double oldValue = Double.parseDouble(evt.getOldValue().toString());

                        if (newValue != oldValue)

                        {
                            // For these change fields the text turns white for both a rise and a
                            // fall while the background flashes.
                            temp.setTextColor(Color.WHITE);

                            if (newValue > oldValue) {
                                temp.setBackgroundResource(R.drawable.up_background);
                            } else {
                                temp.setBackgroundResource(R.drawable.down_background);
                            }
                            CountDownTimer timer = new CountDownTimer(3000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    try {
                                        if (temp.getTimer() == this) {
                                            temp.setBackgroundColor(Color.TRANSPARENT);
                                            // Three-way restore by sign: -0.4 ends in downColor,
                                            // 0.4 in upColor, and 0 in the themed color.
                                            if (newValue < 0) {
                                                temp.setTextColor(getResources().getColor(R.color.downColor));
                                            } else if (newValue > 0) {
                                                temp.setTextColor(getResources().getColor(R.color.upColor));
                                            } else {
                                                temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                            }

                                            temp.requestLayout();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
            } else if (evt.getSource() instanceof NumberTextView) {
                final NumberTextView temp = ((NumberTextView) evt.getSource());
                try {

                    if (evt.getNewValue() != null && !evt.getNewValue().toString().equals("") && evt.getOldValue() != null && !evt.getOldValue().toString().equals("")) {
                        // Values are truncated to whole numbers before comparing, so 12.9 to 12.2
                        // counts as no change and does not flash.
                        final long newValue = (long) Double.parseDouble(evt.getNewValue().toString());
                        final long oldValue = (long) Double.parseDouble(evt.getOldValue().toString());

                        if (newValue != oldValue) {

                            if (newValue > oldValue) {
                                temp.setBackgroundResource(R.drawable.up_background);
                            } else {
                                temp.setTextColor(Color.WHITE);
                                temp.setBackgroundResource(R.drawable.down_background);
                            }
                            CountDownTimer timer = new CountDownTimer(3000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    try {
                                        if (temp.getTimer() == this) {
                                            if (newValue < 0) {
                                                temp.setTextColor(getResources().getColor(R.color.downColor));
                                            } else {
                                                temp.setTextColor(Utils.getAttributeColor(temp.getContext(), R.attr.TextCustomColor));
                                            }
                                            // Restores the color before clearing the background,
                                            // the reverse of the other two branches; the end state
                                            // is the same.
                                            temp.setBackgroundColor(Color.TRANSPARENT);
                                            temp.requestLayout();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
            } else {
                // A source of any other type fails this cast, and the outer catch prints the
                // exception.
                ObjectChange temp = ((ObjectChange) evt.getSource());
                if (temp.getId() == null) {
                    // A null id means a list-wide change: -1 means no refresh, and any other
                    // integer schedules refresh. A value that is not an integer throws and is
                    // caught by the outer catch.
                    if (Integer.parseInt(evt.getNewValue().toString()) != -1 ) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        });
                    }
                } else {
                    // A non-null id schedules refreshFragment, which also rewrites the name and
                    // symbol and reapplies the first-load colors.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshFragment();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans User.watchListResults for entries with the same ISIN, or the same REUTER while
     * isFromPosition is set, and copies each match into the header. An empty list or a null item
     * updates nothing but still clears firstLoad.
     */
    private void refresh() {
        List<WatchListResult> watchListResults = User.watchListResults;
        if (watchListItem != null && !watchListResults.isEmpty()) {
            for (WatchListResult r : watchListResults) {
                if (r.getStockisin().equals(watchListItem.getStockisin()) || (isFromPosition && r.getREUTER() != null && r.getREUTER().equals(watchListItem.getREUTER()))) {
                    // A null or zero last price forces the entry's percentage to 0.0 before
                    // display, as onCreateView does.
                    if (r.getLasttradeprice() == null || Double.parseDouble(r.getLasttradeprice().toString()) == 0) {
                        r.setPercentage(0.0);
                    }
                    // The color lookups need an attached activity; if it is detached they are
                    // skipped, but the texts below are still written.
                    if (getActivity() != null) {
                        if (firstLoad) {
                            if (r.getPRICECHANGEFROMCLOSE() < 0)
                                changePriceVal.setTextColor(getResources().getColor(R.color.downColor));
                            else if (r.getPRICECHANGEFROMCLOSE() > 0) {
                                changePriceVal.setTextColor(getResources().getColor(R.color.upColor));
                            } else
                                changePriceVal.setTextColor(Color.WHITE);
                        }
                        if (firstLoad) {
                            if (r.getPercentage() < 0)
                                changePercentageVal.setTextColor(getResources().getColor(R.color.downColor));
                            else if (r.getPercentage() > 0) {
                                changePercentageVal.setTextColor(getResources().getColor(R.color.upColor));
                            } else
                                changePercentageVal.setTextColor(Color.WHITE);
                        }
                    }
                    // With the controls' listeners attached, these writes are what reach
                    // propertyChange and trigger the flashes.
                    lastPriceVal.setText(r.getLasttradeprice() + "");
                    changePriceVal.setText(r.getPRICECHANGEFROMCLOSE() + "");
                    changePercentageVal.setText(r.getPercentage() + "");
                    // The matched entry becomes the shared item, so buy, sell and the bottom-sheet
                    // actions use the latest data.
                    watchListItem=r;
                    if (isFromPosition) {
                        stockTextView.setText(r.getREUTER());
                        stockNameVal.setText(watchListItem.getStockName());
                        // Cleared after the first REUTER-based match, so later refreshes match by
                        // ISIN only.
                        isFromPosition = false;
                    }
                }
            }
        }
        // Cleared whether or not a match was found, so only the first refresh after a load applies
        // sign colors.
        firstLoad = false;
    }

    /**
     * Removes the header listeners during the forced repaint so new values do not flash, and sets
     * firstLoad so sign colors are applied again. Does nothing while watchListItem is null.
     */
    public void refreshFragment() {
        if (watchListItem != null) {

            stockNameVal.setText(watchListItem.getStockName());
            stockTextView.setText(watchListItem.getREUTER());
            removeControlsListners();
            firstLoad = true;
            refresh();
            addControlsListners();


        }
    }


    public void maximize(View v) {
        // Records this screen as the current one before MainActivity resizes it; the getActivity
        // result must be a MainActivity.
        MainActivity.currentFragment = R.id.getQuotes;
        ((MainActivity) getActivity()).maximize();
    }

    public void minimize(View v) {
        MainActivity.currentFragment = R.id.getQuotes;
        ((MainActivity) getActivity()).minimize();
    }

    /**
     * Static and acts on currentInstance. Returns MainActivity's current fragment to top stocks if
     * that was the previous one, and to the watch list otherwise.
     */
    public static void dismissMe() {
        if (MainActivity.prevCurrentFragment==R.id.getTopStocks){
            MainActivity.prevCurrentFragment = R.id.getTopStocks;
            MainActivity.currentFragment = R.id.getTopStocks;
        }else{
            MainActivity.prevCurrentFragment = R.id.getWatchList;
            MainActivity.currentFragment = R.id.getWatchList;
        }

        count = 0;
         currentInstance.dismiss();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also resets count when the dialog closes without dismissMe, for example by Back.
        count = 0;


    }

    /**
     * Runs every time the fragment stops, so the unsubscribe is sent on each stop. For example,
     * type equal to TopStockType.gainer.ordinal() + 1 unsubscribes topgainersquotes; any type that
     * matches none of the three sends nothing.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (!fromWatchList) {
            if (type == TopStockType.gainer.ordinal() + 1) {
                SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "topgainersquotes");
                Log.d("Subsripe", "Unsubscripe" + " topgainersquotes");
            } else if (type == TopStockType.losers.ordinal() + 1) {
                SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "toplosersquotes" );
                Log.d("Subsripe", "Unsubscripe" + " toplosersquotes");
            } else if (type == TopStockType.byvalue.ordinal() + 1) {
                SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "topbyvaluequotes");
                Log.d("Subsripe", "Unsubscripe" + " topbyvaluequotes");
            }
        }


    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Bottom sheet actions. Each dismisses the sheet, closes this screen and pops the back stack
     * before opening the target screen.
     */
    public class BottomSheetClickListner implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.techBtn:{
                    bottomSheetDialog.dismiss();
                    QuotesFragment.dismissMe();
                    // Order matters: the sheet is closed, this dialog is dismissed and the back
                    // stack is popped before the target screen opens. reportsStock gets false here
                    // and true for fundBtn.
                    getFragmentManager().popBackStack();
                    MainActivity.reportsStock(watchListItem, false);
                    break;
                }

                case R.id.fundBtn:{
                    bottomSheetDialog.dismiss();
                    QuotesFragment.dismissMe();
                    getFragmentManager().popBackStack();
                    MainActivity.reportsStock(watchListItem, true);
                    break;
                }

                case R.id.newsBtn:{
                    bottomSheetDialog.dismiss();
                    QuotesFragment.dismissMe();
                    getFragmentManager().popBackStack();
                    MainActivity.newsStock(watchListItem);
                    break;
                }
                // Ids with no case, such as alertBtn, take this branch and leave the sheet open.
                default:
                    break;


            }
        }
    }
}
