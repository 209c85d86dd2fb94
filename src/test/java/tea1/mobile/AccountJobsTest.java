/*
 * Drives the signed-in app under Robolectric. Each test signs in through AppHost, opens a screen
 * from the navigation menu or the forms list, waits for server data to appear, then taps and types
 * as a user would and checks what is shown. The private helpers poll with AppHost.waitUntil
 * instead of sleeping. open, overlay and openForm return only once the expected fragment is
 * resumed in its container, and answer waits for a given dialog message. BrokerServer is called
 * directly to cause server-side events whose pushes the app must reflect.
 */
package tea1.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;

import backend.BrokerServer;
import tea.mobile.view.publish.R;
import tea1.mobile.TeaUtil.ConnectionUtil;
import tea1.mobile.view.AccountsFragment;
import tea1.mobile.view.InvoicesDetailsFragment;
import tea1.mobile.view.InvoicesFilter;
import tea1.mobile.view.InvoicesFragment;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.ReportsFragment;
import tea1.mobile.view.StatementFragment;
import tea1.mobile.view.TransactionsFragment;
import tea1.mobile.view.WatchListFragment;
import tea1.mobile.view.ViewPDFActivity;
import tea1.mobile.view.component.TransactionsFilterFragment;
import tea1.mobile.view.fragments.CustomerStockSearchFragment;
import tea1.mobile.view.fragments.TransferFragment;
import tea1.mobile.view.fragments.forms.DepositFragment;
import tea1.mobile.view.fragments.forms.WithdrawFragment;

