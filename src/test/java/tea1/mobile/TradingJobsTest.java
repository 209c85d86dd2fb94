/*
 * Drives the trading screens of a signed-in MainActivity: the orders list and its tabs, the order
 * ticket, ICS orders, the orders inquiry and position details. Each test starts with a boot, a
 * reset of the ticket statics and a demo sign-in, then opens a screen from the navigation menu
 * with open and waits for its data. BrokerServer calls inside the tests change orders and prices
 * on the server side, so the screens can be seen to follow. The helpers read order ids from list
 * adapters and rows, find dialogs by their message and press the positive button, and reach the
 * open ticket through AddUpdateOrderDialog.currentInstance.
 */
package tea1.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BrokerServer;
import tea.mobile.view.publish.R;
import tea1.mobile.RetrofitAndSignalR.Reply.OrderResponse;
import tea1.mobile.RetrofitAndSignalR.Reply.PendingOrderResponse;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.OrdersFragment;
import tea1.mobile.view.PositionFragment;
import tea1.mobile.view.PositionInfo;
import tea1.mobile.view.WatchListFragment;
import tea1.mobile.view.ordersInquery;
import tea1.mobile.view.component.AddUpdateICSOrder;
import tea1.mobile.view.component.AddUpdateOrderDialog;

/** Jobs of the trading screens (orders, the order ticket, ICS orders, positions) against the broker stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradingJobsTest {
    /**
     * The signed-in main screen; setUp sets it, and the ICS test replaces it after signing in
     * again.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppHost.boot();
        // Statics the last test left behind; a new process starts without them.
        AddUpdateOrderDialog.currentInstance = null;
        // Clearing currentInstance makes openTicket wait for a ticket opened by this test; the two
        // counters go back to zero along with it.
        AddUpdateOrderDialog.count = 0;
        AddUpdateICSOrder.count = 0;
        // Every test starts signed in as demo on MainActivity.
        main = AppHost.signIn("demo", "Demo@1234");
    }

    @Test
    public void todaysOrdersFillTheirTabsAndFollowAnExecution() throws Exception {
        ListView list = openOrders();
        // The pending tab holds 5002 and then 5001 in adapter order; ids reads the adapter, so
        // items without a laid-out row still count.
        assertEquals("[5002, 5001]", ids(list));
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tab 1 holds filled orders and tab 2 cancelled ones, as the waits show.
        tabs.getTabAt(1).select();
        AppHost.waitUntil("filled orders", 10000, () -> ids(list).equals("[5003]"));
        tabs.getTabAt(2).select();
        AppHost.waitUntil("cancelled orders", 10000, () -> ids(list).equals("[5004]"));
        tabs.getTabAt(1).select();
        // Back on the filled tab, executing 5001 on the server moves it there, after 5003, with no
        // tap at all.
        BrokerServer.executeOrder(5001);
        AppHost.waitUntil("the executed order among the filled", 10000, () -> ids(list).equals("[5003, 5001]"));
        AppHost.screenshot(main, "orders-filled");
    }

    @Test
    public void pendingOrderIsDeactivatedActivatedEditedAndCancelled() throws Exception {
        ListView list = openOrders();
        View row = row(list, 5001);
        // The row is tapped first, and then the deactivate button on the same row view is pressed.
        row.findViewById(R.id.rowContainer).performClick();
        row.findViewById(R.id.deactivateBtn).performClick();
        // Each action brings two alerts: the question, then the result, whose message press
        // returns.
        press(main.getString(R.string.AreYouDeactivateTicket));
        assertEquals("Order 5001 was deactivated.", press("5001"));
        // A deactivated order stays in the list and is flagged private.
        AppHost.waitUntil("5001 private", 10000, () -> order(list, 5001).isPRIVATE());
        // 5002 is activated through the long-press menu instead of the row buttons.
        menu(list, 5002, R.string.Activate);
        press(main.getString(R.string.AreYouActivateTicket));
        assertEquals("Order 5002 was activated.", press("5002"));
        menu(list, 5002, R.string.Edit);
        openTicket();
        ((EditText) ticket(R.id.priceValueTxt)).setText("16.5");
        ticket(R.id.AddOrUpdateTicketBtn).performClick();
        // The snackbar names the edited order; its new price is checked at the end, once the list
        // has been refreshed.
        assertEquals("Order: 5002", snackbar());
        // Opening the swipe layout without animation exposes bottom_wrapper, whose click starts
        // the cancel.
        SwipeLayout swipe = row(list, 5001).findViewById(R.id.orderItemSwipeLayout);
        swipe.open(false);
        swipe.findViewById(R.id.bottom_wrapper).performClick();
        press(main.getString(R.string.AreYouDeleteTicket));
        assertEquals("Order 5001 was cancelled.", press("5001"));
        AppHost.waitUntil("5001 gone", 10000, () -> ids(list).equals("[5002]"));
        // The edit made earlier reaches the list item as the price string 16.5.
        assertEquals("16.5", order(list, 5002).getPrice());
    }

    @Test
    public void buyOrderFromTheWatchListIsPlacedAndAnswered() throws Exception {
        // No open call is needed: the watch list is reached through its currentInstance once its
        // rows exist.
        RecyclerView rows = WatchListFragment.currentInstance.watchListRecyclerView;
        AppHost.waitUntil("the watch list", 10000, () -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.BuyBtn).performClick();
        openTicket();
        ((EditText) ticket(R.id.sharesTxt)).setText("10");
        ((EditText) ticket(R.id.priceValueTxt)).setText("70");
        // Leaving the price field prices the preview at the limit: 10 x 70 plus 0.175% commission.
        ticket(R.id.priceValueTxt).getOnFocusChangeListener().onFocusChange(ticket(R.id.priceValueTxt), false);
        // 700 plus a 1.225 commission makes 701.225; only the prefix 701.2 is checked, so the rest
        // of the shown format does not matter.
        AppHost.waitUntil("the value at the limit price", 10000, () -> ((TextView) ticket(R.id.OrderValueVal)).getText().toString().startsWith("701.2"));
        ticket(R.id.AddOrUpdateTicketBtn).performClick();
        // The confirmation alert is matched by the quantity 10 in its message.
        press("10");
        assertEquals("Order: 6001", snackbar());
        AppHost.screenshot(main, "orders-ticket-placed");
    }

    @Test
    public void rowUpdateSendsTheChangedPrice() throws Exception {
        ListView list = openOrders();
        View row = row(list, 5001);
        row.findViewById(R.id.rowContainer).performClick();
        row.findViewById(R.id.updateBtn).performClick();
        openTicket();
        // The ticket opened from the row carries the order's price, which is 68.0 for 5001.
        assertEquals("68.0", ((EditText) ticket(R.id.priceValueTxt)).getText().toString());
        ((EditText) ticket(R.id.priceValueTxt)).setText("69");
        ticket(R.id.AddOrUpdateTicketBtn).performClick();
        // The snackbar text is not checked here; the call only waits for the reply.
        snackbar();
        // The list item's price turns to 69 only after the change has come back from the server.
        AppHost.waitUntil("the new price", 10000, () -> "69".equals(order(list, 5001).getPrice()));
    }

    @Test
    public void ticketWithoutQuantityIsRefused() throws Exception {
        openOrders();
        main.findViewById(R.id.fab_add).performClick();
        openTicket();
        ticket(R.id.stockSeatchBtn).performClick();
        AppHost.waitUntil("the stock search", 10000, () -> main.findViewById(R.id.SearchResultList) != null);
        SearchView search = main.findViewById(R.id.stockSearchView);
        search.setQuery("Eastern", false);
        ListView found = main.findViewById(R.id.SearchResultList);
        AppHost.waitUntil("Eastern Company", 10000, () -> found.getAdapter().getCount() == 1);
        // The stock comes from the search screen: typing Eastern leaves one result, which is
        // clicked at position 0.
        found.performItemClick(null, 0, 0);
        AppHost.waitUntil("the stock on the ticket", 10000,
                () -> ((TextView) ticket(R.id.stocknamelabel)).getText().toString().contains("Eastern"));
        ((EditText) ticket(R.id.priceValueTxt)).setText("16.5");
        // The latest dialog is kept so that the check below can tell whether pressing the button
        // raised a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        ticket(R.id.AddOrUpdateTicketBtn).performClick();
        // The condition is true at once; the call is named a turn and is used only before the
        // check.
        AppHost.waitUntil("a turn", 2000, () -> true);
        // No new dialog and a still-enabled button mean the ticket was stopped without asking for
        // confirmation, since no quantity was typed.
        assertTrue(ShadowDialog.getLatestDialog() == before && ticket(R.id.AddOrUpdateTicketBtn).isEnabled());
    }

    @Test
    public void ordersInquiryIsFilteredToSellOrders() throws Exception {
        // Real spinner selection is switched on before the inquiry opens, and tearDown switches it
        // off again.
        realSpinners();
        open(R.id.getOrdersInquery, ordersInquery.class);
        ListView list = main.findViewById(R.id.listView_transactions);
        // The inquiry shows the last week's five orders, 5005 down to 5001, read from
        // OrderResponse items.
        AppHost.waitUntil("the last week's orders", 10000, () -> inquired(list).equals("[5005, 5004, 5003, 5002, 5001]"));
        shadowOf(main).clickMenuItem(R.id.action_filter);
        AppHost.waitUntil("the filter", 10000, () -> main.findViewById(R.id.btn_OrderType) != null);
        filterToSell(list);
        AppHost.screenshot(main, "orders-inquiry-sell");
    }

    @Test
    public void ordersInquiryFilterReachesTheListAfterTheAppWasLeft() throws Exception {
        realSpinners();
        open(R.id.getOrdersInquery, ordersInquery.class);
        ListView list = main.findViewById(R.id.listView_transactions);
        AppHost.waitUntil("the last week's orders", 10000, () -> list.getAdapter().getCount() == 5);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        AppHost.waitUntil("the filter", 10000, () -> main.findViewById(R.id.btn_OrderType) != null);
        // Leaving and returning while the filter is open must keep the filter tied to the list:
        // the same pick still narrows it to 5002.
        AppHost.leaveAndReturn();
        filterToSell(list);
    }

    @Test
    public void icsOrderIsListedAddedUpdatedAndCancelled() throws Exception {
        // Signing out through the navigation menu returns to LoginActivity, where ics signs in,
        // and main then points at the new MainActivity.
        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_logout, 0);
        AppHost.typeAndSignIn(AppHost.follow(LoginActivity.class, 10000).get(), "ics", "Ics@1234");
        main = AppHost.follow(MainActivity.class, 15000).get();
        open(R.id.getPendingOrders, OrdersFragment.class);
        RecyclerView rows = main.findViewById(R.id.recyclerView_ICSOrders);
        // ICS orders are rows of a RecyclerView and are read from their textView_id labels.
        AppHost.waitUntil("the ICS order", 10000, () -> icsRows(rows).equals("[5007]"));
        main.findViewById(R.id.fab_add).performClick();
        AddUpdateICSOrder ticket = icsTicket();
        ticket.getView().findViewById(R.id.stockSeatchBtn).performClick();
        AppHost.waitUntil("the stock search", 10000, () -> main.findViewById(R.id.SearchResultList) != null);
        ((SearchView) main.findViewById(R.id.stockSearchView)).setQuery("Gold", false);
        ListView found = main.findViewById(R.id.SearchResultList);
        AppHost.waitUntil("the gold fund", 10000, () -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        ((EditText) ticket.getView().findViewById(R.id.sharesTxt)).setText("10");
        ticket.getView().findViewById(R.id.AddOrUpdateTicketBtn).performClick();
        // The confirmation message states the stock, quantity and price; 12.5 is never typed, so
        // it comes with the picked fund.
        press("Gold Fund Certificate: quantity 10 at price 12.5");
        // The reply snackbar is tapped to close the ticket before the list is checked.
        tapSnackbar(ticket);
        // The new order 6001 is listed before 5007.
        AppHost.waitUntil("the added order", 10000, () -> icsRows(rows).equals("[6001, 5007]"));
        icsRow(rows, 5007).findViewById(R.id.updateBtn).performClick();
        AddUpdateICSOrder update = icsTicket();
        // The update ticket loads the held quantity of 500 before the new quantity of 150 is
        // typed.
        AppHost.waitUntil("the held quantity", 10000, () -> ((TextView) update.getView().findViewById(R.id.totalQtyVal)).getText().toString().equals("500"));
        ((EditText) update.getView().findViewById(R.id.sharesTxt)).setText("150");
        update.getView().findViewById(R.id.AddOrUpdateTicketBtn).performClick();
        tapSnackbar(update);
        AppHost.waitUntil("the new quantity", 10000, () -> ((TextView) icsRow(rows, 5007).findViewById(R.id.textView_qty)).getText().toString().equals("150"));
        icsRow(rows, 5007).findViewById(R.id.deleteBtn).performClick();
        press(main.getString(R.string.AreYouDeleteTicket));
        // The result of the cancel is itself an alert that must be acknowledged.
        press("Order 5007 was cancelled.");
        AppHost.waitUntil("the cancelled order gone", 10000, () -> icsRows(rows).equals("[6001]"));
        AppHost.screenshot(main, "orders-ics");
    }

    @Test
    public void positionDetailsFollowTheMarketPrice() throws Exception {
        // The watch list must show its 4 rows before the positions screen is opened.
        AppHost.waitUntil("the watch list", 10000, () -> WatchListFragment.currentInstance.watchListRecyclerView.getChildCount() == 4);
        open(R.id.getPosition, PositionFragment.class);
        RecyclerView rows = main.findViewById(R.id.positiomRecyclerView);
        AppHost.waitUntil("the positions", 10000, () -> rows.getChildCount() == 3);
        rows.getChildAt(0).findViewById(R.id.infoBtn).performClick();
        // The details open in android.R.id.content, not in content_frame.
        AppHost.waitUntil("the details", 10000, () -> main.getFragmentManager().findFragmentById(android.R.id.content) instanceof PositionInfo);
        View details = main.getFragmentManager().findFragmentById(android.R.id.content).getView();
        TextView price = details.findViewById(R.id.MrktPriceVal);
        String before = price.getText().toString();
        // The price is changed on the server for the reuterCode shown on the details, so the stock
        // being shown is the one repriced.
        BrokerServer.setPrice(((TextView) details.findViewById(R.id.reuterCode)).getText().toString(), 99.5);
        AppHost.waitUntil("the new market price", 10000, () -> !price.getText().toString().equals(before));
        // 99.5 is shown with three decimals, as 99.500.
        assertEquals("99.500", price.getText().toString());
        AppHost.screenshot(main, "position-details");
    }

    /** Picks Sell in the open filter and presses OK, as a user does; the list then holds the one sell order. */
    private void filterToSell(ListView list) {
        // btn_OrderType opens an AlertDialog list of three order types; index 2 is Sell, as the
        // wait on the button text confirms.
        main.findViewById(R.id.btn_OrderType).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        AppHost.waitUntil("the order types", 10000, () -> types.getListView().getAdapter().getCount() == 3);
        shadowOf(types).clickOnItem(2);
        TextView type = main.findViewById(R.id.btn_OrderType);
        AppHost.waitUntil("Sell picked", 5000, () -> type.getText().toString().equals("Sell"));
        main.findViewById(R.id.ButtonOk).performClick();
        // Of the five orders, only 5002 is a sell.
        AppHost.waitUntil("the sell orders", 10000, () -> inquired(list).equals("[5002]"));
    }

    /** Spinners select as on a device: no selection event while the adapter is still empty. */
    private static void realSpinners() {
        // A system property read by Robolectric; it stays set until tearDown clears it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Cleared after every test, whether or not that test set it, so the setting never reaches
        // the next test.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Picks the navigation item, waits until the fragment in content_frame is of the requested
     * type and resumed, and returns it cast. A fragment that is present but not yet resumed is not
     * taken.
     */
    private <T extends Fragment> T open(int item, Class<T> type) {
        main.getNavigationView().getMenu().performIdentifierAction(item, 0);
        AppHost.waitUntil(type.getSimpleName(), 10000, () -> {
            Fragment f = main.getFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(f) && f.isResumed();
        });
        return type.cast(main.getFragmentManager().findFragmentById(R.id.content_frame));
    }

    private ListView openOrders() {
        open(R.id.getPendingOrders, OrdersFragment.class);
        ListView list = main.findViewById(R.id.listView_Orders);
        // Both counts must be positive: adapter items mean the data has arrived, and child views
        // mean rows exist for row to click.
        AppHost.waitUntil("pending orders", 10000, () -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /**
     * Adapter ids in adapter order as a list string such as [5002, 5001], which the tests compare
     * whole.
     */
    private static String ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((PendingOrderResponse) list.getAdapter().getItem(i)).getOrderid());
        }
        return ids.toString();
    }
    /**
     * Same as ids, but for the inquiry's OrderResponse items, whose ids are long.
     */
    private static String inquired(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((OrderResponse) list.getAdapter().getItem(i)).getOrderId());
        }
        return ids.toString();
    }

    private static String icsRows(RecyclerView rows) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only laid-out rows are read, and every non-digit is stripped from the label so that
            // only the id remains.
            ids.add(((TextView) rows.getChildAt(i).findViewById(R.id.textView_id)).getText().toString().replaceAll("\\D", ""));
        }
        return ids.toString();
    }

    private static View icsRow(RecyclerView rows, int id) {
        // contains on the list string only makes sure the id is among the rows; the loop then
        // finds the row whose label ends with that id.
        AppHost.waitUntil("ICS row " + id, 10000, () -> icsRows(rows).contains(String.valueOf(id)));
        for (int i = 0; ; i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.textView_id)).getText().toString().endsWith(String.valueOf(id))) return rows.getChildAt(i);
        }
    }

    /**
     * The ICS ticket sits in android.R.id.content and is usable once its view exists.
     */
    private AddUpdateICSOrder icsTicket() {
        AppHost.waitUntil("the ICS ticket", 10000, () -> main.getFragmentManager().findFragmentById(android.R.id.content) instanceof AddUpdateICSOrder
                && main.getFragmentManager().findFragmentById(android.R.id.content).getView() != null);
        return (AddUpdateICSOrder) main.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Waits for the ticket's reply snackbar and taps it, as the user closes the ticket. */
    private static void tapSnackbar(Fragment ticket) {
        AppHost.waitUntil("the reply", 10000, () -> ticket.getView().getRootView().findViewById(R.id.snackbar_text) != null);
        // The walk goes up from the text to the first ancestor with a click listener, which is the
        // view that takes the tap.
        View v = ticket.getView().getRootView().findViewById(R.id.snackbar_text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View row(ListView list, int id) {
        AppHost.waitUntil("row " + id, 10000, () -> position(list, id) >= 0 && list.getChildCount() > 0);
        // The adapter position minus the first visible position gives the child index: with
        // position 3 and the list scrolled to 1, the row is child 2.
        return list.getChildAt(position(list, id) - list.getFirstVisiblePosition());
    }

    private static int position(ListView list, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Returns -1 when the id is absent; row waits until it is found.
            if (((PendingOrderResponse) list.getAdapter().getItem(i)).getOrderid() == id) return i;
        }
        return -1;
    }

    private static PendingOrderResponse order(ListView list, int id) {
        return (PendingOrderResponse) list.getAdapter().getItem(position(list, id));
    }

    /** Long-presses the order's row and picks the item of its menu. */
    private void menu(ListView list, int id, int title) {
        // The long press opens an AlertDialog whose list items are MenuItems, and their titles are
        // compared with the string resource.
        row(list, id).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(main.getString(title))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + main.getString(title));
    }

    /** Waits for the alert whose message holds the text, presses its positive button, returns the message. */
    private static String press(String text) {
        AppHost.waitUntil("an alert with " + text, 10000, () -> message(ShadowDialog.getLatestDialog()).contains(text));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the press, since pressing may close the dialog.
        String message = message(alert);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    private static String message(Dialog d) {
        // Returns empty text when there is no showing AlertDialog or it has no message view, so
        // press keeps waiting.
        TextView m = d != null && d.isShowing() && d instanceof AlertDialog ? d.findViewById(android.R.id.message) : null;
        return m == null ? "" : m.getText().toString();
    }

    /**
     * The ticket is ready once currentInstance is set and has a view.
     */
    private static void openTicket() {
        AppHost.waitUntil("the ticket", 10000, () -> AddUpdateOrderDialog.currentInstance != null
                && AddUpdateOrderDialog.currentInstance.getView() != null);
    }

    /**
     * Valid only after openTicket; looks the id up in the current ticket's own view.
     */
    private View ticket(int id) {
        return AddUpdateOrderDialog.currentInstance.getView().findViewById(id);
    }

    /** The text of the reply the ticket shows in its snackbar. */
    private String snackbar() {
        // The snackbar is searched for from the root view of the ticket button, not inside the
        // ticket layout.
        AppHost.waitUntil("the reply", 10000, () -> ticket(R.id.AddOrUpdateTicketBtn).getRootView().findViewById(R.id.snackbar_text) != null);
        return ((TextView) ticket(R.id.AddOrUpdateTicketBtn).getRootView().findViewById(R.id.snackbar_text)).getText().toString().trim();
    }
}
