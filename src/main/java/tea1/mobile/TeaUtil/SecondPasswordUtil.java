package tea1.mobile.TeaUtil;

public class SecondPasswordUtil {

    /**
     * Label of a character position of the second password, as an English ordinal: 1 gives
     * "1st", 2 "2nd", 3 "3rd", 4 "4th", 11 "11th", 22 "22nd".
     */
    public static String convert(int position) {
        String suffix;
        // 11, 12 and 13 take "th" in every hundred, so 112 gives "112th"; this is checked before
        // the last digit.
        if (position % 100 >= 11 && position % 100 <= 13) {
            suffix = "th";
        } else if (position % 10 == 1) {
            suffix = "st";
        } else if (position % 10 == 2) {
            suffix = "nd";
        } else if (position % 10 == 3) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        return position + suffix;
    }
}