/** The account jobs: cash, reports, invoices, statement, transfers, deposit and withdrawal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    /**
     * Set by each test's sign-in and read by the helpers, so open, overlay, openForm and shown can
     * only run after signIn.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Set before AppHost.boot and cleared again in tearDown, so the property covers only the
        // tests of this class.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppHost.boot();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void accountShowsCashPurchasePowerAndMarginLive() throws Exception {
        main = AppHost.signIn("margin", "Margin@1234");
        open(R.id.Account, AccountsFragment.class);
        TextView cash = main.findViewById(R.id.cashValueVal);
        ExpandableListView details = main.findViewById(R.id.list);
        // More than two rows are needed because row 1 is read right after; with fewer,
        // getChildAt(1) can be null.
        AppHost.waitUntil("the account", 10000, () -> details.getChildCount() > 2);
        assertEquals("15,000.00", cash.getText().toString());
        // The expected text keeps its trailing space, because the comparison is exact.
        assertEquals("50.00% ", ((TextView) details.getChildAt(1).findViewById(R.id.tvrowheader2)).getText().toString());
        // Each poll both checks and acts: a collapsed group 1 is tapped and the poll returns
        // false, so waitUntil keeps tapping until the group shows as expanded.
        AppHost.waitUntil("the margin details", 10000, () -> {
            if (details.isGroupExpanded(1)) return true;
            // a push may redraw the list before the tap lands: tap again, as a user would
            details.performItemClick(details.getChildAt(1), 1, 0);
            return false;
        });
        AppHost.screenshot(main, "acc-7-account");
        BrokerServer.executeOrder(5020);
        // The cash changes through a push after the order, so the test polls for the new text
        // instead of reading it once.
        AppHost.waitUntil("the cash push", 10000, () -> cash.getText().toString().equals("13,200.00"));
        // Net assets: the cash net of the loan (28,200 - 15,000) and the bought stocks at their price (100 x 18.30).
        TextView net = main.findViewById(R.id.NetAssetVal);
        // 13,200 + 1,830 = 15,030, the text awaited here.
        AppHost.waitUntil("the net assets", 10000, () -> net.getText().toString().equals("15,030.00"));
        // Once the screen is left, its pushes stop: none reaches the detached screen.
        open(R.id.nav_statement, StatementFragment.class);
        // The pause before the order gives the left screen time to detach. The pause after it
        // gives a push time to arrive. An empty log for the fragment then means no push reached
        // it, not merely that none had arrived yet.
        settle(1000);
        BrokerServer.executeOrder(5021);
        settle(1500);
        // Each SignalR log message is also the assertion's text, so a failure shows the offending
        // line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SignalR")) {
            assertTrue(item.msg, !item.msg.contains("AccountsFragment"));
        }
    }

    @Test
    public void reportsOpenAFolderThenAPdf() throws Exception {
        main = AppHost.signIn("demo", "Demo@1234");
        open(R.id.nav_reports, ReportsFragment.class);
        RecyclerView reports = main.findViewById(R.id.recycler);
        // Two rows at the top level; the first is tapped as a folder.
        AppHost.waitUntil("the reports", 10000, () -> reports.getChildCount() == 2);
        reports.getChildAt(0).performClick();
        // Opening the folder replaces the list with its contents: exactly one row, with this file
        // name.
        AppHost.waitUntil("the Banks folder", 10000, () -> reports.getChildCount() == 1
                && text(reports.getChildAt(0), R.id.form_row).equals("CIB valuation.pdf"));
        reports.getChildAt(0).performClick();
        // The PDF tap starts ViewPDFActivity. After its permissions are granted, the activity is
        // expected to save the file, start an ACTION_VIEW viewer and finish.
        ViewPDFActivity pdf = AppHost.follow(ViewPDFActivity.class, 5000).get();
        AppHost.allowPermissions(pdf);
        Intent viewer = next(Intent.ACTION_VIEW);
        assertEquals("application/pdf", viewer.getType());
        File saved = new File(Environment.getExternalStorageDirectory(), "CIB valuation.pdf");
        // ISO-8859-1 maps each byte to one char, so the first four bytes are compared as "%PDF",
        // the signature that starts a PDF file.
        assertEquals("%PDF", new String(Files.readAllBytes(saved.toPath()), 0, 4, "ISO-8859-1"));
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void invoicesFilterBySellAndShowDetails() throws Exception {
        main = AppHost.signIn("demo", "Demo@1234");
        open(R.id.nav_invoices, InvoicesFragment.class);
        RecyclerView invoices = main.findViewById(R.id.invoicesRecyclerView);
        AppHost.waitUntil("the invoices", 10000, () -> invoices.getChildCount() == 3);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        InvoicesFilter filter = overlay(InvoicesFilter.class);
        Spinner types = filter.getView().findViewById(R.id.orderType);
        // The types fill in asynchronously. Waiting for three makes sure item 2 exists before the
        // picker dialog opens.
        AppHost.waitUntil("the order types", 10000, () -> types.getCount() == 3);
        filter.getView().findViewById(R.id.btn_orderType).performClick();
        // Picks item 2 of the dialog; the next wait confirms that it is the one labelled "Sell".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AppHost.waitUntil("the sell type", 5000, () -> text(filter.getView(), R.id.btn_orderType).equals("Sell"));
        filter.getView().findViewById(R.id.ButtonOk).performClick();
        // Filtering by Sell must leave exactly one invoice, and it must be 7003.
        AppHost.waitUntil("the sell invoice", 10000, () -> invoices.getChildCount() == 1
                && text(invoices.getChildAt(0), R.id.txt_InvoiceId).equals("7003"));
        invoices.getChildAt(0).findViewById(R.id.txt_InvoiceId).performClick();
        InvoicesDetailsFragment details = overlay(InvoicesDetailsFragment.class);
        RecyclerView fees = details.getView().findViewById(R.id.feesRecyclerView);
        AppHost.waitUntil("the fees", 10000, () -> fees.getChildCount() == 1);
        AppHost.screenshot(main, "acc-9-invoice");
    }

    @Test
    public void statementWithItsFilterThenTransactions() throws Exception {
        main = AppHost.signIn("demo", "Demo@1234");
        // Waits for the live socket before opening the statement; the similar test below skips
        // this wait.
        AppHost.waitUntil("the live connection", 10000, ConnectionUtil::isSocketConnected);
        open(R.id.nav_statement, StatementFragment.class);
        ListView lines = main.findViewById(R.id.listView_transactions);
        AppHost.waitUntil("the last week", 10000, () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 3);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        TransactionsFilterFragment filter = overlay(TransactionsFilterFragment.class);
        filter.getView().findViewById(R.id.textViewdatefrom).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Moves the start twelve days back. The following wait compares against the text captured
        // before the pick, so it passes only once the chosen day is written back into the filter.
        day.add(Calendar.DAY_OF_YEAR, -12);
        from.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String week = text(filter.getView(), R.id.textViewdatefrom);
        AppHost.waitUntil("the picked day", 5000, () -> !text(filter.getView(), R.id.textViewdatefrom).equals(week));
        filter.getView().findViewById(R.id.ButtonOk).performClick();
        // Widening the range to twelve days brings the three lines to four.
        AppHost.waitUntil("twelve days", 10000, () -> lines.getAdapter().getCount() == 4);
        assertEquals("0.00", ((TextView) main.findViewById(R.id.openBalanceVal)).getText().toString());
        AppHost.screenshot(main, "acc-10-statement");
        open(R.id.getTransactions, TransactionsFragment.class);
        // The transactions screen uses the same list id, so the view is looked up again after open
        // rather than reusing lines.
        ListView trades = main.findViewById(R.id.listView_transactions);
        AppHost.waitUntil("the trades", 10000, () -> trades.getAdapter() != null && trades.getAdapter().getCount() == 2);
    }

    @Test
    public void statementFilterClearedBackToTheFirstCurrency() throws Exception {
        main = AppHost.signIn("demo", "Demo@1234");
        open(R.id.nav_statement, StatementFragment.class);
        ListView lines = main.findViewById(R.id.listView_transactions);
        AppHost.waitUntil("the last week", 10000, () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 3);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        TransactionsFilterFragment filter = overlay(TransactionsFilterFragment.class);
        filter.getView().findViewById(R.id.btn_CurrencyList).performClick();
        // Picks currency 1, then Clear and OK; the list must end with the same three lines as the
        // unfiltered start.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        filter.getView().findViewById(R.id.ButtonClear).performClick();
        filter.getView().findViewById(R.id.ButtonOk).performClick();
        // A fixed pause is used because the expected count equals the current one, so a polling
        // wait would pass at once.
        settle(1000);
        assertEquals(3, lines.getAdapter().getCount());
    }

    @Test
    public void transferAStockThenCash() throws Exception {
        main = AppHost.signIn("demo", "Demo@1234");
        TransferFragment transfer = openForm("Transfer", TransferFragment.class);
        View form = transfer.getView();
        form.findViewById(R.id.stockBtn).performClick();
        // Reads TransferFragment's private field "list" by reflection; a non-null value means the
        // customer's stocks have loaded before the search button is tapped.
        java.lang.reflect.Field loaded = TransferFragment.class.getDeclaredField("list");
        loaded.setAccessible(true);
        // IllegalAccessException cannot be thrown from the lambda, so it is rethrown as an
        // AssertionError, which fails the test.
        AppHost.waitUntil("the customer's stocks", 10000, () -> { try { return loaded.get(transfer) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        form.findViewById(R.id.stockSeatchBtn).performClick();
        CustomerStockSearchFragment picker = overlay(CustomerStockSearchFragment.class);
        ListView stocks = picker.getView().findViewById(R.id.customerStockList);
        AppHost.waitUntil("the stocks", 10000, () -> stocks.getCount() == 3);
        stocks.performItemClick(stocks.getChildAt(0), 0, 0);
        // Picking fills the quantity with the stock's full 1000 and sets the custodian. The test
        // then lowers the quantity to 100 before sending.
        AppHost.waitUntil("the picked stock", 5000, () -> text(form, R.id.quantity_value).equals("1000"));
        assertEquals("Main Custodian", text(form, R.id.btn_custodian));
        ((EditText) form.findViewById(R.id.quantity_value)).setText("100");
        form.findViewById(R.id.send).performClick();
        answer("The stock transfer was done.");
        form.findViewById(R.id.cashBtn).performClick();
        // Switching to cash loads both accounts into the from and to buttons; both must be set
        // before the amount is entered.
        AppHost.waitUntil("the accounts", 10000, () -> text(form, R.id.btnFromBank).equals("1001")
                && text(form, R.id.btnToBank).equals("1002"));
        ((EditText) form.findViewById(R.id.Amount_value)).setText("5000");
        form.findViewById(R.id.send).performClick();
        answer("The transfer was done.");
    }

    @Test
    public void depositWithAnImageThenAWithdrawal() throws Exception {
        main = AppHost.signIn("demo", "Demo@1234");
        DepositFragment deposit = openForm("Deposit", DepositFragment.class);
        View form = deposit.getView();
        form.findViewById(R.id.DepositSlipButton).performClick();
        AppHost.allowPermissions(main);
        // After the permissions, the slip button starts a GET_CONTENT picker for a result. The
        // test answers it with an 8x8 PNG written to the cache directory.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File png = new File(main.getCacheDir(), "slip.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The image layout becoming visible shows that the form received the picked file.
        assertEquals(View.VISIBLE, form.findViewById(R.id.DepositChequeImageLayout).getVisibility());
        ((EditText) form.findViewById(R.id.Amount_value)).setText("2500");
        form.findViewById(R.id.send).performClick();
        answer("Your deposit request was received.");
        WithdrawFragment withdraw = openForm("Withdraw", WithdrawFragment.class);
        ((EditText) withdraw.getView().findViewById(R.id.Amount_value)).setText("1000");
        withdraw.getView().findViewById(R.id.send).performClick();
        answer("Your withdrawal request was received.");
    }

    @Test
    public void drawerChoiceFromAFormLeavesNoFormForBack() throws Exception {
        main = AppHost.signIn("demo", "Demo@1234");
        openForm("Deposit", DepositFragment.class);
        open(R.id.getWatchList, WatchListFragment.class);
        // Zero back stack entries: the drawer choice replaced the form rather than stacking on top
        // of it.
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
    }

    /** The forms list, then the form with that title, as a user taps them. */
    private <T extends Fragment> T openForm(String title, Class<T> type) {
        // The forms list fragment's root view is itself the RecyclerView.
        RecyclerView forms = (RecyclerView) open(R.id.nav_forms, MainActivity.FormsListFragment.class).getView();
        AppHost.waitUntil("the forms", 10000, () -> forms.getChildCount() == 3);
        for (int i = 0; i < forms.getChildCount(); i++) {
            // Every row whose text matches is clicked. With no match nothing opens, and shown
            // times out.
            if (text(forms.getChildAt(i), R.id.form_row).equals(title)) forms.getChildAt(i).performClick();
        }
        return shown(R.id.content_frame, type);
    }

    /** Waits for the server's answer in the app's dialog and presses OK. */
    private static void answer(String message) {
        AppHost.waitUntil(message, 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Presses OK so the dialog does not block the test's next step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private <T extends Fragment> T overlay(Class<T> type) {
        // Overlays such as filters, pickers and details are looked up in the activity's content
        // container, not in content_frame.
        return shown(android.R.id.content, type);
    }

    private <T extends Fragment> T open(int item, Class<T> type) {
        main.getNavigationView().getMenu().performIdentifierAction(item, 0);
        return shown(R.id.content_frame, type);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(int container, Class<T> type) {
        // A one-element array lets the lambda hand back the found fragment, since captured locals
        // must be effectively final.
        Fragment[] shown = new Fragment[1];
        AppHost.waitUntil(type.getSimpleName(), 10000, () -> {
            shown[0] = main.getFragmentManager().findFragmentById(container);
            // Requires the fragment to be resumed, not just added, before returning it, and the
            // callers then read its view.
            return type.isInstance(shown[0]) && shown[0].isResumed();
        });
        return (T) shown[0];
    }

    /** The next activity the app started with that action. */
    private static Intent next(String action) {
        Intent[] found = new Intent[1];
        AppHost.waitUntil(action, 10000, () -> {
            Intent i;
            // Drains every started activity queued so far and keeps the last one with the action;
            // the others are discarded.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (action.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The timeout is ms + 1000, so waitUntil does not fail before the end time has passed.
        AppHost.waitUntil("time", ms + 1000, () -> System.currentTimeMillis() > end);
    }
}
