/*
 * Checks the app's first launch: after AppHost.boot resets the shared session state and restarts
 * BrokerServer, the test builds SplashActivity, follows the LoginActivity intent it sends, and
 * checks that the splash finishes, that User.hotline is filled and that the sign-in form is
 * present, saving a PNG of each screen.
 */
package tea1.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tea.mobile.view.publish.R;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.SplashActivity;
import tea1.mobile.view.User;

/** The start: the launcher's SplashActivity fetches the basic info and opens the sign-in screen (README's start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Before
    public void setUp() {
        AppHost.boot();
    }

    @Test
    public void splashLoadsBasicInfoAndOpensSignIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.screenshot(splash, "1-splash");
        // follow drains the started-activity intents, pumping the main looper for up to 15
        // seconds, until one names LoginActivity, then creates and resumes that activity.
        LoginActivity login = AppHost.follow(LoginActivity.class, 15000).get();
        assertTrue("the splash leaves the back stack", splash.isFinishing());
        assertNotNull(User.hotline);
        AppHost.screenshot(login, "2-sign-in");
        assertNotNull(login.findViewById(R.id.etpassword));
    }
}
