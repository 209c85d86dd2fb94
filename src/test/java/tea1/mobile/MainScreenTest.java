/*
 * Drives the signed-in main screen: each test boots a fresh AppHost and signs in, then acts
 * through the navigation menu, the fragment manager and Back, polling the main looper through
 * AppHost.waitUntil until the expected screen is resumed. The tests cover the default watch list
 * and hub status icon, every drawer item, Back from a quote and from a position's info, and a
 * session ended by the server that returns the user to sign-in. The helpers drawer, row and shows
 * all work on the main field set in setUp.
 */
package tea1.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BrokerServer;
import tea.mobile.view.publish.R;
import tea1.mobile.view.*;
import tea1.mobile.view.fragments.forms.DepositFragment;
import tea1.mobile.view.fragments.market_fragments.MarketFragment;
import tea1.mobile.view.fragments.topstocks.TopStocksFragment;

/** The main screen itself: its default screen, its drawer, Back, and the end of a session. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Set again for each test by setUp; every helper below reads it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppHost.boot();
        // boot has already put MainActivity.currentFragment back to the watch list id, so each
        // test starts from the default screen.
        main = AppHost.signIn("demo", "Demo@1234");
    }

    @Test
    public void signInShowsTheWatchListWithTheSessionRunning() throws Exception {
        shows(WatchListFragment.class);
        // The checked menu item and the toolbar title must both match the default fragment, not
        // just the content.
        assertTrue(main.getNavigationView().getMenu().findItem(R.id.getWatchList).isChecked());
        assertEquals(main.getString(R.string.nav_watchlist), ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.newstoolbar)).getTitle());
        assertFalse(User.AppIsInBackground);
        ImageView hub = main.findViewById(R.id.connStatusImg);
        // The icon changes only after the hub connects, so it is polled and compared by the
        // resource id the drawable was created from.
        AppHost.waitUntil("the hub shown connected", 10000,
                () -> shadowOf(hub.getDrawable()).getCreatedFromResId() == R.drawable.connection_opened);
        AppHost.screenshot(main, "main-default");
    }

    /** Each drawer item opens its screen. */
    @Test
    public void everyDrawerItemOpensItsScreen() throws Exception {
        // Pairs of menu id and expected fragment class; the watch list comes last so the loop ends
        // on the default screen, and each step also checks that MainActivity.currentFragment
        // records the pressed id.
        Object[][] items = {
                {R.id.getMaket, MarketFragment.class}, {R.id.getTopStocks, TopStocksFragment.class},
                {R.id.getNews, NewsListFragment.class}, {R.id.getPosition, PositionFragment.class},
                {R.id.Account, AccountsFragment.class}, {R.id.getPendingOrders, OrdersFragment.class},
                {R.id.getOrdersInquery, ordersInquery.class}, {R.id.getTransactions, TransactionsFragment.class},
                {R.id.nav_statement, StatementFragment.class}, {R.id.nav_invoices, InvoicesFragment.class},
                {R.id.nav_reports, ReportsFragment.class}, {R.id.nav_alerts, AlertsFragment.class},
                {R.id.nav_inbox, NotificationsFragment.class}, {R.id.nav_forms, MainActivity.FormsListFragment.class},
                {R.id.getWatchList, WatchListFragment.class}};
        for (Object[] item : items) {
            drawer((Integer) item[0]);
            shows((Class<?>) item[1]);
            assertEquals(item[0], MainActivity.currentFragment);
        }
        // Forms are opened again because the loop ended on the watch list; the list fills
        // asynchronously, so the test waits for at least one child before tapping the first form.
        drawer(R.id.nav_forms);
        shows(MainActivity.FormsListFragment.class);
        RecyclerView forms = (RecyclerView) main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        AppHost.waitUntil("the forms", 10000, () -> forms.getChildCount() > 0);
        forms.getChildAt(0).performClick();
        shows(DepositFragment.class);
        drawer(R.id.nav_settings);
        // Settings and About are looked up by their fragment tags, not in content_frame.
        AppHost.waitUntil("settings", 10000, () -> main.getFragmentManager().findFragmentByTag("settings") instanceof SettingsFragment);
        drawer(R.id.nav_about);
        AppHost.waitUntil("about", 10000, () -> main.getFragmentManager().findFragmentByTag("about") instanceof AboutDialog);
        // The hotline item must be visible before it is pressed; pressing it starts an activity
        // whose data string is checked.
        assertTrue(main.getNavigationView().getMenu().findItem(R.id.nav_hotline).isVisible());
        drawer(R.id.nav_hotline);
        assertEquals("tel:16000", shadowOf(main).getNextStartedActivity().getDataString());
        drawer(R.id.nav_logout);
        AppHost.follow(LoginActivity.class, 10000);
    }

    /** Back closes the quote screen and clears its one-at-a-time counter; from a position's info it returns to the positions. */
    @Test
    public void backReturnsAsTheScreensExpect() throws Exception {
        // row waits until the first view with this id exists; here it belongs to the watch list's
        // rows.
        row(R.id.infoBtn).performClick();
        // The quote screen sits in android.R.id.content rather than content_frame, so it is looked
        // up there, and Back must pop it until the back stack is empty.
        AppHost.waitUntil("the quote screen", 10000, () -> main.getFragmentManager().findFragmentById(android.R.id.content) instanceof QuotesFragment);
        main.onBackPressed();
        AppHost.waitUntil("the watch list", 10000, () -> main.getFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(0, QuotesFragment.count);
        // Closing the quote must leave the recorded screen on the watch list id.
        assertEquals(R.id.getWatchList, MainActivity.currentFragment);
        drawer(R.id.getPosition);
        shows(PositionFragment.class);
        assertEquals(main.getString(R.string.nav_position), ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.newstoolbar)).getTitle());
        row(R.id.infoBtn).performClick();
        // The position info is recognised only through MainActivity.currentFragment, so the wait
        // is on that id.
        AppHost.waitUntil("the position info", 10000, () -> MainActivity.currentFragment == R.id.getPositionInfo);
        // Back from the info must restore PositionFragment in content_frame, its id in
        // currentFragment and the checked drawer item.
        main.onBackPressed();
        shows(PositionFragment.class);
        assertEquals(R.id.getPosition, MainActivity.currentFragment);
        assertTrue(main.getNavigationView().getMenu().findItem(R.id.getPosition).isChecked());
    }

    /** The server ends the session (SignOutUser, then 401 on every call): told once, back to sign-in. */
    @Test
    public void serverLogoutReturnsToSignIn() throws Exception {
        // The server ends the session first; opening the positions then makes a call that fails,
        // which must take the app back to LoginActivity.
        BrokerServer.signOut("demo", "Signed in on another device");
        drawer(R.id.getPosition);
        AppHost.follow(LoginActivity.class, 10000);
        // Besides the server's own 401 text, which Retro shows, the user is told once.
        List<String> told = new ArrayList<>();
        // The text of each shown toast is read by reflection from its shadow's private text field.
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            String s = (String) text.get(Shadow.extract(t));
            // Only the server's message and the app's logoutMessage are collected, so any other
            // toast does not count; if both had been shown, told would hold two entries and the
            // check below would fail.
            if (s.equals("Signed in on another device") || s.equals(main.getString(R.string.logoutMessage))) told.add(s);
        }
        assertEquals(Arrays.asList("Signed in on another device"), told);
        // The main screen must finish, and User.OpenActivity must record the sign-in screen.
        assertTrue(main.isFinishing());
        assertEquals("LOGIN", User.OpenActivity);
    }

    /**
     * Acts as a tap on the navigation menu item without opening the drawer; it returns at once, so
     * callers wait for the result.
     */
    private void drawer(int id) {
        main.getNavigationView().getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Waits up to 10 seconds for a view with the id, then returns the first one findViewById
     * finds.
     */
    private View row(int id) {
        AppHost.waitUntil("a row", 10000, () -> main.findViewById(id) != null);
        return main.findViewById(id);
    }

    /**
     * Waits until content_frame holds exactly this class, not a subclass, and that fragment is
     * resumed, so a fragment still being added does not count.
     */
    private void shows(Class<?> type) {
        AppHost.waitUntil(type.getSimpleName(), 10000, () -> {
            Fragment f = main.getFragmentManager().findFragmentById(R.id.content_frame);
            return f != null && f.getClass() == type && f.isResumed();
        });
    }
}
