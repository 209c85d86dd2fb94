/*
 * Supplies the quote-screen pages for one watch-list item: stock info, market prices, market by
 * orders, chart and trades. getCount reports a very large number of pages and getItem takes the
 * position modulo 5, so swiping cycles through the five fragments. For a non-English locale the
 * order is reversed.
 */
package tea1.mobile.view.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import tea1.mobile.Result.WatchListResult;
import tea1.mobile.view.ChartFragment;
import tea1.mobile.view.StockInfoFragment;
import tea1.mobile.view.User;
import tea1.mobile.view.fragments.market_fragments.MarketByOrdersFragment;
import tea1.mobile.view.fragments.market_fragments.MarketPricesFragment;
import tea1.mobile.view.fragments.market_fragments.TradesFragment;

public  class QuotesPagerAdapter extends FragmentStatePagerAdapter {

    public boolean fromWatchList;
    public WatchListResult watchListItem;
    FragmentManager manager;
    public QuotesPagerAdapter(WatchListResult watchListItem,boolean fromWatchList, FragmentManager fm) {
        super(fm);
        this.watchListItem = watchListItem;
        this.manager=fm;
        this.fromWatchList=fromWatchList;
    }


    @Override
    public Fragment getItem(int position) {
        // Example: position 7 becomes 2, giving market by orders; position 6 becomes 1, giving
        // market prices in English, but 4 - 1 = 3 gives the chart otherwise.
        position = position % 5;
        Fragment fragment1=null;
        // The language check runs on every call, so the page order follows the locale at the time
        // each page is created.
        if (!User.UserLocal.getLanguage().equals("en")){
            position = 4-position;
        }

        switch (position) {
            case 0: {
                fragment1 = StockInfoFragment.newInstance(watchListItem);
                break;
            }
            case 1: {
                fragment1 = MarketPricesFragment.newInstance(watchListItem.getStockisin(), this.fromWatchList);
                break;
            }
            case 2: {

                fragment1 = MarketByOrdersFragment.newInstance(watchListItem.getStockisin(), this.fromWatchList);
                break;
            }
            case 3: {

                fragment1 = ChartFragment.newInstance(this.watchListItem);
                break;
            }
            case 4: {
                fragment1 = TradesFragment.newInstance(watchListItem.getStockisin(), this.fromWatchList);
                break;
            }
        }
        return fragment1;
    }

    @Override
    public int getCount() {
        // 100000 pages means 20000 full cycles of the five fragments.
        return 1000*100;
    }
}
