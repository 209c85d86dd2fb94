/*
 * Hosts the market screen as a three-page ViewPager whose adapter positions repeat every three
 * items, with page indicator buttons, a grid/list toggle and, on extra-large layouts,
 * maximize/minimize buttons and a statistics status picker. Page changes flow from the pager
 * listener into SelectedPageAction, which updates the indicators, the menu buttons and the
 * activity's market spinner, and mirrors the page order for any language but English. Switching
 * the index view and saving the index order go through static members of MarketIndexFragment, and
 * the statistics filter goes through MarketStatisticsFragment. Price-hub subscriptions are opened
 * in onStart and closed in onStop, along with any classification streams the statistics page
 * opened.
 */
package tea1.mobile.view.fragments.market_fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.ResponseBody;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;
import tea1.mobile.view.adapter.MarketPagerAdapter;

public class MarketFragment extends Fragment {


    public ViewPager viewPager;
    MarketPagerAdapter adapter;
    private ImageButton btn1,btn2,btn3;
    /**
     * Assigned to this fragment each time onCreateView runs; static, so it refers to whichever
     * instance created a view last.
     */
    public static MarketFragment currentInstance;
    TextView statusArrow;
    TextView status;
    View rootView;
    public static MarketFragment newInstance(){
        return new MarketFragment();
    }
ImageButton gridBtn,listBtn;
    ImageButton minBtn,maxBtn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Only on extra-large layouts: shows exactly one of the two buttons according to
     * MainActivity.isMaximized. On other sizes maxBtn and minBtn stay null.
     */
    private void maxMinFunction(){
        if(User.IsXlarge) {
            maxBtn = rootView.findViewById(R.id.MaximizeBtn);
            minBtn = rootView.findViewById(R.id.MinimizeBtn);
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
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be inflated first, because maxMinFunction and initViewPagerButton both
        // look up their views in it.
        rootView = inflater.inflate(R.layout.fragment_market, container, false);
        maxMinFunction();
        // status, statusArrow, gridBtn and listBtn are assigned only here, so every later use of
        // them sits behind an IsXlarge check. They start hidden, and SelectedPageAction and
        // setMenuGrid reveal them depending on the page.
        if(User.IsXlarge) {
            RelativeLayout titleLayout = rootView.findViewById(R.id.titleLayout);
            // While maximized the title bar is hidden.
            if (MainActivity.isMaximized) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
            status = rootView.findViewById(R.id.statusListTxt);
            status.setVisibility(View.GONE);
            statusArrow = rootView.findViewById(R.id.statusListArrow);
            statusArrow.setVisibility(View.GONE);
            // Tapping the label or its arrow opens the same picker.
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    configureStatus();

                }
            });
            statusArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    configureStatus();
                }
            });
            gridBtn = rootView.findViewById(R.id.gridBtn);
            listBtn = rootView.findViewById(R.id.listBtn);
            gridBtn.setVisibility(View.GONE);
            listBtn.setVisibility(View.GONE);
            // The grid button switches to boxes and the list button switches back; performAction
            // also swaps which of the two is visible.
            gridBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performAction(R.id.action_Grid);
                }
            });
            listBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performAction(R.id.action_List);
                }
            });
        }
        initViewPagerButton();
        currentInstance = this;
        viewPager= rootView.findViewById(R.id.pager);
        adapter = new MarketPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Both start items resolve to the first page for their language: 15000 % 3 = 0, and 15002
        // % 3 = 2, which SelectedPageAction mirrors to 2 - 2 = 0.
        if(!User.UserLocal.getLanguage().equals("en"))
            viewPager.setCurrentItem(15002,false);
        else
            viewPager.setCurrentItem(15000,false);

        // Returning false leaves every touch to the ViewPager, so swiping works normally.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return whatToReturnWhenTouchPager;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Adapter positions repeat every three, so position % 3 gives the logical page 0
                // to 2; for example, item 15004 is page 1.
                SelectedPageAction(position%3);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The selection listener was added after the first setCurrentItem, so the starting page
        // never went through SelectedPageAction. The grid button is shown here if the start is the
        // middle page.
        if(viewPager.getCurrentItem()%3==1) {
            setMenuGrid(true);
        }
        // For non-English, this moves to item 2 with the listener now attached. 2 % 3 = 2 mirrors
        // to page 0, so the first page's indicators are set.
        if(!User.UserLocal.getLanguage().equals("en"))
            viewPager.setCurrentItem(2);
        return rootView;
    }
    /**
     * Returned by the pager's touch listener; false lets the ViewPager consume the event itself.
     */
    boolean whatToReturnWhenTouchPager = false;
    /**
     * Shows a list dialog built from marketStatisticsArray. Choices 0 and 1 switch the statistics
     * page between foreign and individual data and copy the chosen label into status; any other
     * index does nothing. status exists only on extra-large layouts, where the label and arrow
     * that open this dialog are wired.
     */
    void configureStatus(){
        AlertDialog.Builder adb = new AlertDialog.Builder( getActivity() ,R.style.MyDialogTheme);
        adb.setTitle("");
        final String[] types = getResources().getStringArray(R.array.marketStatisticsArray);
        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>( getActivity(), R.layout.my_spinner,types );
        adb.setAdapter(itemsAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                    case 0:
                        MarketStatisticsFragment. setForeignsSelected();
                        status.setText(types[which]);
                        break;
                    case 1:
                        MarketStatisticsFragment.setIndvidualsSelected();
                        status.setText(types[which]);
                        break;

                }

            }
        });

        adb.create().show();
    }
