/*
 * Supplies the fragments for a market pager whose pages repeat in a cycle of three. getItem
 * reduces any page position modulo 3 and picks the summary, index or statistics fragment for it,
 * in an order that depends on whether the user's language is "en". getCount reports 300000 pages,
 * so the cycle can be swiped through many times.
 */
package tea1.mobile.view.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import tea1.mobile.view.User;
import tea1.mobile.view.fragments.market_fragments.MarketIndexFragment;
import tea1.mobile.view.fragments.market_fragments.MarketStatisticsFragment;
import tea1.mobile.view.fragments.market_fragments.MarketSummaryFragment;

public class MarketPagerAdapter  extends FragmentStatePagerAdapter {
    FragmentManager fm;

    public MarketPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int pos) {
        // Example: position 7 becomes 1, which is the index fragment in both orders, and position
        // 5 becomes 2, which is statistics for "en" and summary otherwise.
        pos = pos % 3;
        if(User.UserLocal.getLanguage().equals("en")) {
            switch (pos) {
                case 0: return new MarketSummaryFragment();
                case 1: return new MarketIndexFragment();
                case 2: return new MarketStatisticsFragment();
                default: return null;
            }
        }else{
            // For languages other than "en", the summary and statistics pages swap places and the
            // index page stays in the middle.
            switch (pos) {
                case 0: return new MarketStatisticsFragment();
                case 1: return new MarketIndexFragment();
                case 2: return new MarketSummaryFragment();
                default: return null;
            }
        }
    }

    @Override
    public int getCount() {
        return 100000* 3; // Large count for near-endless paging
    }
}
