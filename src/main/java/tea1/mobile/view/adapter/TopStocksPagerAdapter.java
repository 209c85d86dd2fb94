/*
 * Supplies the three top-stocks pages to a view pager, gainers, losers and most active, creating a
 * new fragment for each requested position. When the user's language is not English the page order
 * is mirrored.
 */
package tea1.mobile.view.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import tea1.mobile.view.User;
import tea1.mobile.view.fragments.topstocks.MostActiveFragment;
import tea1.mobile.view.fragments.topstocks.TopGainersFragment;
import tea1.mobile.view.fragments.topstocks.TopLosersFragment;

public class TopStocksPagerAdapter extends FragmentStatePagerAdapter {

    FragmentManager manager;

    public TopStocksPagerAdapter(FragmentManager fm) {
        super(fm);
        this.manager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Page order is reversed when the language isn't English
        if (!User.UserLocal.getLanguage().equals("en")) {
            // Maps 0 to 2 and 2 to 0, so position 0 shows MostActiveFragment while 1 stays losers.
            // Positions outside 0 to 2 fall through the switch and return null.
            position = 2 - position;
        }
        Fragment myFragment = null;
        switch (position) {
            case 0:
                myFragment = new TopGainersFragment();
                break;
            case 1:
                myFragment = new TopLosersFragment();
                break;
            case 2:
                myFragment = new MostActiveFragment();
                break;
        }
        return myFragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as unchanged keeps the existing fragments in place when the adapter
        // is notified.
        return POSITION_UNCHANGED;
    }
}