//---------View Pager Button for swiping left and right----------

    private void initViewPagerButton(){
        // These are the three indicator buttons, one per logical page. Unlike the IsXlarge
        // controls, they are looked up on every layout size.
        btn1= rootView.findViewById(R.id.Btn1);
        btn2= rootView.findViewById(R.id.Btn2);
        btn3= rootView.findViewById(R.id.Btn3);
    }


    /**
     * Takes a logical page from 0 to 2. For any language but English the page is mirrored as 2 -
     * position, so page 0 runs case 2. Each case highlights one indicator and sets grid-button
     * visibility. It also tells the activity whether to show its market spinner, which is shown
     * only for case 2, the statistics page.
     */
    public void SelectedPageAction(int position){
        if(!User.UserLocal.getLanguage().equals("en"))
            position= 2-position;
        switch (position){
            case 0:
                btn1.setBackgroundResource(R.drawable.selectedpage);
                btn3.setBackgroundResource(R.drawable.unselectedpage);
                btn2.setBackgroundResource(R.drawable.unselectedpage);
                setMenuGrid(false);
                if(User.IsXlarge){
                    status.setVisibility(View.GONE);
                    statusArrow.setVisibility(View.GONE);
                }
                ((MainActivity)getActivity()).setupmarketSpineer(false);
                break;
            case 1:
                btn1.setBackgroundResource(R.drawable.unselectedpage);
                btn2.setBackgroundResource(R.drawable.selectedpage);
                btn3.setBackgroundResource(R.drawable.unselectedpage);
                setMenuGrid(true);
                if(User.IsXlarge){
                    status.setVisibility(View.GONE);
                    statusArrow.setVisibility(View.GONE);
                }
                // Entering the index page always puts it back in list view.
                MarketIndexFragment.toggleBoxList(false);
                ((MainActivity)getActivity()).setupmarketSpineer(false);
                break;
            case 2:
                btn1.setBackgroundResource(R.drawable.unselectedpage);
                btn2.setBackgroundResource(R.drawable.unselectedpage);
                btn3.setBackgroundResource(R.drawable.selectedpage);
                setMenuGrid(false);
                if(User.IsXlarge) {
                    status.setVisibility(View.VISIBLE);
                    statusArrow.setVisibility(View.VISIBLE);
                }
                ((MainActivity)getActivity()).setupmarketSpineer(true);
                // Resets the statistics page to its first tab. This reads
                // MarketStatisticsFragment.currentInstance, so that fragment must already have
                // created its view.
                MarketStatisticsFragment.currentInstance.tabs.getTabAt(0).select();
                break;
        }
    }
    /**
     * On extra-large layouts the in-fragment grid toggle is shown or hidden and listBtn is always
     * hidden. On other sizes the activity's menu button is toggled instead.
     */
    void setMenuGrid(boolean show){
        if(User.IsXlarge){
            gridBtn.setVisibility(show ? View.VISIBLE : View.GONE);
            listBtn.setVisibility(View.GONE);
        }
        else {
            ((MainActivity)getActivity()).setGridMenuButton(show);
        }
    }
    /**
     * Records the market screen as the current fragment before asking the activity to resize, so
     * the value is in place when MainActivity.maximize runs; minimize does the same.
     */
    public void maximize(View v){
        MainActivity.currentFragment = R.id.getMaket;
        ((MainActivity)getActivity()).maximize();
    }
    public void minimize(View v){
        MainActivity.currentFragment = R.id.getMaket;
        ((MainActivity)getActivity()).minimize();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * List and Grid swap which toggle is offered and switch the index view mode. Save uploads the
     * current index order. The getActivity casts assume the host is MainActivity.
     */
    public void performAction(int actionItem){
        switch (actionItem){
            // After switching to list view the grid button is the one offered, and the reverse
            // after switching to grid.
            case R.id.action_List:

                if(User.IsXlarge){
                    gridBtn.setVisibility(View.VISIBLE);
                    listBtn.setVisibility(View.GONE);

                }
                else {
                    ((MainActivity) getActivity()).toggleGridListMenuButton(true);
                }
                MarketIndexFragment.toggleBoxList(false);
                break;
            case R.id.action_Grid:
                if(User.IsXlarge){
                    gridBtn.setVisibility(View.GONE);
                    listBtn.setVisibility(View.VISIBLE);
                }
                else {
                    ((MainActivity) getActivity()).toggleGridListMenuButton(false);
                }

                MarketIndexFragment.toggleBoxList(true);
                break;
            // Sends the symbols in their current order, joined by commas (for example "A,B,C").
            // The toolbar enters save state with both flags true right after the try block.
            // onSuccess clears both flags; onFailure shows an error dialog and leaves the toolbar
            // as it is.
            case R.id.action_Save:

                try {
                    Retro.callRetrofitSaveEgsSymbols(new NetworkResponse<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody response) {
                            // The reply can arrive after the fragment is detached, so the activity
                            // is null-checked before use, as in onFailure.
                            MainActivity activity = (MainActivity) getActivity();
                            if (activity != null) {
                                activity.setToolBarForSave(false, false);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            if (getActivity() == null)
                                return;
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                            dlgAlert.setTitle("Error");
                            dlgAlert.setMessage(error);
                            dlgAlert.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }

                                    });
                            dlgAlert.show();
                        }
                    },MarketIndexFragment.getOrderString());
                } catch (CertificateException e) {
                    // Errors raised while building the request are only printed, and the toolbar
                    // update after the try block still runs.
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
                ((MainActivity) getActivity()).setToolBarForSave(true, true);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the two subscriptions made in onStart. The hub method names are sent exactly as
        // spelled here and in onStart.
        SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "egx");

        Log.d("Subsripe", "unSubscripe egx");

        SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "marketsummary");

        Log.d("Subsripe", "unSubscripe marketsummary");

        // The classification streams are unsubscribed only if the statistics page flagged them as
        // open. Clearing the flags means a later stop sends no second unsubscribe.
        if (MarketStatisticsFragment.isFeaclassificationSubscribed) {
            SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "Feaclassification");
            Log.d("Subsripe", "unSubscripe Feaclassification");
            MarketStatisticsFragment.isFeaclassificationSubscribed = false;
        }
        if (MarketStatisticsFragment.isInvinsclassificationSubscribed) {
            SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "Invinsclassification");
            Log.d("Subsripe", "unSubscripe Invinsclassification");
            MarketStatisticsFragment.isInvinsclassificationSubscribed = false;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Subscribes to marketsummary and egx with argument -1 on every start; onStop removes
        // both, so they stay paired across start/stop cycles.
        SignalRService.sendMessage(HubType.PricesHub, "subscripe", "marketsummary", "-1");
        Log.d("Subsripe", "subscripe marketsummary");

        SignalRService.sendMessage(HubType.PricesHub, "subscripe", "egx", "-1");
        Log.d("Subsripe", "subscripe egx");
    }

}
