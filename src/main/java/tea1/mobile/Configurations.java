package tea1.mobile;

/**
 * Build-time settings of this app.
 */
public class Configurations {

    /**
     * Theme used until the user saves one in Settings: a SettingsFragment.AppTheme value, 2 (Dark)
     * as User.theme starts with.
     */
    public static int defaultTheme = 2;

    /**
     * Address the login screen's register button opens: the broker's register page. Empty keeps the
     * button hidden.
     */
    public static String RegisterUrl = "https://mobile.broker.example/Register";
}
