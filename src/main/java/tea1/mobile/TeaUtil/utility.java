/*
 * Measures an offset between the device clock and a server timestamp, then uses the corrected time
 * to set shared login fields. formatdate parses the server time and stores the difference on its
 * first call only. It shifts the current time back by that difference and writes the corrected
 * date to User.sysDate. It then sets LoginActivity.password and key from the corrected minute, day
 * and month and from Retro.brokerId. All of this state is static and shared.
 */
package tea1.mobile.TeaUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.LoginActivity;
import tea1.mobile.view.User;

public class utility {
    /**
     * Offset in milliseconds. It keeps its first value until calculated is set back to false.
     */
    static Long diff = 0l;
    public static boolean calculated = false;

    public static void formatdate(String date) {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy kk:mm:ss");
        Date reciveddate = new Date();
        Date sysdate = new Date();
        try {
            // Formatting and then reparsing drops milliseconds, so both times compare at second
            // precision. "kk" is the hour from 1 to 24.
            sysdate = f.parse(f.format(Calendar.getInstance().getTime()));
            reciveddate = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // offset between device clock and server clock, measured once
        if (!calculated) {
            diff = sysdate.getTime() - reciveddate.getTime();
            calculated = true;
        }
        // If the device reads 10:00:30 and the server sent 10:00:00, diff is 30000 ms, or 30 s, so
        // the clock below moves back 30 seconds.
        int timedifference = (int) (diff / 1000);
        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, -1 * timedifference);
        User.sysDate = new SimpleDateFormat("dd-MM-yyyy").format(now.getTime());

        int min = now.get(Calendar.MINUTE);
        int date1 = now.get(Calendar.DATE);
        int month = now.get(Calendar.MONTH) + 1;

        // The checks run in order: minute 15 matches both 5 and 3 but takes this branch, 9 takes
        // the next, 14 the one after, and 7 the last. With minute 15, day 3 and March
        // (Calendar.MONTH 2 plus 1), the number inserted is 21.
        if (min % 5 == 0) {
            LoginActivity.password = String.format("SECRET_A%sSECRET_B", (min + date1 + month) + "");
            LoginActivity.key = String.format("SECRET_A%sSECRET_B", Retro.brokerId + "");
        } else if (min % 3 == 0) {
            LoginActivity.password = String.format("SECRET_B%sSECRET_A", (min + date1 + month) + "");
            LoginActivity.key = String.format("SECRET_B%sSECRET_A", Retro.brokerId + "");
        } else if (min % 2 == 0) {
            LoginActivity.password = String.format("SECRET_ASECRET_B%s", (min + date1 + month) + "");
            LoginActivity.key = String.format("SECRET_ASECRET_B%s", Retro.brokerId + "");
        } else {
            LoginActivity.password = String.format("SECRET_BSECRET_A%s", (min + date1 + month) + "");
            LoginActivity.key = String.format("SECRET_BSECRET_A%s", Retro.brokerId + "");
        }

    }
}
