/*
 * Checks the plain sign-in path: signing in as demo reaches MainActivity, and once a fragment sits
 * in content_frame, User.OpenActivity reads MAIN. A screenshot of that screen is kept.
 */
package tea1.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tea.mobile.view.publish.R;
import tea1.mobile.view.MainActivity;
import tea1.mobile.view.User;

/** Sign-in with the stand-in's user reaches the main screen and its default screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
    @Before
    public void setUp() {
        AppHost.boot();
    }

    @Test
    public void signInOpensMainScreen() throws Exception {
        MainActivity main = AppHost.signIn("demo", "Demo@1234");
        AppHost.waitUntil("the default screen", 10000,
                () -> main.getFragmentManager().findFragmentById(R.id.content_frame) != null);
        // OpenActivity is checked only after the default fragment is in place.
        assertEquals("MAIN", User.OpenActivity);
        AppHost.screenshot(main, "3-main");
    }
}
