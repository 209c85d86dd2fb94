package tea1.mobile.TeaUtil;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would leave more than the given number of digits after the decimal point,
 * or a second point.
 */
public class DecimalNumberFilter implements InputFilter {

    private final int decimals;

    public DecimalNumberFilter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Checks the whole text as it would be after the edit: with decimals 2, "12.3" plus "45"
        // gives "12.345" and is refused.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && (result.indexOf('.', point + 1) >= 0 || result.length() - point - 1 > decimals)) {
            // An empty result drops the edit; null keeps it as typed.
            return "";
        }
        return null;
    }
}
