/*
 * Drives the watch list screens under Robolectric: live price pushes into list and grid rows,
 * adding stocks from the picker and the add dialog, swipe-to-delete, drag reordering and saving,
 * the empty state, the quote screen with its order tickets, the intraday chart and leaving a
 * top-losers quote. setUp boots, signs in and waits until the watch list RecyclerView shows four
 * rows, so every test starts from that list. Prices are changed through BrokerServer.setPrice and
 * then awaited in the views. Touch input comes from gesture, which sends a down, ten moves and an
 * up while advancing the main looper, so swipes and long-press drags reach the RecyclerView's
 * handlers.
 */
package tea1.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import microsoft.aspnet.signalr.client.hubs.HubProxy;

import backend.BrokerServer;
import tea.mobile.view.publish.R;
import tea1.mobile.Result.WatchListResult;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.QuotesFragment;
import tea1.mobile.view.component.AddUpdateOrderDialog;
import tea1.mobile.view.fragments.topstocks.TopLosersFragment;
import tea1.mobile.view.User;
import tea1.mobile.view.WatchListFragment;

/** The watch list jobs: live prices in list and grid, add/remove/reorder, the quote screen and the intraday chart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchListJobsTest {
    /**
     * The activity from the sign-in in setUp; every test gets a new one.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppHost.boot();
        main = AppHost.signIn("demo", "Demo@1234");
        // Both the adapter and the child count are checked, since rows are laid out after the
        // adapter is set; four rows is the starting list the tests count from.
        AppHost.waitUntil("the watch list", 10000, () -> WatchListFragment.currentInstance != null
                && list().getAdapter() != null && list().getChildCount() == 4);
    }

    /**
     * Read through the current fragment instance on each call, so callers get the list of a
     * recreated fragment.
     */
    private RecyclerView list() {
        return WatchListFragment.currentInstance.watchListRecyclerView;
    }

    /**
     * row is an index among the RecyclerView's laid-out children, not an adapter position.
     */
    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void watchListShowsLivePricesAsListAndGrid() throws Exception {
        AppHost.screenshot(main, "watch-list");
        BrokerServer.setPrice("COMI.CA", 75.5);
        // The test expects the stock whose price was pushed in the first visible row.
        AppHost.waitUntil("the pushed price", 10000, () -> text(list(), 0, R.id.lastpricevalue).contains("75.5"));
        // Grid mode is a separate RecyclerView in the same fragment, and it also has to lay out
        // four rows.
        shadowOf(main).clickMenuItem(R.id.action_Grid);
        RecyclerView grid = WatchListFragment.currentInstance.recyclerView;
        AppHost.waitUntil("the grid", 5000, () -> grid.isShown() && grid.getChildCount() == 4);
        // A second, different price shows that the grid updates live and does not just keep the
        // value from before the switch.
        BrokerServer.setPrice("COMI.CA", 76.25);
        AppHost.waitUntil("the pushed price in the grid", 10000, () -> text(grid, 0, R.id.MiddleVal).contains("76.25"));
        AppHost.screenshot(main, "watch-grid");
    }

    @Test
    public void addRemoveReorderAndSaveTheWatchList() throws Exception {
        main.findViewById(R.id.fab_add).performClick();
        AppHost.waitUntil("the stock picker", 5000, () -> main.findViewById(R.id.stockSearchView) != null);
        addFawryFromThePicker();

        // The long press on the container opens a list dialog, and item 0 is expected to show the
        // ADDWATCHLIST fragment.
        main.findViewById(R.id.container).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.waitUntil("the add dialog", 5000, () -> main.getFragmentManager().findFragmentByTag("ADDWATCHLIST") != null);
        View dialog = main.getFragmentManager().findFragmentByTag("ADDWATCHLIST").getView();
        AutoCompleteTextView stock = dialog.findViewById(R.id.autostockview);
        // AutoCompleteTextView shows its drop-down only while it has focus and its window has
        // focus, so focus is requested and the root's shadow reports that window focus was gained.
        stock.requestFocus();
        org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowViewRootImpl>extract(stock.getRootView().getParent())
                .callWindowFocusChanged(true);
        stock.setText("abu");
        AppHost.waitUntil("the suggestion", 5000, stock::isPopupShowing);
        // The suggestion ListView is not public, so the private mPopup field is read by
        // reflection.
        java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView suggestions = ((android.widget.ListPopupWindow) popup.get(stock)).getListView();
        AppHost.waitUntil("the suggestion row", 5000, () -> suggestions.getChildCount() == 1);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, suggestions.getItemIdAtPosition(0));
        dialog.findViewById(R.id.addwatchlist).performClick();
        AppHost.waitUntil("the confirmation", 10000, () -> "Abu Qir Fertilizers was added to your watch list."
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Six rows: the starting four plus the two stocks added above.
        AppHost.waitUntil("the second added row", 10000, () -> list().getChildCount() == 6);

        View row = list().getChildAt(1);
        // A left swipe at the row's vertical middle, starting at 90% of its width and moving left
        // by 80%; a 1000 px row goes from x 900 to x 100. It brings out the row's delete button.
        gesture(list(), row.getWidth() * 0.9f, row.getTop() + row.getHeight() / 2f, -row.getWidth() * 0.8f, 0, 0);
        list().getChildAt(1).findViewById(R.id.deleteFromListBtn).performClick();
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitUntil("the row removed", 10000, () -> list().getChildCount() == 5);

        // The first row starts at the top of the list, so half its height is its middle. The
        // finger holds 100 ms past the long-press timeout, then drags down one and a half row
        // heights.
        row = list().getChildAt(0);
        gesture(list(), row.getWidth() / 2f, row.getHeight() / 2f, 0, row.getHeight() * 1.5f, ViewConfiguration.getLongPressTimeout() + 100);
        // The comma-joined ISINs must no longer match the given five-code order, which shows the
        // drag changed the list.
        assertNotEquals("EGS30901C010,EGS69101C011,EGS65571C019,EGS3G0Z1C014,EGS38191C010", isins(User.watchListResults));
        shadowOf(main).clickMenuItem(R.id.action_Save);
        // The save is finished when the loader dialog stops showing.
        AppHost.waitUntil("the order saved", 10000, () -> !WatchListFragment.loader.isShowing());
        List<WatchListResult> saved = new ArrayList<>();
        // Reads the list back from the server with a separate Retrofit call. onFailure does
        // nothing, so a failed call ends as a timeout in the next wait.
        Retro.callRetrofitGetWatchList(new NetworkResponse<List<WatchListResult>>() {
            public void onSuccess(List<WatchListResult> rows) { saved.addAll(rows); }
            public void onFailure(String error) { }
        });
        AppHost.waitUntil("the saved list", 10000, () -> !saved.isEmpty());
        assertEquals(isins(User.watchListResults), isins(saved));
        AppHost.screenshot(main, "watch-reordered");
    }

    /**
     * Leaves the app and comes back while the picker is open, then runs the same add steps, which
     * must still add the row.
     */
    @Test
    public void stockPickedAfterTheAppWasLeftIsAdded() throws Exception {
        main.findViewById(R.id.fab_add).performClick();
        AppHost.waitUntil("the stock picker", 5000, () -> main.findViewById(R.id.stockSearchView) != null);
        AppHost.leaveAndReturn();
        addFawryFromThePicker();
    }

    /** Searches the open stock picker for Fawry and picks it; the watch list gains its row. */
    private void addFawryFromThePicker() {
        ((SearchView) main.findViewById(R.id.stockSearchView)).setQuery("fawry", false);
        // setQuery with submit false only filters the picker. The result list must hold exactly
        // one item, in its adapter count and as a laid-out child, before that child is clicked.
        ListView found = main.findViewById(R.id.SearchResultList);
        AppHost.waitUntil("the search result", 5000, () -> found.getCount() == 1 && found.getChildCount() == 1);
        found.performItemClick(found.getChildAt(0), 0, found.getItemIdAtPosition(0));
        // Five rows means the pick was added once, and it must be the last one, at index 4.
        AppHost.waitUntil("the added row", 10000, () -> list().getChildCount() == 5);
        assertEquals("Fawry", text(list(), 4, R.id.wstockvalue));
    }

    /**
     * Deletes the four rows one by one from the top, then checks the empty layout and that its
     * button opens the picker with every stock.
     */
    @Test
    public void anEmptiedWatchListOffersEveryStockToAdd() throws Exception {
        // left is the number of rows expected after each delete: 3, 2, 1, 0.
        for (int left = 3; left >= 0; left--) {
            View row = list().getChildAt(0);
            gesture(list(), row.getWidth() * 0.9f, row.getHeight() / 2f, -row.getWidth() * 0.8f, 0, 0);
            row.findViewById(R.id.deleteFromListBtn).performClick();
            AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
            // Copied into a new variable for each pass because the lambda can only capture
            // effectively final locals.
            int rows = left;
            // and its row gone from the list, not still animating out as the first child
            AppHost.waitUntil("the row removed", 10000, () -> User.watchListResults.size() == rows
                    && (rows == 0 || list().getChildCount() == rows));
        }
        AppHost.waitUntil("the empty list", 5000, () -> main.findViewById(R.id.emptyLayout).isShown() && !list().isShown());
        AppHost.screenshot(main, "watch-empty");
        main.findViewById(R.id.emptyButton).performClick();
        // Six is the full stock list, offered when nothing is in the watch list.
        AppHost.waitUntil("the picker with every stock", 5000, () -> main.findViewById(R.id.SearchResultList) != null
                && ((ListView) main.findViewById(R.id.SearchResultList)).getCount() == 6);
    }

    /**
     * Opens the first row's quote, checks its name, 52-week high and live header, then checks that
     * Buy and Sell each open the order ticket and that Back returns to the same quote.
     */
    @Test
    public void quoteScreenShowsDetailsAndOpensTheOrderTicket() throws Exception {
        QuotesFragment quote = openQuote(0);
        assertEquals("Commercial International Bank", ((TextView) quote.getView().findViewById(R.id.stocknamelabel)).getText().toString());
        // The details page is looked up through main and appears later than the header.
        AppHost.waitUntil("the details page", 5000, () -> main.findViewById(R.id.Week52HighVal) != null);
        assertEquals("82.00", ((TextView) main.findViewById(R.id.Week52HighVal)).getText().toString());
        BrokerServer.setPrice("COMI.CA", 72.4);
        AppHost.waitUntil("the live header", 10000, () -> ((TextView) quote.getView().findViewById(R.id.LastPriceVal)).getText().toString().contains("72.4"));
        AppHost.screenshot(main, "watch-quote");
        for (int side : new int[]{R.id.BuyBtn, R.id.SellBtn}) {
            quote.getView().findViewById(side).performClick();
            AppHost.waitUntil("the order ticket", 5000, () -> main.getFragmentManager().findFragmentById(android.R.id.content) instanceof AddUpdateOrderDialog);
            // The screenshot name ends with the button's resource entry name, so the two passes
            // save separate images.
            AppHost.screenshot(main, "watch-quote-" + main.getResources().getResourceEntryName(side));
            main.onBackPressed();
            // == requires the very same fragment instance to be back, not a new quote.
            AppHost.waitUntil("the quote again", 5000, () -> main.getFragmentManager().findFragmentById(android.R.id.content) == quote);
        }
    }

    @Test
    public void intradayChartOfAStock() throws Exception {
        // Three left swipes move the quote's ViewPager forward three pages to the chart page.
        QuotesFragment quote = openQuote(1);
        ViewPager pages = quote.getView().findViewById(R.id.vpager);
        for (int i = 0; i < 3; i++) gesture(pages, pages.getWidth() * 0.9f, pages.getHeight() / 2f, -pages.getWidth() * 0.8f, 0, 0);
        // The current item is taken modulo 5 and must be 3 after the three swipes.
        assertEquals(3, pages.getCurrentItem() % 5);
        AppHost.waitUntil("the chart", 10000, () -> ((LineChart) main.findViewById(R.id.chart1)).getData() != null);
        // Advances the main looper 3 seconds so the chart's posted work runs before the axis is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A zoomed tick between the first two points reads a time between theirs, not the first.
        XAxis times = ((LineChart) main.findViewById(R.id.chart1)).getXAxis();
        assertNotEquals(times.getValueFormatter().getFormattedValue(0, times), times.getValueFormatter().getFormattedValue(0.5f, times));
        AppHost.screenshot(main, "watch-chart");
    }

    /**
     * Opens the second row's stock from the top losers tab, closes its quote, then checks that the
     * quote topic is left and that a later price push updates only the losers list.
     */
    @Test
    public void closingATopLoserQuoteLeavesItsTopic() throws Exception {
        main.getNavigationView().getMenu().performIdentifierAction(R.id.getTopStocks, 0);
        AppHost.waitUntil("top stocks", 5000, () -> TopLosersFragment.currentInstance != null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        RecyclerView losers = TopLosersFragment.currentInstance.getView().findViewById(R.id.indexesGrid);
        AppHost.waitUntil("the top losers", 10000, () -> losers.getChildCount() == 3);
        losers.getChildAt(2).performClick();
        AppHost.waitUntil("its quote", 10000, () -> main.getFragmentManager().findFragmentById(android.R.id.content) instanceof QuotesFragment);
        // The quote is expected to show the stock of the third losers row.
        assertEquals("ABUK.CA", ((TextView) main.findViewById(R.id.stockTextView)).getText().toString());
        main.onBackPressed();
        // An empty android.R.id.content means the quote was popped and the top stocks screen shows
        // again.
        AppHost.waitUntil("top stocks again", 5000, () -> main.getFragmentManager().findFragmentById(android.R.id.content) == null);
        AppHost.waitUntil("the quote's topic left", 10000, () -> !BrokerServer.subscribed("toplosersquotes"));
        // What the hub sends from now on: the quote's topic, and the losers list that follows it on every price.
        AtomicInteger quotes = new AtomicInteger(), lists = new AtomicInteger();
        // pushHubProxy is a private static field, so it is read by reflection with a null target.
        // The extra handlers count each call of the two hub methods from now on.
        java.lang.reflect.Field hub = SignalRService.class.getDeclaredField("pushHubProxy");
        hub.setAccessible(true);
        ((HubProxy) hub.get(null)).on("UpdateTopStocksQuotes", m -> quotes.incrementAndGet(), Object.class);
        ((HubProxy) hub.get(null)).on("UpdateTopLosers", m -> lists.incrementAndGet(), Object.class);
        // The price change must push a losers list, and zero quote updates shows the quote topic
        // was left.
        BrokerServer.setPrice("ABUK.CA", 23.5);
        AppHost.waitUntil("the losers list pushed", 10000, () -> lists.get() > 0);
        assertEquals(0, quotes.get());
    }

    /** Opens a row's details and its quote screen, as a user taps them. */
    private QuotesFragment openQuote(int row) {
        // The row is tapped before its info button, in the order a user taps them; row is a
        // visible child index.
        list().getChildAt(row).findViewById(R.id.WatchListItemLinearLayout).performClick();
        list().getChildAt(row).findViewById(R.id.infoBtn).performClick();
        AppHost.waitUntil("the quote screen", 5000, () -> main.getFragmentManager().findFragmentById(android.R.id.content) instanceof QuotesFragment);
        return (QuotesFragment) main.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String isins(List<WatchListResult> rows) {
        // Joins the ISIN codes with commas and no leading separator, so [A, B] gives "A,B" and an
        // empty list gives "".
        StringBuilder s = new StringBuilder();
        for (WatchListResult r : rows) s.append(s.length() == 0 ? "" : ",").append(r.getStockisin());
        return s.toString();
    }

    /** A finger on the view: down at (x, y), held for holdMs, moved by (dx, dy), and lifted. */
    private static void gesture(View v, float x, float y, float dx, float dy, long holdMs) {
        // All events share the down time t, and later event times come from the looper-driven
        // SystemClock.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper idles holdMs + 10 ms after the down, so a hold longer than the long-press
        // timeout lets the long press fire before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs + 10));
        // Ten moves, each a further tenth of (dx, dy), with 20 ms of looper time between them; for
        // dx -800 the x steps by -80.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The finger lifts at the end point, then 1 second of looper time lets the work posted
        // after the lift run.
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
