package tea1.mobile.view.fragments.topstocks;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import tea.mobile.view.publish.R;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.WatchListData;
import tea1.mobile.TeaUtil.PushUtils.PushHandler;
import tea1.mobile.view.User;
import tea1.mobile.view.adapter.TopStocksPagerAdapter;

public class TopStocksFragment extends Fragment {

    ViewPager viewPager;
    TabLayout tabs;
    TopStocksPagerAdapter adapter;
    View rootView;
    public static TopStocksFragment currentInstance;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_top_stocks, container,false);
        tabs = rootView.findViewById(R.id.tabs);

        // below line is use to add all tabs in our layout.
        tabs.addTab(tabs.newTab().setText(R.string.gainersTitle),false);
        tabs.addTab(tabs.newTab().setText(R.string.losersTitle),false);
        tabs.addTab(tabs.newTab().setText(R.string.mostActive),false);
        // The tab listener is not attached yet, so this selection never moves the pager. For a
        // non-English language, the pager is aligned further down instead.
        tabs.getTabAt(0).select();

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // after the tab is selected set the
                // tab to our view pager; non-English layouts show the pages in reverse order.

                viewPager.setCurrentItem(User.UserLocal.getLanguage().equals("en")?tab.getPosition():2-tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // this is a callback method for
                // tab unselected we are not using this.
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // this is a callback method for
                // tab reselected we are not using this.
            }
        });

        // Publishing the instance before the pager exists lets updateQoutes run against a fragment
        // whose view is still being built.
        currentInstance = this;

        viewPager = rootView.findViewById(R.id.pager);
        adapter = new TopStocksPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This is the inverse of the mapping in onTabSelected. For a non-English language,
                // page 0 maps to tab 2 and page 2 maps to tab 0. The position must stay within
                // 0..2 or getTabAt returns null.
                tabs.getTabAt(!User.UserLocal.getLanguage().equals("en")?2-position:position).select();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Non-English layouts show the pages in reverse order, so page 2 is the first tab's page.
        // Jumping there fires onPageSelected, which selects tab 2-2=0 and keeps the tab and page
        // in step.
        if(!User.UserLocal.getLanguage().equals("en"))
        viewPager.setCurrentItem(2);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();


    }

       /**
        * Wraps the pushed results so the shared watch-list push handler can use them with this
        * fragment's activity.
        */
       public static void updateQoutes(List<WatchListResult> watchListResults){
        // Quotes are dropped when no instance has been created yet, when it is detached or when
        // the app is in the background. The static reference is never cleared here, so it can outlive this
        // fragment's view.
        if(currentInstance==null||currentInstance.getActivity()==null||User.AppIsInBackground)return;
        WatchListData watchListData = new WatchListData();
        watchListData.setWatchListResults(watchListResults);
        PushHandler.handleWatchList(currentInstance.getActivity(),watchListData);
    }
}
