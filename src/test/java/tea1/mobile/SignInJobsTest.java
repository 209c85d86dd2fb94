/*
 * Runs sign-in flows end to end through LoginActivity's widgets. Each test boots the app, types
 * into the forms that the server's answers bring up, presses buttons, acknowledges dialogs with ok
 * or waits for toasts, and ends by following the app to MainActivity or back to LoginActivity. The
 * user name picks the branch, and BrokerServer.sentCode supplies the e-mailed code that the
 * forgotten-password flows need. The helpers at the end fill EditTexts by id, answer the
 * virtual-key prompts and match dialogs and toasts by their text.
 */
package tea1.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BrokerServer;
import tea.mobile.view.publish.R;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;

/** Sign-in through its cases, the second factor, the forgotten password, and the sign-in screen's links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInJobsTest {
    @Before
    public void setUp() {
        // Called before every test; each test then opens or follows the screens it needs.
        AppHost.boot();
    }

    @Test
    public void wrongPasswordThenForcedFirstPassword() throws Exception {
        LoginActivity login = AppHost.openSignIn();
        AppHost.typeAndSignIn(login, "newuser", "Wrong@1234");
        // A wrong password is reported by toast, not by dialog, and the same LoginActivity takes
        // the next try.
        toast("The user name or password is incorrect.");
        AppHost.typeAndSignIn(login, "newuser", "First@1234");
        // The correct first password is not enough for this user: the server asks for a new one in
        // the createFirst_viewStub form, which wants the old password and the new one twice.
        ok("Please create a new password.");
        View form = login.findViewById(R.id.createFirst_viewStub);
        type(form, R.id.oldPassET, "First@1234", R.id.newPassET, "Second@1234", R.id.newConPassET, "Second@1234");
        AppHost.screenshot(login, "signin-create-first-password");
        form.findViewById(R.id.loginBtn).performClick();
        ok("Your password was changed.");
        // After the change the app goes back to LoginActivity, and only the new password leads on
        // to MainActivity.
        AppHost.typeAndSignIn(AppHost.follow(LoginActivity.class, 15000).get(), "newuser", "Second@1234");
        AppHost.follow(MainActivity.class, 15000);
    }

    @Test
    public void expiredMarketDataIsToldBeforeTheMainScreen() throws Exception {
        AppHost.typeAndSignIn(AppHost.openSignIn(), "expired", "Mist@1234");
        // The expiry is shown as a dialog before MainActivity opens; after it, User.mistStatus
        // holds MIST_EXPIRED.
        ok("Your market data subscription has expired.");
        AppHost.follow(MainActivity.class, 15000);
        assertEquals(User.MIST_EXPIRED, User.mistStatus);
    }

    @Test
    public void securityQuestionAtSignIn() throws Exception {
        LoginActivity login = AppHost.openSignIn();
        AppHost.typeAndSignIn(login, "quest", "Quest@1234");
        // The question form appears only after sign-in, so the test waits for its question view to
        // exist before looking into it.
        AppHost.waitUntil("the question", 15000, () -> login.findViewById(R.id.question) != null);
        View form = login.findViewById(R.id.randomQes_viewStub);
        type(form, R.id.answer, "Atlantis");
        form.findViewById(R.id.validateQuestionBtn).performClick();
        // The wrong answer is refused by dialog, and the form stays in place for another try.
        ok("The answer is not correct.");
        String question = ((TextView) form.findViewById(R.id.question)).getText().toString();
        // The question is read after the refusal, and the answer is picked from its wording:
        // school gives Nile School, city gives Cairo, anything else gives Rex.
        type(form, R.id.answer, question.contains("school") ? "Nile School" : question.contains("city") ? "Cairo" : "Rex");
        AppHost.screenshot(login, "signin-question");
        form.findViewById(R.id.validateQuestionBtn).performClick();
        AppHost.follow(MainActivity.class, 15000);
    }

    @Test
    public void virtualKeyCharactersAtSignIn() throws Exception {
        LoginActivity login = AppHost.openSignIn();
        AppHost.typeAndSignIn(login, "vkey", "Vkey@1234");
        AppHost.waitUntil("the characters", 15000, () -> login.findViewById(R.id.charTxt1) != null);
        View form = login.findViewById(R.id.randomChars_viewStub);
        // typeKey reads which three characters of k7m2p9x4 the form asks for, so the test passes
        // whichever positions are requested.
        typeKey(form, "k7m2p9x4");
        AppHost.screenshot(login, "signin-virtual-key");
        form.findViewById(R.id.validateBtn).performClick();
        AppHost.follow(MainActivity.class, 15000);
    }

    @Test
    public void secondFactorCreatedWhenTheServerAsks() throws Exception {
        // SecondLogin 2 (after FirstLogin 1's warning): proceed and create the questions.
        LoginActivity login = AppHost.openSignIn();
        AppHost.typeAndSignIn(login, "offer", "Offer@1234");
        ok("Your password expires in 5 days.");
        // Both expiry warnings come first, the password one and then the second-password one, and
        // each is acknowledged in that order.
        ok("Your second password expires in 3 days.");
        View form = login.findViewById(R.id.create_viewStub);
        // The wait ends when the third row shows a question containing born, and only then is the
        // first row opened.
        AppHost.waitUntil("the questions", 15000, () -> ((TextView) form.findViewById(R.id.btnQ3)).getText().toString().contains("born"));
        // The first row offers its own question and the two that no row shows.
        form.findViewById(R.id.btnQ1).performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // The count of 3 is checked and the list is closed without a pick, so the answers below go
        // to the questions already on the rows.
        assertEquals(3, choices.getListView().getAdapter().getCount());
        choices.dismiss();
        type(form, R.id.Q1Answer, "Nile School", R.id.Q2Answer, "Nour", R.id.Q3Answer, "Cairo");
        AppHost.screenshot(login, "signin-create-questions");
        form.findViewById(R.id.ButtonDone).performClick();
        ok("Your security questions were saved.");
        // SecondLogin 3: a second password must be created.
        login = AppHost.follow(LoginActivity.class, 15000).get();
        AppHost.typeAndSignIn(login, "forced", "Forced@1234");
        ok("Your second password has expired.");
        View password = login.findViewById(R.id.create_viewStub);
        type(password, R.id.newPassET, "q4w8e2r6", R.id.newConPassET, "q4w8e2r6");
        password.findViewById(R.id.loginBtn).performClick();
        ok("Your second password was created.");
        // Creating the second password sends the user back to LoginActivity rather than on to
        // MainActivity.
        AppHost.follow(LoginActivity.class, 15000);
    }

    @Test
    public void forgotPasswordResetsTheFirstPassword() throws Exception {
        LoginActivity login = AppHost.openSignIn();
        login.findViewById(R.id.forgetPasswordBtn).performClick();
        // Same request form as in the other forgot flows: user name and e-mail, then the sent-code
        // dialog.
        requestCode(login, "demo", "demo@mail.example");
        type(login.findViewById(R.id.activation_viewStub), R.id.activationText, "111111");
        login.findViewById(R.id.validateBtn).performClick();
        // 111111 is refused by toast, and the right code is then read from BrokerServer for this
        // user.
        toast("The code is not valid.");
        type(login.findViewById(R.id.activation_viewStub), R.id.activationText, BrokerServer.sentCode("demo"));
        login.findViewById(R.id.validateBtn).performClick();
        // The test waits on a field inside the form rather than on the stub's id, since that id
        // still finds the ViewStub before it is inflated.
        AppHost.waitUntil("the user's data form", 15000, () -> login.findViewById(R.id.cmaCodeText) != null);
        type(login.findViewById(R.id.validateUserInfo_viewStub), R.id.cmaCodeText, "1001", R.id.nationalIdTxt, "28001010100011");
        login.findViewById(R.id.validateUserInfoBtn).performClick();
        // An OK dialog follows the user-data check, before the reset form is used.
        ok("OK");
        View reset = login.findViewById(R.id.resetFirstPassword_viewStub);
        // The reset form counts as ready once its descMsg states the 8-character rule.
        AppHost.waitUntil("the password rule", 15000, () -> ((TextView) reset.findViewById(R.id.descMsg)).getText().toString().contains("8 characters"));
        type(reset, R.id.newPassET, "Renewed@1234");
        AppHost.screenshot(login, "signin-reset-first-password");
        reset.findViewById(R.id.resetPassBtn).performClick();
        ok("Your password was reset.");
        // After the reset the sign-in layout is shown again and the user-data form is gone, so the
        // same LoginActivity takes the new password.
        assertEquals(View.VISIBLE, login.findViewById(R.id.LoginLinearLayout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.validateUserInfo_viewStub).getVisibility());
        AppHost.typeAndSignIn(login, "demo", "Renewed@1234");
        AppHost.follow(MainActivity.class, 15000);
    }

    @Test
    public void forgotPasswordOnTheSecondFactorScreensResetsThatFactor() throws Exception {
        // From the virtual-key screen: type 1 (kept by a resent code) resets the second password.
        LoginActivity login = AppHost.openSignIn();
        AppHost.typeAndSignIn(login, "vkey", "Vkey@1234");
        LoginActivity first = login;
        // first, and second below, are unchanging copies of login, because the lambdas cannot
        // capture login once it has been reassigned.
        AppHost.waitUntil("the characters", 15000, () -> first.findViewById(R.id.charTxt1) != null);
        login.findViewById(R.id.randomChars_viewStub).findViewById(R.id.forgetPasswordBtn).performClick();
        requestCode(login, "vkey", "vkey@mail.example");
        // sentCode is read only after the resend, so the code typed is the latest one sent for
        // vkey.
        login.findViewById(R.id.resendBtn).performClick();
        ok("A code was sent to your e-mail.");
        type(login.findViewById(R.id.activation_viewStub), R.id.activationText, BrokerServer.sentCode("vkey"));
        login.findViewById(R.id.validateBtn).performClick();
        // A ViewStub is not a ViewGroup, so finding a ViewGroup under this id means the form has
        // been inflated.
        AppHost.waitUntil("the second password form", 15000, () -> first.findViewById(R.id.resetSecondPassword_viewStub) instanceof android.view.ViewGroup);
        View reset = login.findViewById(R.id.resetSecondPassword_viewStub);
        type(reset, R.id.newPassET, "z9y8x7w6");
        reset.findViewById(R.id.resetPassBtn).performClick();
        // The app then returns to LoginActivity, where the second half signs in again as quest.
        ok("Your second password was reset.");
        // From the question screen: type 2 resets the answers of the user's questions.
        login = AppHost.follow(LoginActivity.class, 15000).get();
        AppHost.typeAndSignIn(login, "quest", "Quest@1234");
        LoginActivity second = login;
        AppHost.waitUntil("the question", 15000, () -> second.findViewById(R.id.question) != null);
        login.findViewById(R.id.randomQes_viewStub).findViewById(R.id.forgetPasswordBtn).performClick();
        requestCode(login, "quest", "quest@mail.example");
        type(login.findViewById(R.id.activation_viewStub), R.id.activationText, BrokerServer.sentCode("quest"));
        login.findViewById(R.id.validateBtn).performClick();
        // The reset form lists the user's own questions; the wait ends when the second row holds
        // the born question.
        AppHost.waitUntil("the user's questions", 15000, () -> second.findViewById(R.id.btnQ2) != null
                && ((TextView) second.findViewById(R.id.btnQ2)).getText().toString().contains("born"));
        View answers = login.findViewById(R.id.resetQuestionsAnswers_viewStub);
        type(answers, R.id.Q1Answer, "Delta School", R.id.Q2Answer, "Giza", R.id.Q3Answer, "Max");
        AppHost.screenshot(login, "signin-reset-questions");
        answers.findViewById(R.id.resetPassBtn).performClick();
        ok("Your security questions were reset.");
        AppHost.follow(LoginActivity.class, 15000);
    }

    @Test
    public void hotlineAndRegisterLinks() throws Exception {
        LoginActivity login = AppHost.openSignIn();
        login.findViewById(R.id.textViewNumber).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The hotline label dials: it starts an ACTION_DIAL intent whose data is the tel URI with
        // 16000.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://16000", dial.getDataString());
        View register = login.findViewById(R.id.registerBtn);
        assertEquals(View.VISIBLE, register.getVisibility());
        // Register must be visible before it is pressed; pressing it starts an ACTION_VIEW intent
        // for the registration page.
        register.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://mobile.broker.example/Register", page.getDataString());
    }

    /**
     * Fills the forgot-password request with the user name and e-mail, sends it and acknowledges
     * the sent-code dialog. Callers then type the code into activation_viewStub.
     */
    private static void requestCode(LoginActivity login, String user, String email) {
        View form = login.findViewById(R.id.forgetPassword_viewStub);
        type(form, R.id.userText, user, R.id.emailTxt, email);
        form.findViewById(R.id.sendBtn).performClick();
        ok("A code was sent to your e-mail.");
    }

    /** Types the characters the virtual-key screen asks for ("The third character", ...) of the second password. */
    private static void typeKey(View form, String key) {
        // names gives each ordinal word its zero-based index, so "The third character" points to
        // index 2, which is m in k7m2p9x4. A label whose second word is not in the list gives -1,
        // and charAt then throws.
        java.util.List<String> names = Arrays.asList("first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth");
        // Three pairs of label view and field, one for each requested character.
        int[][] ids = {{R.id.char1TextView, R.id.charTxt1}, {R.id.char2TextView, R.id.charTxt2}, {R.id.char3TextView, R.id.charTxt3}};
        for (int[] id : ids) {
            String label = ((TextView) form.findViewById(id[0])).getText().toString();
            int position = names.indexOf(label.split(" ")[1]);
            ((EditText) form.findViewById(id[1])).setText(String.valueOf(key.charAt(position)));
        }
    }

    /**
     * Takes alternating id and text arguments. An odd count leaves the last id without a text and
     * fails on idsAndTexts[i + 1].
     */
    private static void type(View form, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Waits for the dialog that says the text, then presses its OK. */
    private static void ok(String text) {
        AppHost.waitUntil("a dialog saying " + text, 15000, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The match is on the latest AlertDialog that is showing and on a substring of its
            // message; String.valueOf keeps a dialog with no message from throwing.
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
        });
        // The positive button is pressed only after the wait, so the press lands on the dialog
        // just matched.
        AppHost.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
    }

    private static void toast(String text) {
        // Unlike ok, the toast text must match exactly, and nothing is pressed.
        AppHost.waitUntil("a toast saying " + text, 15000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
