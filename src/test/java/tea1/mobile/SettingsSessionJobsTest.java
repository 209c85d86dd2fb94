package tea1.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageInput;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import microsoft.aspnet.signalr.client.ConnectionState;

import backend.BrokerServer;
import tea.mobile.view.publish.R;
import tea1.mobile.RetrofitAndSignalR.Reply.QuestionResponse;
import tea1.mobile.RetrofitAndSignalR.SignalRService;
import tea1.mobile.view.ChatActivity;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;

/** The settings and session jobs: settings, passwords from settings, About, the session and chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsSessionJobsTest {
    /**
     * The application context: it reads the preference file and the package info, gives the
     * connectivity service and sends the connectivity broadcast in the network test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.boot();
    }

    /**
     * Changes the theme, language, news record count and news validity together, saves once, then
     * checks both the recreated main screen and the stored preference values.
     */
    @Test
    public void settingsAreSavedAndApplied() throws Exception {
        MainActivity main = AppHost.signIn("demo", "Demo@1234");
        View settings = open(main, R.id.nav_settings, "settings");
        // The light theme and Arabic are chosen here; the asserts at the end expect User.theme 1
        // and savedLang 1 for these choices.
        settings.findViewById(R.id.lightThemeBtn).performClick();
        settings.findViewById(R.id.arBtn).performClick();
        ((EditText) settings.findViewById(R.id.numOfNewsRecords)).setText("25");
        settings.findViewById(R.id.NewsValidatyComboBox).performClick();
        // Clicks index 2, the third entry, of the validity list dialog that the combo box opened;
        // the assert at the end expects newsValidaty 3 for this choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        settings.findViewById(R.id.saveBtn).performClick();
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The wait needs both a new MainActivity instance and an Arabic locale. The old instance
        // keeps its earlier configuration, so comparing against main is what detects the
        // recreation.
        AppHost.waitUntil("the main screen in Arabic", 10000, () -> MainActivity.currentInstance != main
                && MainActivity.currentInstance.getResources().getConfiguration().locale.getLanguage().equals("ar"));
        MainActivity now = MainActivity.currentInstance;
        AppHost.screenshot(now, "settings-applied");
        // With Arabic applied, the title is the Arabic one and the content frame is laid out right
        // to left.
        assertEquals("قائمة المتابعة", now.getTitle().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, now.findViewById(R.id.content_frame).getLayoutDirection());
        assertNull(now.getFragmentManager().findFragmentByTag("settings"));
        assertEquals(1, User.theme);
        // Each getter defaults to 0, so a key that was never written fails its assert instead of
        // passing by chance.
        SharedPreferences prefs = app.getSharedPreferences(now.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt(now.getString(R.string.savedLang), 0));
        assertEquals(25, prefs.getLong(now.getString(R.string.numOfNewsRecords), 0));
        assertEquals(3, prefs.getInt(now.getString(R.string.newsValidaty), 0));
    }

    /**
     * Signs in as a user with security questions, answers the challenge, then changes the password
     * and one of the three questions from settings.
     */
    @Test
    public void passwordAndQuestionsChangedFromSettings() throws Exception {
        LoginActivity login = AppHost.openSignIn();
        AppHost.typeAndSignIn(login, "quest", "Quest@1234");
        AppHost.waitUntil("the security question", 10000, () -> login.findViewById(R.id.answer) != null);
        // The server picks the question at sign-in, so the answer follows its id: id 1 gets the
        // school, 3 the city, and any other id the pet's name.
        String id = LoginActivity.Reply.getQuestionId();
        ((EditText) login.findViewById(R.id.answer)).setText(id.equals("1") ? "Nile School" : id.equals("3") ? "Cairo" : "Rex");
        login.findViewById(R.id.validateQuestionBtn).performClick();
        // Waits up to 15000 ms for MainActivity and takes that activity for the rest of the test.
        MainActivity main = AppHost.follow(MainActivity.class, 15000).get();

        // The change-password form appears as the fragment in android.R.id.content, which top
        // returns once it exists.
        open(main, R.id.nav_settings, "settings").findViewById(R.id.changePassBtn).performClick();
        View first = top(main).getView();
        // Id and text pairs for type: old password, new password and its confirmation.
        type(first, R.id.oldPassET, "Quest@1234", R.id.newPassET, "Quest@5678", R.id.newConPassET, "Quest@5678");
        first.findViewById(R.id.send).performClick();
        assertReply("Your password was changed.");

        // The same settings button leads here to the three-question form for this user, as the
        // waits on the question buttons below show.
        open(main, R.id.nav_settings, "settings").findViewById(R.id.changeSecondPassBtn).performClick();
        View questions = top(main).getView();
        Button q2 = questions.findViewById(R.id.btnQ2);
        // The question buttons are filled after the form opens, so the second one is waited on
        // before the first and third are checked.
        AppHost.waitUntil("the user's questions", 10000, () -> q2.getText().toString().equals("In which city were you born?"));
        assertEquals("What is the name of your first school?", ((Button) questions.findViewById(R.id.btnQ1)).getText().toString());
        assertEquals("What was the name of your first pet?", ((Button) questions.findViewById(R.id.btnQ3)).getText().toString());
        // Replaces the second question with one picked from the list dialog by its description.
        q2.performClick();
        pick("What is your favourite book?");
        // The answers go in question order; the second answer is for the newly picked question.
        type(questions, R.id.Q1Answer, "Nile School", R.id.Q2Answer, "Dune", R.id.Q3Answer, "Rex");
        AppHost.screenshot(main, "settings-questions");
        questions.findViewById(R.id.send).performClick();
        assertReply("Your security questions were changed.");
    }

    /**
     * Leaves the form with Back while the change request is in flight. When the spinner closes, no
     * alert may be showing over the screen that was left.
     */
    @Test
    public void passwordReplyAfterTheFormWasLeftOpensNoAlert() throws Exception {
        MainActivity main = AppHost.signIn("demo", "Demo@1234");
        open(main, R.id.nav_settings, "settings").findViewById(R.id.changePassBtn).performClick();
        View first = top(main).getView();
        type(first, R.id.oldPassET, "Demo@1234", R.id.newPassET, "Demo@5678", R.id.newConPassET, "Demo@5678");
        first.findViewById(R.id.send).performClick();
        // The latest dialog right after sending is taken as the progress spinner; its closing
        // marks the reply's arrival.
        Dialog spinner = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        // Runs the pending pop now, so the form is gone before the reply can come back.
        main.getFragmentManager().executePendingTransactions();
        AppHost.waitUntil("the reply", 10000, () -> !spinner.isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Passes when no alert was ever created or when the latest one is not showing.
        assertTrue(alert == null || !alert.isShowing());
    }

    /**
     * Declines the second-factor offer at sign-in, creates a second password from settings, then
     * expects LoginActivity and after it MainActivity again.
     */
    @Test
    public void secondPasswordCreatedFromSettings() throws Exception {
        LoginActivity login = AppHost.openSignIn();
        AppHost.typeAndSignIn(login, "later", "Later@1234");
        // shown waits for any alert with a non-empty message; the offer is not checked by its
        // text.
        shown("the second-factor offer");
        AppHost.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        MainActivity main = AppHost.follow(MainActivity.class, 15000).get();
        open(main, R.id.nav_settings, "settings").findViewById(R.id.changeSecondPassBtn).performClick();
        View create = top(main).getView();
        // Six characters, entered twice as the new password and its confirmation.
        type(create, R.id.newPassET, "k3y9w2", R.id.newConPassET, "k3y9w2");
        create.findViewById(R.id.loginBtn).performClick();
        assertReply("Your second password was created.");
        // The two follow calls in this order require the sign-in screen to appear first and the
        // main screen after it.
        AppHost.follow(LoginActivity.class, 5000);
        AppHost.follow(MainActivity.class, 5000);
    }

    @Test
    public void aboutShowsServerTextAndVersion() throws Exception {
        MainActivity main = AppHost.signIn("demo", "Demo@1234");
        View about = open(main, R.id.nav_about, "about");
        TextView text = about.findViewById(R.id.copyRights);
        AppHost.waitUntil("the server's text", 10000, () -> text.getText().toString().contains("Broker stand-in"));
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(((TextView) about.findViewById(R.id.textViewAbout)).getText().toString().endsWith(version));
        AppHost.screenshot(main, "about");
    }

    @Test
    public void serverSignOutReturnsToSignIn() throws Exception {
        AppHost.signIn("demo", "Demo@1234");
        // Runs first so the chat hub is connected before BrokerServer.signOut is called.
        waitForHubs();
        BrokerServer.signOut("demo", "You signed in on another device.");
        AppHost.follow(LoginActivity.class, 10000);
        // The message passed to signOut is expected as the latest toast, and the main hub must end
        // disconnected.
        assertEquals("You signed in on another device.", ShadowToast.getTextOfLatestToast());
        assertEquals(ConnectionState.Disconnected, SignalRService.mHubConnection.getState());
    }

    /**
     * Tests two ways out. The first is a server sign-out with no message, followed by a call from
     * the statement item; the second is the drawer's logout. Both must end on LoginActivity.
     */
    @Test
    public void aRefusedCallOrALogoutEndsTheSessionAndItsHubs() throws Exception {
        MainActivity main = AppHost.signIn("demo", "Demo@1234");
        BrokerServer.signOut("demo", null);
        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_statement, 0);
        AppHost.follow(LoginActivity.class, 10000);
        // showedToast matches any toast shown with this text, not only the latest one.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.logoutMessage)));

        MainActivity again = AppHost.signIn("demo", "Demo@1234");
        // The second sign-in in this process holds each of the user's four accounts once.
        assertEquals(4, User.accounts.size());
        again.getNavigationView().getMenu().performIdentifierAction(R.id.nav_logout, 0);
        AppHost.follow(LoginActivity.class, 10000);
        // Gives the hub connections 1500 ms of wall time to stop before their states are read.
        settle(1500);
        assertEquals(ConnectionState.Disconnected, SignalRService.mHubConnection.getState());
        assertEquals(ConnectionState.Disconnected, SignalRService.pricesHubConnection.getState());
    }

    /**
     * Drops every network and takes the server offline, checks the disconnected status, then
     * restores both and waits for all three hubs to connect again.
     */
    @Test
    public void networkLossShowsAndTheHubsReconnect() throws Exception {
        MainActivity main = AppHost.signIn("demo", "Demo@1234");
        waitForHubs();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps each network with its NetworkInfo so the same set can be added back after the
        // drop.
        Network[] networks = cm.getAllNetworks();
        NetworkInfo[] infos = new NetworkInfo[networks.length];
        for (int i = 0; i < networks.length; i++) {
            infos[i] = cm.getNetworkInfo(networks[i]);
        }
        // The shadow manager forgets all networks and the server goes offline; the
        // CONNECTIVITY_ACTION broadcast then lets the app react to the change.
        shadowOf(cm).clearAllNetworks();
        BrokerServer.setOffline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // All three must hold together: the status view is shown, the main hub is disconnected,
        // and the status text ends in disconnected.
        AppHost.waitUntil("the disconnected status", 20000, () -> MainActivity.signalRStatus.isShown()
                && SignalRService.mHubConnection.getState() == ConnectionState.Disconnected
                && MainActivity.signalRStatus.getText().toString().endsWith("disconnected"));
        AppHost.screenshot(main, "network-lost");

        // The server comes back online before the networks are restored, so both are available
        // when the broadcast goes out.
        BrokerServer.setOffline(false);
        for (int i = 0; i < networks.length; i++) {
            shadowOf(cm).addNetwork(networks[i], infos[i]);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitUntil("the hubs again", 20000, () -> SignalRService.mHubConnection.getState() == ConnectionState.Connected
                && SignalRService.pricesHubConnection.getState() == ConnectionState.Connected
                && SignalRService.chatHubConnection.getState() == ConnectionState.Connected
                && MainActivity.signalRStatus.getText().toString().endsWith("connected"));
        AppHost.screenshot(main, "network-back");
    }

    /**
     * Sends a chat message and expects, in order, the typing indicator, exactly one reply echoing
     * the text, the indicator cleared, and the delivered mark on the sent message.
     */
    @Test
    public void chatWithAnAgent() throws Exception {
        AppHost.signIn("demo", "Demo@1234");
        waitForHubs();
        // ChatActivity is built and set up directly with Robolectric instead of being opened from
        // the app.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        MessageInput input = chat.findViewById(R.id.input);
        ((EditText) input.getChildAt(0)).setText("Is my order in?");
        input.getChildAt(1).performClick();
        TextView typing = chat.findViewById(R.id.toolbarTyping);
        View list = chat.findViewById(R.id.messagesList);
        AppHost.waitUntil("the agent typing", 5000, () -> typing.getText().length() > 0);
        AppHost.waitUntil("the agent's reply", 5000, () -> !find(list, "We received your message: Is my order in?").isEmpty());
        // Exactly one matching view is required, so a duplicated reply fails the test.
        assertEquals(1, find(list, "We received your message: Is my order in?").size());
        assertEquals("", typing.getText().toString());
        View mine = find(list, "Is my order in?").get(0);
        // The delivered flag is looked up in the parent of the view showing the sent text.
        AppHost.waitUntil("the delivered mark", 5000, () -> ((View) mine.getParent()).findViewById(R.id.deliveredFlag).isShown());
        AppHost.screenshot(chat, "chat");
    }

    // ---- helpers ----

    private static void waitForHubs() {
        // chatHubConnection is checked for null before getState, because the field is not set
        // until a connection exists.
        AppHost.waitUntil("the hubs", 10000, () -> SignalRService.chatHubConnection != null
                && SignalRService.chatHubConnection.getState() == ConnectionState.Connected);
    }

    /** Opens a drawer item shown as a dialog and returns its view. */
    private static View open(MainActivity main, int item, String tag) {
        // performIdentifierAction runs the drawer item as if it were chosen. The fragment is found
        // by its tag, and its view must exist too, because a fragment can be added before its view
        // is created.
        main.getNavigationView().getMenu().performIdentifierAction(item, 0);
        AppHost.waitUntil(tag, 5000, () -> main.getFragmentManager().findFragmentByTag(tag) != null
                && main.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The screen added over the main screen. */
    private static Fragment top(MainActivity main) {
        // The fragment in android.R.id.content is the screen laid over the main activity's own
        // layout.
        AppHost.waitUntil("the screen", 5000, () -> main.getFragmentManager().findFragmentById(android.R.id.content) != null);
        return main.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Arguments alternate an Integer view id and a String text; for example, type(v, a, "x", b,
     * "y") fills two fields. An odd count throws at the last index, and a wrong type throws
     * ClassCastException.
     */
    private static void type(View root, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Waits for an alert with a message. */
    private static AlertDialog shown(String what) {
        // A one-element array lets the lambda hand back the alert it found, because a lambda
        // cannot assign to a local variable.
        AlertDialog[] shown = new AlertDialog[1];
        // The latest alert must exist, be showing and carry a non-empty message; an alert without
        // a message keeps the wait going.
        AppHost.waitUntil(what, 10000, () -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && shown[0].isShowing() && shadowOf(shown[0]).getMessage() != null
                && !shadowOf(shown[0]).getMessage().toString().isEmpty());
        return shown[0];
    }

    /** Waits for the server's reply in an alert, checks it and presses OK. */
    private static void assertReply(String message) {
        // shown accepts any message, so the exact text is checked here before OK is pressed.
        assertEquals(message, shadowOf(shown(message)).getMessage().toString());
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks a question from the list dialog shown last. */
    private static void pick(String description) {
        // Items are cast to QuestionResponse and matched by description. The first match is
        // clicked; if none matches, the test fails naming the missing question.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((QuestionResponse) items.getItem(i)).getDescription().equals(description)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        fail(description + " is not offered");
    }

    /** The text views under view that show text. */
    private static List<View> find(View view, String text) {
        // Depth-first: the view is checked before its children, so matches come back in layout
        // order. TextView subclasses such as Button and EditText also count.
        List<View> found = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), text));
        }
        return found;
    }

    private static void settle(long ms) {
        // Uses wall-clock time, not the looper clock. For settle(1500), the condition becomes true
        // 1500 ms later, and the wait is given 2500 ms so it does not run out first.
        long end = System.currentTimeMillis() + ms;
        AppHost.waitUntil("a while", ms + 1000, () -> System.currentTimeMillis() > end);
    }
}
