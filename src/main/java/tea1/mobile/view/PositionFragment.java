/*
 * Shows the selected account's stock positions in a RecyclerView over the shared
 * User.customerStocks list, with totals above it: day gain, total gain, their percentages and
 * market value. fill_list fetches positions through Retro, replaces that list and rebuilds the
 * adapter. loadPosition wraps fill_list: it clears the screen, shows the progress bar, and sends
 * SignalR subscribe or unsubscribe messages chosen by whether the account is ICS. Pushed updates
 * enter through the static refreshStocks and refresh, which use currentInstance to get onto the UI
 * thread; they then patch quantities or prices in place and recompute the totals. When a total's
 * text changes, propertyChange flashes it up or down for three seconds, and row taps open info or
 * order fragments over the activity content.
 */
package tea1.mobile.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PositionPushResult;
import tea1.mobile.RetrofitAndSignalR.Reply.PositionResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.TeaUtil.ConnectionUtil;
import tea1.mobile.TeaUtil.CustomLinearLayoutManager;
import tea1.mobile.TeaUtil.Utils;
import tea1.mobile.view.adapter.PositionAdapter;
import tea1.mobile.view.adapter.PositionRecyclerViewAdapter;
import tea1.mobile.view.component.AddUpdateICSOrder;
import tea1.mobile.view.control.DecimalNumberTextView;
import tea1.mobile.view.control.DecimalNumberTextViewWithMinus;
import tea1.mobile.view.control.TeaProgressbarWithTimer;

/**
 * Receives row callbacks (info, buy, sell) from PositionRecyclerViewAdapter, and property-change
 * events from the five total views, on which fill_list registers it.
 */
public class PositionFragment extends Fragment implements PropertyChangeListener, PositionRecyclerViewAdapter.OnItemClickListener{

    RecyclerView recyclerView;
    private TextView spLbl;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The three boxes are looked up only on extra-large screens, and propertyChange touches them
     * only under the same IsXlarge check.
     */
    private LinearLayout totalDayGainBox, totalMrkValBox,totalGainBox;
    private TextView totalDayGainLbl,totalGainLbl;
    private DecimalNumberTextViewWithMinus totalDayGainVal, totalGainVal, totalDayPerGainVal, totalGainPerVal;
    private DecimalNumberTextView totalMrkVal;
    /**
     * Replaced by a new adapter on every successful fill_list, so code must read this field at the
     * time of use rather than keep an earlier reference.
     */
    private PositionRecyclerViewAdapter positionAdapter;
    /////////maximize minimize
    ImageButton maxBtn, minBtn;
    int size;
    View positionView;
    List<PositionResponse> PositionResultToView = new ArrayList<PositionResponse>();
    TextView empty;
    /**
     * Set back to 0.0 at the start of every fill_list.
     */
    public Double stkVal = 0.0;
    /**
     * The fragment whose view was created most recently; the static refreshStocks and refresh
     * reach the fragment only through this field, so it must be set before pushes arrive.
     */
    public static PositionFragment currentInstance;
    public  static int foundPOsition;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment; fill_list uses it to run the adapter rebuild and the totals update as a separate
     * message.
     */
    Handler handler = new Handler();
    TeaProgressbarWithTimer progressbar;
    /**
     * Records whether the portfolio and customerstocks subscribe messages are active, so
     * loadPosition, onStart and onStop send each subscribe or unsubscribe only when the state
     * actually changes.
     */
    private boolean serviceSubscribed = false;
    /**
     * Initialised while the fragment is being constructed, before it is attached, so getActivity()
     * returns null here and this field holds null; fill_list reads the activity when a reply
     * arrives instead.
     */
    final Activity activity = getActivity();
    // Creates a new instance of this fragment
    public static PositionFragment newInstance() {
        return new PositionFragment();
    }

