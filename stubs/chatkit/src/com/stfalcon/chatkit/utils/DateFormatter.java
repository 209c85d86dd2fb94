// Stand-in for ChatKit (com.stfalcon.chatkit), written for this app from its callers.
package com.stfalcon.chatkit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats message times. */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** The date in the SimpleDateFormat pattern given, in the default locale; "" for no date. */
    public static String format(Date date, String template) {
        if (date == null) return "";
        return new SimpleDateFormat(template, Locale.getDefault()).format(date);
    }
}
