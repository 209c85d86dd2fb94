/*
 * Switches the app between two themes whose choice lives in the shared User.theme. changeToTheme
 * stores the choice and recreates the activity, and onActivityCreateSetTheme applies it.
 */
package tea1.mobile.TeaUtil;

import android.app.Activity;

import tea.mobile.view.publish.R;

import tea1.mobile.view.User;

public class ThemeUtils {

    public static final int LIGHT = 1;
    public static final int DARK = 2;
    private static int cTheme;

    public static void changeToTheme(Activity activity, int theme) {
        User.theme = theme;
        activity.recreate();
    }

    public static void onActivityCreateSetTheme(Activity activity) {
        switch (User.theme) {
            // Any value other than DARK, including an unset 0, falls through to the light theme.
            // setTheme must run before views are inflated to take effect.
            default:
            case LIGHT:
                activity.setTheme(R.style.AppThemeLight);
                break;
            case DARK:
                activity.setTheme(R.style.AppThemeDark);
                break;
        }
    }
}