    /**
     * Entry point for pushed quantity changes, applied on the UI thread of currentInstance's
     * activity. Precondition: onCreateView has run and the fragment is attached, since
     * currentInstance and its activity are both dereferenced without a check.
     */
    static public void refreshStocks( List<PositionResponse> stks)
    {
        currentInstance.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentInstance.refreshAllStocks(stks);
            }
        });
    }

    /**
     * Merges pushed positions into User.customerStocks by customer stock id. A match gets the new
     * quantity, with the previous one kept as the old quantity; a quantity of "0" drops the row;
     * an unmatched push is appended. The five totals are then recomputed from the adapter, and any
     * exception is logged and swallowed, so the earlier totals stay on screen.
     */
    private void refreshAllStocks(List<PositionResponse> stks) {
       try{
           // The guard reads User.watchListResults, not the position list, so no push is applied
           // while the watch list is empty.
           if (User.watchListResults.isEmpty())
               return;
           for (PositionResponse stk : stks) {
               PositionResponse sRemove = null;
               // counter is the index of ws in User.customerStocks and serves as the adapter
               // position, because the adapter was built over that list.
               int counter = 0;
               boolean CanBeAdded = true;
               boolean CanBeRemove = false;
               for (PositionResponse ws : User.customerStocks) {
                   Log.d("portofolio", ws.toString());
                   if (stk.getCustomerStockId().equals(ws.getCustomerStockId())){
                       // The quantity is compared as a string, so only the literal "0" removes the
                       // row; a value such as "0.0" is stored as a new quantity.
                       if(!stk.getQuantity().equals("0")){
                           ws.setOldquantity(ws.getQuantity());
                           ws.setQuantity(stk.getQuantity());
                           CanBeAdded = false;
                           ws.setItemChanged(true);
                       }
                       else{
                           sRemove = ws;
                           CanBeAdded = false ;
                           CanBeRemove = true ;
                       }
                   }
                   // Every row whose changed flag is set, whether by this push or an earlier one,
                   // is redrawn. A holder on screen is updated directly through OnItemChanged;
                   // otherwise notifyItemChanged makes the row rebind when it scrolls into view.
                   if (ws.isItemChanged()) {
                       RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(counter);
                       if (holder != null)
                           positionAdapter.OnItemChanged((PositionRecyclerViewAdapter.PositionViewHolder) holder, counter);
                       else
                           positionAdapter.notifyItemChanged(counter);

                   }
                   counter++;
               }
             // Adding and removing happen after the inner loop because changing
             // User.customerStocks while the for-each walks it can throw
             // ConcurrentModificationException.
             if(CanBeAdded){
                 User.customerStocks.add(stk);
                 positionAdapter.notifyDataSetChanged();
             }
             if(CanBeRemove){
                 User.customerStocks.remove(sRemove);
                 positionAdapter.notifyDataSetChanged();
             }
           }
           // Totals are computed once, after every push in the batch has been merged, not once per
           // push.
           double dayGain = positionAdapter.calcTotalDayGain();
           double gain = positionAdapter.calcTotalGain();
           double libVal = positionAdapter.calcTotalMrkVal();
           double PreDayVal = positionAdapter.calcDayCost();
           double PreVal = positionAdapter.calcTotalCost();
           double PreDayGainVal;
           double preGainVal;
           // A percentage is gain divided by cost times 100, or 0 when the cost is not positive.
           // For example, a day gain of 25 on a day cost of 500 gives 5.0, and a day cost of 0
           // gives 0.
           PreDayGainVal = (PreDayVal > 0)?((positionAdapter.calcTotalDayGain()/ Math.abs(PreDayVal)) * 100):0;
           preGainVal = (PreVal > 0)?(positionAdapter.calcTotalGain()/ Math.abs(PreVal)) * 100:0;

           totalDayGainVal.setText(dayGain+"");
           totalGainVal.setText(gain+"");
           totalMrkVal.setText(libVal+"");
           totalDayPerGainVal.setText(PreDayGainVal+"");
           totalGainPerVal.setText(preGainVal+"");
       }catch (Exception e){
           Log.d("portofolio", Log.getStackTraceString(e));
       }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, wires the views and the adapter, then loads data. currentInstance is
     * published first so pushes can reach this instance, and every view that loadPosition and
     * fill_list touch is looked up before either of them runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        positionView = inflater.inflate(R.layout.fragment_position, container, false);
        currentInstance = this ;
        // On extra-large screens the title bar and the totals header swap with
        // MainActivity.isMaximized: maximized shows the totals, otherwise the title shows.
        if(User.IsXlarge) {
            RelativeLayout hideHeaderPortFolioTitle = (RelativeLayout) positionView.findViewById(R.id.titleLayout);
            RelativeLayout showHeaderPortFolio = (RelativeLayout) positionView.findViewById(R.id.TotalValuesLayout);
            if(MainActivity.isMaximized){
                hideHeaderPortFolioTitle.setVisibility(View.GONE);
                showHeaderPortFolio.setVisibility(View.VISIBLE);
            }
            else{
                hideHeaderPortFolioTitle.setVisibility(View.VISIBLE);
                showHeaderPortFolio.setVisibility(View.GONE);
            }
        }
        swipeRefreshLayout = (SwipeRefreshLayout) positionView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFragment();

            }
        });
        empty = (TextView) positionView.findViewById(R.id.PositionEmptyTview);

        empty = (TextView) positionView.findViewById(R.id.PositionEmptyTview);

        // These boxes are never looked up off extra-large screens and stay null there.
        if(User.IsXlarge){
            totalMrkValBox=(LinearLayout)positionView.findViewById(R.id.totalMrkValBox);
            totalDayGainBox =(LinearLayout)positionView.findViewById(R.id.totalDayGainBox);
            totalGainBox =(LinearLayout)positionView.findViewById(R.id.totalGainBox);}

        recyclerView = (RecyclerView) positionView.findViewById(R.id.positiomRecyclerView);

        progressbar = (TeaProgressbarWithTimer) positionView.findViewById(R.id.PositionEmptyProgressBar);

        // The adapter is given User.customerStocks; the rest of the fragment changes that list and
        // then calls the adapter's notify methods.
        positionAdapter =new PositionRecyclerViewAdapter(User.customerStocks,getActivity(),this);
        RecyclerView.LayoutManager mLayoutManager = new CustomLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(positionAdapter);
        progressbar.setVisibility(View.GONE);
        boolean enable = ((User.IsXlarge));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull-to-refresh stays enabled only while the first attached child's top is not
                // negative. For example, once the list is scrolled so that top is -40 px, swiping
                // is disabled until the list returns to the top.
                int position ;
                if(recyclerView==null || recyclerView.getChildCount()==0)
                    position = 0;
                else  position = (int) recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(position >= 0);
            }
        });
        totalGainVal = (DecimalNumberTextViewWithMinus) positionView.findViewById(R.id.totalGainVal);
        totalDayGainVal = (DecimalNumberTextViewWithMinus) positionView.findViewById(R.id.totalDayGainValue);
        totalGainPerVal = (DecimalNumberTextViewWithMinus) positionView.findViewById(R.id.totalGainPreVal);
        totalGainPerVal.setHasBrakets(true);
        totalDayPerGainVal = (DecimalNumberTextViewWithMinus) positionView.findViewById(R.id.totalDayGainPreValue);
        totalDayPerGainVal.setHasBrakets(true);
        totalMrkVal = (DecimalNumberTextView) positionView.findViewById(R.id.totalMrkVal);

        totalDayGainLbl = (TextView) positionView.findViewById(R.id.totalDayGainLbl);
        totalGainLbl = (TextView) positionView.findViewById(R.id.totalGainLbl);

        // spLbl is looked up only off extra-large screens, so it stays null on them, and
        // loadPosition checks IsXlarge before it touches spLbl.
        if(!User.IsXlarge){
        spLbl=(TextView)positionView.findViewById(R.id.sp1);}

        // When selectedAccountId is not -1 and the socket is connected, this goes through
        // loadPosition. It sits after all the totals views and spLbl are found because
        // loadPosition uses them.
        if(User.selectedAccountId!=-1)
            refreshFragment();

        progressbar.setTvEmpty(empty);
        maxMinFunction();
        if (User.IsXlarge){
            if(!MainActivity.isMaximized) {
                // Sets a 10 px top margin on the progress bar and the empty text when not
                // maximized. The cast requires the progress bar's parent to be a LinearLayout, and
                // both views get the same params object.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressbar.getLayoutParams();
                params.setMargins(0, 10, 0, 0);
                empty.setLayoutParams(params);
                progressbar.setLayoutParams(params);
            }
        }
        // fill_list runs on every view creation, whether or not refreshFragment already started a
        // load above.
        fill_list();
        return positionView;
    }

    /**
     * Entry point for pushed price changes. Like refreshStocks, it needs currentInstance set and
     * attached, and it applies the push on the UI thread through modify_list.
     */
    static public void refresh(List<PositionPushResult> pushedPositions)
    {
        Log.d("portofolio","refreshing");
        currentInstance.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentInstance.modify_list(pushedPositions);
            }
        });
    }

    /**
     * Reloads only while ConnectionUtil reports the socket as connected; otherwise the call does
     * nothing.
     */
    public void refreshFragment(){
        if(ConnectionUtil.isSocketConnected()) {
            loadPosition();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Resets the screen for a reload and then fetches. The property listeners are removed first so
     * clearing and refilling the totals does not flash them; the non-ICS path of fill_list adds
     * them back after it writes the new totals.
     */
    private void loadPosition() {
        swipeRefreshLayout.setRefreshing(true);
        clearAdapter();
        totalGainVal.removePropertyChangeListener(this);
        totalDayGainVal.removePropertyChangeListener(this);
        totalMrkVal.removePropertyChangeListener(this);
        totalDayPerGainVal.removePropertyChangeListener(this);
        totalGainPerVal.removePropertyChangeListener(this);
        progressbar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);

        // ICS accounts show only the market value, so the gain values, their labels and spLbl are
        // hidden for them.
        if (!User.selectedAccountIsICS) {
            totalGainVal.setVisibility(View.VISIBLE);
            totalDayGainVal.setVisibility(View.VISIBLE);
            totalDayPerGainVal.setVisibility(View.VISIBLE);
            totalGainPerVal.setVisibility(View.VISIBLE);
            totalGainLbl.setVisibility(View.VISIBLE);
            totalDayGainLbl.setVisibility(View.VISIBLE);
            if(!User.IsXlarge){
                spLbl.setVisibility(View.VISIBLE);}
        } else {
            totalGainVal.setVisibility(View.GONE);
            totalDayGainVal.setVisibility(View.GONE);
            totalDayPerGainVal.setVisibility(View.GONE);
            totalGainPerVal.setVisibility(View.GONE);
            totalGainLbl.setVisibility(View.GONE);
            totalDayGainLbl.setVisibility(View.GONE);
            if(!User.IsXlarge){
                spLbl.setVisibility(View.GONE);}
        }
        // Subscriptions follow the account type: an ICS account triggers unsubscribe for both
        // topics, any other account subscribes to both with "-1". The flag makes each message go
        // out once; for example, two reloads of the same non-ICS account subscribe only on the
        // first.
        if (serviceSubscribed && (User.selectedAccountIsICS)) {
            SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "portfolio");
            Log.d("Subsripe", "unSubscripe portfolio");
            SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "customerstocks");
            Log.d("Subsripe", "unSubscripe customerstocks");
            serviceSubscribed = false;
        }
        if (!serviceSubscribed && (!User.selectedAccountIsICS)) {
            SignalRService.sendMessage(HubType.PricesHub, "subscripe", "portfolio", "-1");
            Log.d("Subsripe", "subscripe portfolio");
            SignalRService.sendMessage(HubType.EtradeHub, "subscripe", "customerstocks", "-1");
            Log.d("Subsripe", "subscripe customerstocks");
            serviceSubscribed = true;
        }
        fill_list();
    }

    /**
     * Fetches positions for the selected account and rebuilds the adapter. On failure the spinner
     * and progress bar are stopped and the list and empty view are shown again.
     */
    public void fill_list() {
        stkVal = 0.0;
        try {
          // currentInst carries this fragment into the callbacks, which pass it as the click
          // listener of the adapter they build.
          final PositionFragment currentInst = this;
          if(!User.selectedAccountIsICS){
            Retro.callRetrofitGetPositions(new NetworkResponse<List<PositionResponse>>() {
                @Override
                public void onSuccess(List<PositionResponse> portfolio) {
                    // On success the shared list is replaced in full, and customerStocksLoaded is
                    // set to true.
                    User.customerStocks.clear();
                    User.customerStocksLoaded = true;
                    for (PositionResponse stk : portfolio) {
                        User.customerStocks.add(stk);
                        Log.d("portofolio", "{pos} "+stk.toString());
                    }
                    positionAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    progressbar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.VISIBLE);
                    // The adapter rebuild and the totals run in a posted message, using the
                    // activity read from currentInstance at this point; if currentInstance is
                    // null, the list is notified but the adapter and totals are left as they were.
                    if(currentInstance!=null){
                       final Activity activity = currentInstance.getActivity();
                        handler.post(new Runnable() {
                        @Override
                        public void run() {
                                // The new adapter replaces the one made in onCreateView and is
                                // bound to the activity captured above.
                                positionAdapter =new PositionRecyclerViewAdapter(User.customerStocks,activity,currentInst);
                                recyclerView.setAdapter(positionAdapter);
                                double dayGain = positionAdapter.calcTotalDayGain();
                                double gain = positionAdapter.calcTotalGain();
                                double libVal = positionAdapter.calcTotalMrkVal();

                                double PreDayVal = positionAdapter.calcDayCost();
                                double PreVal = positionAdapter.calcTotalCost();
                                // Same percentage rule as in refreshAllStocks. For example, a
                                // total gain of -30 on a cost of 600 gives -5.0, which is then
                                // colored as down.
                                double PreDayGainVal = (PreDayVal > 0)?((positionAdapter.calcTotalDayGain()/ PreDayVal)) * 100:0;
                                double preGainVal = (PreVal > 0)?(positionAdapter.calcTotalGain()/ PreVal) * 100:0;

                                // Each total is colored by its sign. Negative gets a transparent
                                // background and downColor, positive gets upColor, and zero gets
                                // the theme's TextCustomColor attribute.
                                if (dayGain < 0){
                                    totalDayGainVal.setBackgroundColor(totalDayGainVal.getResources().getColor(R.color.transparent));
                                    totalDayGainVal.setTextColor(totalDayGainVal.getResources().getColor(R.color.downColor));
                                }
                                else if (dayGain > 0){
                                    totalDayGainVal.setTextColor(totalDayGainVal.getResources().getColor(R.color.upColor));
                                }
                                else{
                                    totalDayGainVal.setTextColor(Utils.getAttributeColor( totalDayGainVal.getContext(), R.attr.TextCustomColor));}
                                if (PreDayGainVal < 0) {
                                    totalDayPerGainVal.setBackgroundColor(totalDayPerGainVal.getResources().getColor(R.color.transparent));
                                    totalDayPerGainVal.setTextColor(totalDayPerGainVal.getResources().getColor(R.color.downColor));
                                }
                                else if (PreDayGainVal > 0){
                                    totalDayPerGainVal.setTextColor(totalDayPerGainVal.getResources().getColor(R.color.upColor));
                                }
                                else{
                                    totalDayPerGainVal.setTextColor(Utils.getAttributeColor( totalDayPerGainVal.getContext(), R.attr.TextCustomColor));}
                                if (gain < 0){
                                    totalGainVal.setBackgroundColor(totalGainVal.getResources().getColor(R.color.transparent));
                                    totalGainVal.setTextColor(totalGainVal.getResources().getColor(R.color.downColor));
                                }
                                else if (gain > 0){
                                    totalGainVal.setTextColor(totalGainVal.getResources().getColor(R.color.upColor));
                                }
                                else{
                                    totalGainVal.setTextColor(Utils.getAttributeColor( totalGainVal.getContext(), R.attr.TextCustomColor));}
                                if (preGainVal < 0){
                                    totalGainPerVal.setBackgroundColor(totalGainPerVal.getResources().getColor(R.color.transparent));
                                    totalGainPerVal.setTextColor(totalGainPerVal.getResources().getColor(R.color.downColor));
                                }
                                else if (preGainVal > 0){
                                    totalGainPerVal.setTextColor(totalGainPerVal.getResources().getColor(R.color.upColor));
                                }
                                else{
                                    totalGainPerVal.setTextColor(Utils.getAttributeColor( totalGainPerVal.getContext(), R.attr.TextCustomColor));}
                                // The text is written before the listeners are attached, so the
                                // first values of a load do not flash as changes.
                                totalDayGainVal.setText(dayGain+"");
                                totalGainVal.setText(gain+"");
                                totalDayPerGainVal.setText(PreDayGainVal+"");
                                totalGainPerVal.setText(preGainVal+"");
                                totalMrkVal.setText(libVal+"");
                                // Removing all listeners before adding this fragment keeps
                                // repeated loads from registering it several times on the same
                                // view.
                                totalGainVal.removeAllPropertyChangeListeners();
                                totalDayGainVal.removeAllPropertyChangeListeners();
                                totalMrkVal.removeAllPropertyChangeListeners();
                                totalDayPerGainVal.removeAllPropertyChangeListeners();
                                totalGainPerVal.removeAllPropertyChangeListeners();
                                totalGainVal.addPropertyChangeListener(PositionFragment.this);
                                totalDayGainVal.addPropertyChangeListener(PositionFragment.this);
                                totalMrkVal.addPropertyChangeListener(PositionFragment.this);
                                totalDayPerGainVal.addPropertyChangeListener(PositionFragment.this);
                                totalGainPerVal.addPropertyChangeListener(PositionFragment.this);           }
                    });
                    }

                }

                @Override
                public void onFailure(String msg) {
                    Log.d("portofolio", "" + msg);
                    swipeRefreshLayout.setRefreshing(false);
                    progressbar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.VISIBLE);
                }
            }, (int) User.selectedAccountId);
          }
          else{
              // ICS path: the adapter is built directly in the callback, and only the market value
              // total is filled in.
              Retro.callRetrofitGetICSPositions(new NetworkResponse<List<PositionResponse>>() {
                  @Override
                  public void onSuccess(List<PositionResponse> portfolio) {
                      User.customerStocks.clear();
                      User.customerStocksLoaded = true;
                      for (PositionResponse stk : portfolio) {
                          User.customerStocks.add(stk);
                          Log.d("portofolio", "{pos} " + stk.toString());
                      }
                      // The activity is read when the reply arrives, once the fragment is attached.
                      positionAdapter = new PositionRecyclerViewAdapter(User.customerStocks, currentInst.getActivity(), currentInst);
                      recyclerView.setAdapter(positionAdapter);

                      positionAdapter.notifyDataSetChanged();
                      swipeRefreshLayout.setRefreshing(false);
                      progressbar.setVisibility(View.GONE);
                      recyclerView.setVisibility(View.VISIBLE);
                      empty.setVisibility(View.VISIBLE);
                      // The listeners stay removed for ICS accounts, so their market value never
                      // flashes.
                      totalGainVal.removeAllPropertyChangeListeners();
                      totalDayGainVal.removeAllPropertyChangeListeners();
                      totalMrkVal.removeAllPropertyChangeListeners();
                      totalDayPerGainVal.removeAllPropertyChangeListeners();
                      totalGainPerVal.removeAllPropertyChangeListeners();
                      double libVal = positionAdapter.calcTotalMrkVal();

                      totalMrkVal.setText("" + libVal);

                  }

                  @Override
                  public void onFailure(String msg) {
                      Log.d("portofolio", "" + msg);
                      swipeRefreshLayout.setRefreshing(false);
                      progressbar.setVisibility(View.GONE);
                      recyclerView.setVisibility(View.VISIBLE);
                      empty.setVisibility(View.VISIBLE);
                  }
              }, (int) User.selectedAccountId);
          }
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Subscribes to both push topics when the fragment starts with a non-ICS account, unless
     * loadPosition has already done so.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!serviceSubscribed && (!User.selectedAccountIsICS)) {
            SignalRService.sendMessage(HubType.PricesHub, "subscripe", "portfolio", "-1");
            Log.d("Subsripe", "subscripe portfolio");
            SignalRService.sendMessage(HubType.EtradeHub, "subscripe", "customerstocks", "-1");
            Log.d("Subsripe", "subscripe customerstocks");

            serviceSubscribed = true;
        }
    }

    /**
     * Unsubscribes whenever a subscription is active, whatever the account type, so no pushes are
     * requested while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (serviceSubscribed) {
                SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "portfolio");
                Log.d("Subsripe", "unSubscripe portfolio");
                SignalRService.sendMessage(HubType.EtradeHub, "unSubscripe", "customerstocks");
                Log.d("Subsripe", "unSubscripe customerstocks");
                serviceSubscribed = false;
            }
    }

    /**
     * Applies pushed prices: a push matches every position whose ISIN code equals its stock code.
     * The current market price is kept as the old one, and the push's last price replaces it, or
     * "0" when the push has none. Totals are then recomputed as in refreshAllStocks, with the same
     * watch-list guard, and exceptions are logged and swallowed.
     */
    public void modify_list(List<PositionPushResult> stks) {

        try{
            if (User.watchListResults.isEmpty())
                return;
            for (PositionPushResult stk : stks) {
                int counter = 0;
                for (PositionResponse ws : User.customerStocks) {
                    Log.d("portofolio", ws.toString());
                    if (stk.getStockCode().equals(ws.getIsincode())) {
                        ws.setOldmarketprice(ws.getMarketprice());
                        ws.setMarketprice(stk.getLastPrice()!=null? stk.getLastPrice().toString():"0");
                        ws.setItemChanged(true);

                    }
                    if (ws.isItemChanged()) {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(counter);

                        if (holder != null) {
                            positionAdapter.OnItemChanged((PositionRecyclerViewAdapter.PositionViewHolder) holder, counter);
                        } else
                            positionAdapter.notifyItemChanged(counter);
                    }
                    counter++;
                }
            }
            double dayGain = positionAdapter.calcTotalDayGain();
            double gain = positionAdapter.calcTotalGain();
            double libVal = positionAdapter.calcTotalMrkVal();
            double PreDayVal = positionAdapter.calcDayCost();
            double PreVal = positionAdapter.calcTotalCost();
            double PreDayGainVal = (PreDayVal > 0)?((positionAdapter.calcTotalDayGain()/ PreDayVal)) * 100:0;
            double preGainVal = (PreVal > 0)?(positionAdapter.calcTotalGain()/ PreVal) * 100:0;

        totalDayGainVal.setText(dayGain+"");
        totalGainVal.setText(gain+"");
        totalMrkVal.setText(libVal+"");
        totalDayPerGainVal.setText(PreDayGainVal+"");
        totalGainPerVal.setText(preGainVal+"");

        }catch (Exception e){
            Log.d("portofolio", Log.getStackTraceString(e));
        }

    }

    /**
     * Empties PositionAdapter.pviews and User.customerStocks and notifies the adapter, so the list
     * stays empty until fill_list fills it again.
     */
    public void clearAdapter() {
        PositionAdapter.pviews.clear();
        User.customerStocks.clear();
        positionAdapter.notifyDataSetChanged();

    }

    /**
     * Flashes a total when its value changes: white text on an up or down background, then resting
     * colors after three seconds. Small screens tint the view itself; extra-large screens tint its
     * box, chosen by view id. Events with a null or empty old or new value are ignored, and a
     * value that does not parse makes Double.parseDouble throw NumberFormatException.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The DecimalNumberTextView test comes first, so any source that passes it is handled in
        // this branch and never reaches the second one.
        if (evt.getSource() instanceof DecimalNumberTextView) {
            final DecimalNumberTextView temp = (DecimalNumberTextView) evt.getSource();
            if ((evt.getNewValue() == null || evt.getNewValue().toString().equals("") || evt.getOldValue() == null || evt.getOldValue().toString().equals("")))
                return;
            final double newValue = Double.parseDouble(evt.getNewValue().toString());
            double oldValue = Double.parseDouble(evt.getOldValue().toString());
            temp.setTextColor(Color.WHITE);
            if (!User.IsXlarge) {
                // Only a strict rise counts as up; an unchanged value, such as 12.5 to 12.5, shows
                // the down background.
                if (newValue > oldValue) {
                    temp.setBackgroundResource(R.drawable.up_background);
                } else {
                    temp.setBackgroundResource(R.drawable.down_background);
                }
            }
            else{
                if (temp.getId() == R.id.totalMarketval) {
                    if (newValue > oldValue) {
                        totalMrkValBox.setBackgroundResource(R.drawable.up_background);
                    } else {
                        totalMrkValBox.setBackgroundResource(R.drawable.down_background);
                   }
                }else if (temp.getId() == R.id.totalDayGainValue || temp.getId() == R.id.totalDayGainPreValue) {
                    if (newValue > oldValue) {
                        totalDayGainBox.setBackgroundResource(R.drawable.up_background);
                    } else {
                        totalDayGainBox.setBackgroundResource(R.drawable.down_background);
                   }
                }else if (temp.getId() == R.id.totalGainVal || temp.getId() == R.id.totalGainPreVal) {
                    if (newValue > oldValue) {
                        totalGainBox.setBackgroundResource(R.drawable.up_background);
                    } else {
                        totalGainBox.setBackgroundResource(R.drawable.down_background);
                    }
                }
            }
            // Each change installs a new timer on the view, and on finish only the timer still
            // stored there restores the colors. For example, with changes at 0 s and 2 s, the
            // first timer finishes at 3 s and does nothing, and the second restores at 5 s.
            CountDownTimer timer = new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Not Interested
                }

                public void onFinish() {
                    if (temp.getTimer() == this) {
                        if (User.IsXlarge){
                            if (temp.getId() == R.id.totalMarketval) {
                                totalMrkValBox.setBackgroundResource(R.drawable.poistionboxbroders);
                            }else if (temp.getId() == R.id.totalDayGainValue || temp.getId() == R.id.totalDayGainPreValue) {
                                totalDayGainBox.setBackgroundResource(R.drawable.poistionboxbroders);
                            }else if (temp.getId() == R.id.totalGainVal || temp.getId() == R.id.totalGainPreVal) {
                                totalGainBox.setBackgroundResource(R.drawable.poistionboxbroders);
                            }
                        }
                        temp.setBackgroundColor(temp.getResources().getColor(R.color.transparent));
                        // At rest this view type shows negative values in downColor and all others
                        // in the theme color; it never uses upColor.
                        if (newValue < 0) {
                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                        }
                        else{
                            temp.setTextColor(Utils.getAttributeColor( temp.getContext(), R.attr.TextCustomColor));}

                        temp.requestLayout();
                    }

                }
            };
            temp.setTimer(timer);
            timer.start();

        } else if (evt.getSource() instanceof DecimalNumberTextViewWithMinus) {
            // Same flash as above, except that at rest positive values get upColor, negative
            // values downColor and zero the theme color.
            final DecimalNumberTextViewWithMinus temp = (DecimalNumberTextViewWithMinus) evt.getSource();

            if ((evt.getNewValue() == null || evt.getNewValue().toString().equals("") || evt.getOldValue() == null || evt.getOldValue().toString().equals("")))
                return;
            final double newValue = Double.parseDouble(evt.getNewValue().toString());
            double oldValue = Double.parseDouble(evt.getOldValue().toString());
            temp.setTextColor(Color.WHITE);
            if (!User.IsXlarge) {
                if (newValue > oldValue) {
                    temp.setBackgroundResource(R.drawable.up_background);
                } else {
                    temp.setBackgroundResource(R.drawable.down_background);
                }
            }else{
                if (temp.getId() == R.id.totalMarketval) {
                    if (newValue > oldValue) {
                        totalMrkValBox.setBackgroundResource(R.drawable.up_background);
                    } else {
                        totalMrkValBox.setBackgroundResource(R.drawable.down_background);
                    }
                }else if (temp.getId() == R.id.totalDayGainValue || temp.getId() == R.id.totalDayGainPreValue) {
                    if (newValue > oldValue) {
                        totalDayGainBox.setBackgroundResource(R.drawable.up_background);
                    } else {
                        totalDayGainBox.setBackgroundResource(R.drawable.down_background);
                    }
                }else if (temp.getId() == R.id.totalGainVal || temp.getId() == R.id.totalGainPreVal) {
                    if (newValue > oldValue) {
                        totalGainBox.setBackgroundResource(R.drawable.up_background);
                    } else {
                        totalGainBox.setBackgroundResource(R.drawable.down_background);
                    }
                }
            }
            CountDownTimer timer = new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Not Interested
                }

                public void onFinish() {
                    if (temp.getTimer() == this) {
                        if (User.IsXlarge){
                            if (temp.getId() == R.id.totalMarketval) {
                                totalMrkValBox.setBackgroundResource(R.drawable.poistionboxbroders);
                            }else if (temp.getId() == R.id.totalDayGainValue || temp.getId() == R.id.totalDayGainPreValue) {
                                totalDayGainBox.setBackgroundResource(R.drawable.poistionboxbroders);
                            }else if (temp.getId() == R.id.totalGainVal || temp.getId() == R.id.totalGainPreVal) {
                                totalGainBox.setBackgroundResource(R.drawable.poistionboxbroders);
                            }
                        }
                        temp.setBackgroundColor(temp.getResources().getColor(R.color.transparent));
                        if (newValue < 0) {
                            temp.setTextColor(temp.getResources().getColor(R.color.downColor));
                        }
                        else if (newValue > 0){
                            temp.setTextColor(temp.getResources().getColor(R.color.upColor));
                        }
                        else{
                            temp.setTextColor(Utils.getAttributeColor( temp.getContext(), R.attr.TextCustomColor));}
                        temp.requestLayout();
                    }

                }
            };
            temp.setTimer(timer);
            timer.start();
        }

    }

    /**
     * Records PositionInfo as MainActivity's current fragment and adds it over the activity's
     * content view. The transaction goes on the back stack, so Back removes it and returns here.
     */
    @Override
    public void onInfoClicked(PositionResponse stock,double gain, double dayGain) {
        MainActivity.currentFragment = R.id.getPositionInfo;
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        PositionInfo PositionInfoFragment = PositionInfo.newInstance(stock,gain,dayGain);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content,PositionInfoFragment).addToBackStack(null).commit();
    }

    /**
     * Opens the order form over the content view only when AddUpdateICSOrder.count is 0, then
     * increments the count, so buy and sell taps do nothing while it is nonzero. The last argument
     * is 1 here and 2 in onSellClicked.
     */
    @Override
    public void onBuyClicked(PositionResponse stock) {
        if(AddUpdateICSOrder.count == 0){
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        AddUpdateICSOrder AddUpdateICSOrderFragment = AddUpdateICSOrder.newInstance(AddUpdateICSOrder.AddOrderWithICS, stock.getStockTradeId(),
                stock.getStockname(), 1);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content,AddUpdateICSOrderFragment).addToBackStack(null).commit();
        AddUpdateICSOrder.count++;}
    }

    @Override
    public void onSellClicked(PositionResponse stock) {

        if(AddUpdateICSOrder.count == 0) {
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            AddUpdateICSOrder AddUpdateICSOrderFragment = AddUpdateICSOrder.newInstance(AddUpdateICSOrder.AddOrderWithICS, stock.getStockTradeId(),
                    stock.getStockname(), 2);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(android.R.id.content, AddUpdateICSOrderFragment).addToBackStack(null).commit();
            AddUpdateICSOrder.count++;
        }
    }

    /**
     * On extra-large screens, shows the button for the opposite of MainActivity.isMaximized and
     * wires both buttons to maximize and minimize. On other screens the buttons are never looked
     * up.
     */
    private void maxMinFunction(){

        if (User.IsXlarge) {

            maxBtn = (ImageButton) positionView.findViewById(R.id.MaximizeBtn);
            minBtn = (ImageButton) positionView.findViewById(R.id.MinimizeBtn);
            if (MainActivity.isMaximized) {
                minBtn.setVisibility(View.VISIBLE);
                maxBtn.setVisibility(View.GONE);
            } else {
                minBtn.setVisibility(View.GONE);
                maxBtn.setVisibility(View.VISIBLE);
            }
            maxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    maximize(view);
                }
            });
            minBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    minimize(view);
                }
            });
        }
    }

    /**
     * Both maximize and minimize record this fragment as MainActivity's current one before
     * delegating; the cast requires the host activity to be a MainActivity.
     */
    public void maximize(View view){
        MainActivity.currentFragment=R.id.getPosition;
        ((MainActivity) getActivity()).maximize();
    }
    public void minimize(View view) {
        MainActivity.currentFragment=R.id.getPosition;
        ((MainActivity) getActivity()).minimize();
    }

}
