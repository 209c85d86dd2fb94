/*
 * Holds two child fragments, foreign/Arab statistics and individual/institutional statistics,
 * behind a tab bar, and keeps the prices-hub subscription matched to the one on screen.
 * onCreateView stores itself in the static currentInstance, creates both children and, on screens
 * that aren't extra large, adds two tabs whose selection calls the static setters. Each setter
 * swaps its child into fragment_container, subscribes to its own classification channel and
 * unsubscribes the other, with two static flags recording which one is active. The setters read
 * currentInstance, so they can only run after onCreateView has run.
 */
package tea1.mobile.view.fragments.market_fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.HubType;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.view.User;

public class MarketStatisticsFragment extends Fragment {

    private FragmentManager manager;
    private MarketForeignArabFragment marketForeignArabFragment;
    private MarketIndividualInstFragment marketIndividualInstFragment;
    static public MarketStatisticsFragment currentInstance;
    /**
     * Static, so they persist across instances and prevent repeated subscribe or unsubscribe
     * messages for the same channel.
     */
    public static boolean isFeaclassificationSubscribed = false;
    public static boolean isInvinsclassificationSubscribed = false;

    public TabLayout tabs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_statistics, container, false);
        currentInstance = this;
        manager = getChildFragmentManager();
        marketForeignArabFragment = MarketForeignArabFragment.newInstance();
        marketIndividualInstFragment = MarketIndividualInstFragment.newInstance();
        tabs = view.findViewById(R.id.tabs);
        // On extra-large screens the tabs are hidden and this method places no child fragment.
        if(!User.IsXlarge) {
            tabs.addTab(tabs.newTab().setText(getString(R.string.MarketForeignArab)), false);
            tabs.addTab(tabs.newTab().setText(getString(R.string.MarketIndividualInst)), false);
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    switch (tab.getPosition()) {
                        case 0:
                            setForeignsSelected();
                            break;

                        case 1:
                            setIndvidualsSelected();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    //not used
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    //not used

                }
            });
            // The tabs were added unselected, so selecting tab 0 fires onTabSelected, which shows
            // the first child and makes the first subscription.
            tabs.getTabAt(0).select();
        }
        else{
            tabs.setVisibility(View.GONE);
        }

                return view;
    }

    /**
     * Subscribes to "Feaclassification" with "-1" only when not already subscribed, then drops
     * "Invinsclassification" if it is active, leaving at most one of the two channels subscribed.
     */
    public static void setForeignsSelected(){
        FragmentTransaction transactionForeigins = currentInstance.manager.beginTransaction();
        transactionForeigins.replace(R.id.fragment_container, currentInstance.marketForeignArabFragment, "");
        transactionForeigins.commit();
        if (!isFeaclassificationSubscribed){
            SignalRService.sendMessage(HubType.PricesHub, "subscripe", "Feaclassification", "-1");
            Log.d("Subsripe", "subscripe Feaclassification");
            isFeaclassificationSubscribed = true;

        }
        if (isInvinsclassificationSubscribed){
            SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "Invinsclassification");
            Log.d("Subsripe", "unSubscripe Invinsclassification");
            isInvinsclassificationSubscribed = false;

        }

    }
    /**
     * Mirror of setForeignsSelected: shows the individual/institutional child, subscribes to
     * "Invinsclassification" if needed and unsubscribes "Feaclassification" if active.
     */
    public static void setIndvidualsSelected(){
        FragmentTransaction transactionIndividuals = currentInstance.manager.beginTransaction();
        transactionIndividuals.replace(R.id.fragment_container, currentInstance.marketIndividualInstFragment, "");
        transactionIndividuals.commit();
        if (!isInvinsclassificationSubscribed){
            SignalRService.sendMessage(HubType.PricesHub, "subscripe", "Invinsclassification", "-1");
            Log.d("Subsripe", "subscripe Invinsclassification");
            isInvinsclassificationSubscribed = true;

        }
        if (isFeaclassificationSubscribed){
            SignalRService.sendMessage(HubType.PricesHub, "unSubscripe", "Feaclassification");
            Log.d("Subsripe", "unSubscripe Feaclassification");
            isFeaclassificationSubscribed = false;

        }
    }

}
