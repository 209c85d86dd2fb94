package tea1.mobile.MessagUtil;

import tea1.mobile.view.User;

public class Utilities {

    /**
     * True when the app shows Arabic (User.language 1); 2 is English.
     */
    public static boolean isArabicInterface() {
        // Any other value, including 2 and the default, counts as English.
        return User.language == 1;
    }
}
