/*
 * Exercises the market information screens of the signed-in app: each test opens a screen through
 * the drawer, changes data on BrokerServer with setPrice, and polls the main looper until the
 * pushed value appears in the views. openDrawer waits for currentFragment and a resumed fragment;
 * shows searches a view tree for exact trimmed text; settle advances virtual looper time in 100 ms
 * steps so animations and flashes can end; dragUp calls the index fragment's drag callback
 * directly. Together they cover depth and trades, market summary, indices and statistics, the
 * saved index order, top stocks, news search, the inbox filter, alerts and their badge, and alerts
 * that are loaded twice.
 */
package tea1.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.swipe.SwipeLayout;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BrokerServer;
import tea.mobile.view.publish.R;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.control.GeneralTeaTextView;
import tea1.mobile.view.AlertsFragment;
import tea1.mobile.view.fragments.market_fragments.MarketIndexFragment;
import tea1.mobile.view.fragments.market_fragments.MarketStatisticsFragment;

/** The market information jobs: depth and trades, market summary/indices/statistics, top stocks, news, inbox, alerts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketInfoJobsTest {
    /**
     * Instrument code whose price the tests change through BrokerServer.setPrice.
     */
    private static final String CIB = "EGS30901C010";
    private MainActivity main;

    @Before
    public void setUp() {
        AppHost.boot();
        main = AppHost.signIn("demo", "Demo@1234");
    }

    @Test
    public void depthByPriceByOrderAndTradesFollowThePrice() throws Exception {
        // The watch list is opened explicitly so the first infoBtn found belongs to its rows.
        openDrawer(R.id.getWatchList);
        AppHost.waitUntil("watch list rows", 10000, () -> main.findViewById(R.id.infoBtn) != null);
        main.findViewById(R.id.infoBtn).performClick();
        AppHost.waitUntil("the quote", 10000, () -> main.findViewById(R.id.vpager) != null);
        // Each page move is relative to the current item, since the pager need not start at 0.
        ViewPager pager = main.findViewById(R.id.vpager);
        // By price (page 1), by order (page 2), trades (page 4): each follows a new price while shown.
        String[][] pages = {{"1", "74.95"}, {"1", "75.95"}, {"2", "77.00"}};
        double price = 75;
        for (String[] page : pages) {
            pager.setCurrentItem(pager.getCurrentItem() + Integer.parseInt(page[0]));
            // Lets the newly shown page load before the price changes, so the push lands on that
            // page.
            settle(1000);
            BrokerServer.setPrice(CIB, price++);
            // instantiateItem yields the fragment at the current position, so the search is
            // limited to that page's view.
            View shown = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
            // The page index in the message, taken modulo 5, only labels a timeout; the check
            // searches the whole page tree.
            AppHost.waitUntil(page[1] + " on page " + pager.getCurrentItem() % 5, 10000, () -> shows(shown, page[1]));
        }
        AppHost.screenshot(main, "market-trades");
    }

    @Test
    public void marketSummaryIndicesAndStatistics() throws Exception {
        openDrawer(R.id.getMaket);
        AppHost.waitUntil("the summary", 10000, () -> shows(main.findViewById(R.id.pager), "6 stocks"));
        // After this price change the pushed summary must show 2 gainers.
        BrokerServer.setPrice(CIB, 60);
        GeneralTeaTextView gainers = main.findViewById(R.id.gainersVal);
        AppHost.waitUntil("a pushed summary", 10000, () -> gainers.getText().toString().trim().equals("2"));
        // Four seconds of virtual time let the value's colour flash run out before its colour is
        // compared.
        settle(4000);
        assertEquals("the flash ends in the label's own colour", gainers.getDefaultTextColor(), gainers.getCurrentTextColor());
        AppHost.screenshot(main, "market-summary");

        ViewPager pager = main.findViewById(R.id.pager);
        // The next page lists the indices; exactly three rows are expected.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        RecyclerView indices = main.findViewById(R.id.indexesList);
        AppHost.waitUntil("the indices", 10000, () -> indices.getChildCount() == 3);
        // Moves row 1 to row 0, and Save keeps that order; the row at position 0 must then be
        // EGX70.
        dragUp(pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()), indices, 1);
        shadowOf(main).clickMenuItem(R.id.action_Save);
        settle(1000);
        // The row is taken by adapter position, which follows the moved data.
        View egx70 = indices.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(shows(egx70, "EGX70"));
        // Tapping the index row shows its chart; the wait needs data loaded and the chart on
        // screen, and settle lets its animation finish before the screenshot.
        egx70.performClick();
        LineChart chart = egx70.findViewById(R.id.chart);
        AppHost.waitUntil("EGX70's chart", 10000, () -> chart.getData() != null && chart.isShown());
        settle(3000);
        AppHost.screenshot(main, "market-index-chart");

        // The third page holds the statistics, first the foreigners and Arabs view.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        AppHost.waitUntil("foreigners and Arabs", 10000, () -> shows(main.findViewById(R.id.pager), "220 M"));
        // The market status text opens a list dialog; item 1 switches to individuals and
        // institutions, and the statistics tabs must follow to tab 1.
        main.findViewById(R.id.marketStatusTxt).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.waitUntil("individuals and institutions", 10000, () -> shows(main.findViewById(R.id.pager), "Institutions"));
        assertEquals(1, MarketStatisticsFragment.currentInstance.tabs.getSelectedTabPosition());
        settle(3000);
        AppHost.screenshot(main, "market-individuals");

        // Leaving for Top Stocks and coming back checks that the saved order outlives the market
        // screen.
        openDrawer(R.id.getTopStocks);
        showsTheSavedIndexOrder();
    }

    @Test
    public void indexOrderSavedWhileTheUserLeavesTheMarket() throws Exception {
        // Unlike the test above, Top Stocks is opened straight after Save with no settling
        // between, so the order must already be kept when the market screen is left.
        openDrawer(R.id.getMaket);
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        RecyclerView indices = main.findViewById(R.id.indexesList);
        AppHost.waitUntil("the indices", 10000, () -> indices.getChildCount() == 3);
        dragUp(pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()), indices, 1);
        shadowOf(main).clickMenuItem(R.id.action_Save);
        openDrawer(R.id.getTopStocks);
        settle(1000);
        showsTheSavedIndexOrder();
    }

    @Test
    public void topStocksAndATopStocksQuote() throws Exception {
        openDrawer(R.id.getTopStocks);
        // Expected first code on tabs 0, 1 and 2; tabs are visited from 2 down to 0, so the loop
        // ends on tab 0 with FWRY.CA's row held in first.
        String[] firsts = {"FWRY.CA", "TMGH.CA", "COMI.CA"};
        ViewPager pager = main.findViewById(R.id.pager);
        // A one-element array lets the lambda hand back the view holder it found.
        RecyclerView.ViewHolder[] first = new RecyclerView.ViewHolder[1];
        for (int tab = 2; tab >= 0; tab--) {
            pager.setCurrentItem(tab);
            String code = firsts[tab];
            AppHost.waitUntil(code + " first", 10000, () -> {
                // The grid is looked up again on each poll, because the tab's fragment view may
                // not exist yet just after the tab is selected.
                View grid = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
                first[0] = ((RecyclerView) grid.findViewById(R.id.indexesGrid)).findViewHolderForAdapterPosition(0);
                return first[0] != null && shows(first[0].itemView, code);
            });
        }
        first[0].itemView.performClick();
        AppHost.waitUntil("Fawry's quote", 10000, () -> main.findViewById(R.id.vpager) != null
                && ((TextView) main.findViewById(R.id.stockTextView)).getText().toString().equals("FWRY.CA"));
        // The pushed 5.5 must show as "5.50" in the open quote.
        BrokerServer.setPrice("FWRY.CA", 5.5);
        AppHost.waitUntil("Fawry's new price", 10000, () -> ((TextView) main.findViewById(R.id.LastPriceVal)).getText().toString().equals("5.50"));
        settle(3000);
        AppHost.screenshot(main, "top-quote");
    }

    @Test
    public void newsOfAStockAndANewsItem() throws Exception {
        openDrawer(R.id.getNews);
        RecyclerView list = main.findViewById(R.id.listView_News);
        // Four news items are expected before any stock is picked.
        AppHost.waitUntil("the news", 10000, () -> list.getAdapter().getItemCount() == 4);
        // Opening the search shows the stock list; settle lets it fill, and picking its first
        // entry must narrow the news to one item.
        main.searchBtn.setIconified(false);
        ListView stocks = main.findViewById(R.id.stocksAc);
        settle(500);
        stocks.performItemClick(stocks.getChildAt(0), 0, 0);
        // Both the adapter count and the child count must be 1, so the row exists on screen before
        // it is tapped.
        AppHost.waitUntil("the bank's news", 10000, () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        AppHost.waitUntil("the news item", 10000, () -> main.findViewById(R.id.newsitem_detail) != null);
        settle(500);
        assertEquals("Commercial International Bank reported a rise in net profit.",
                ((TextView) main.findViewById(R.id.newsitem_detail)).getText().toString().trim());
        AppHost.screenshot(main, "news-item");
    }

    @Test
    public void inboxFilteredByType() throws Exception {
        openDrawer(R.id.nav_inbox);
        RecyclerView list = main.findViewById(R.id.recycler);
        // Three messages are expected unfiltered; the filter's message-type dialog lists three
        // types, and choosing item 1 must leave one message.
        AppHost.waitUntil("the inbox", 10000, () -> list.getAdapter().getItemCount() == 3);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        AppHost.waitUntil("the filter", 10000, () -> main.findViewById(R.id.btn_messageType) != null);
        main.findViewById(R.id.btn_messageType).performClick();
        AppHost.waitUntil("the message types", 10000, () -> ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        main.findViewById(R.id.ButtonOk).performClick();
        AppHost.waitUntil("the orders' messages", 10000, () -> list.getAdapter().getItemCount() == 1);
        settle(500);
        AppHost.screenshot(main, "inbox-filtered");
        assertTrue(shows(list, "Your buy order 5003 was executed"));
    }

    @Test
    public void alertsListAddDeleteAndBadge() throws Exception {
        // The count in the Alerts menu title is expected before the Alerts screen is ever opened.
        AppHost.waitUntil("the badge before Alerts is opened", 10000, () -> alertsTitle().equals("Alerts (1)"));
        openDrawer(R.id.nav_alerts);
        RecyclerView list = main.findViewById(R.id.alertsRecyclerview);
        AppHost.waitUntil("the alerts", 10000, () -> list.getChildCount() == 2);

        // Adds an alert through the stock search: find FWRY, pick it, enter 4 as the condition
        // value, then add.
        main.findViewById(R.id.fab_add).performClick();
        AppHost.waitUntil("the new alert", 10000, () -> main.findViewById(R.id.stockSeatchBtn) != null);
        main.findViewById(R.id.stockSeatchBtn).performClick();
        AppHost.waitUntil("the stock search", 10000, () -> main.findViewById(R.id.stockSearchView) != null);
        ((SearchView) main.findViewById(R.id.stockSearchView)).setQuery("FWRY", false);
        ListView found = main.findViewById(R.id.SearchResultList);
        AppHost.waitUntil("Fawry found", 10000, () -> found.getCount() == 1);
        found.performItemClick(found.getChildAt(0), 0, 0);
        AppHost.waitUntil("Fawry picked", 10000, () -> ((TextView) main.findViewById(R.id.stocknamelabel)).getText().toString().equals("Fawry"));
        ((EditText) main.findViewById(R.id.condition_value)).setText("4");
        main.findViewById(R.id.addAlert).performClick();
        // The new row makes three, and the title count rises from 1 to 2, since the new alert is
        // counted at once; the activity title must show the same text.
        AppHost.waitUntil("the added alert, met at once", 10000, () -> list.getChildCount() == 3 && alertsTitle().equals("Alerts (2)"));
        assertEquals("Alerts (2)", main.getTitle().toString());
        settle(500);
        AppHost.screenshot(main, "alerts-added");

        // The added alert is the third row, index 2; swiping it open shows its delete button, and
        // the confirm dialog's positive button deletes it, bringing the count back to 1.
        SwipeLayout row = list.getChildAt(2).findViewById(R.id.AlertItemSwipeLayout);
        row.open(true);
        row.findViewById(R.id.deleteFromListBtn).performClick();
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitUntil("the alert deleted", 10000, () -> list.getChildCount() == 2 && alertsTitle().equals("Alerts (1)"));
    }

    @Test
    public void alertsLoadedTwiceAreListedOnce() throws Exception {
        openDrawer(R.id.nav_alerts);
        AlertsFragment alerts = (AlertsFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        // Two refreshes back to back must not double the list; settle lets both replies arrive,
        // and the adapter must still hold 2 alerts.
        alerts.refreshFragment();
        alerts.refreshFragment();
        settle(2000);
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.alertsRecyclerview)).getAdapter().getItemCount());
    }

    /**
     * The menu item's title carries the alert count in parentheses, as in "Alerts (1)".
     */
    private String alertsTitle() {
        return main.getNavigationView().getMenu().findItem(R.id.nav_alerts).getTitle().toString();
    }

    /**
     * Waits until currentFragment equals the id and content_frame holds a resumed fragment; the
     * fragment's class is not checked.
     */
    private void openDrawer(int id) {
        main.getNavigationView().getMenu().performIdentifierAction(id, 0);
        AppHost.waitUntil("the screen", 10000, () -> {
            Fragment f = main.getFragmentManager().findFragmentById(R.id.content_frame);
            return MainActivity.currentFragment == id && f != null && f.isResumed();
        });
    }

    /** Back on the market's indices, EGX70 leads, as saved. */
    private void showsTheSavedIndexOrder() {
        // Opening the market through the drawer again builds a new index page that must show the
        // order saved earlier.
        openDrawer(R.id.getMaket);
        ViewPager again = main.findViewById(R.id.pager);
        again.setCurrentItem(again.getCurrentItem() + 1);
        AppHost.waitUntil("the saved order", 10000, () -> {
            RecyclerView list = main.findViewById(R.id.indexesList);
            return list.getChildCount() == 3 && shows(list.getChildAt(0), "EGX70");
        });
    }

    /** Moves a row one place up, as ItemTouchHelper does when the user drags it there. */
    private static void dragUp(Object indexFragment, RecyclerView list, int row) throws Exception {
        // Reads the private callback1 field from the fragment handed in by instantiateItem, then
        // calls onMove with the holders at row and row - 1.
        Field callback = MarketIndexFragment.class.getDeclaredField("callback1");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(indexFragment)).onMove(list,
                list.findViewHolderForAdapterPosition(row), list.findViewHolderForAdapterPosition(row - 1));
    }

    /**
     * Depth-first search that returns true at the first TextView whose trimmed text equals the
     * given text exactly; any other view that is not a group yields false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Lets the main looper run the given virtual time (chart animations, flashes). */
    private static void settle(long ms) {
        // Runs one step per started 100 ms: 1000 gives 10 steps, and 250 gives 3 steps, 300 ms of
        // virtual time. Each step binds and starts requested services, advances the looper 100 ms
        // of virtual time, and sleeps 20 ms of real time so work on other threads can post back.
        for (long t = 0; t < ms; t += 100) {
            AppHost.pump();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
