/*
 * Formats numeric axis values of an MPAndroidChart chart as whole-number labels.
 */
package tea1.mobile.TeaUtil.PushUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class EgxLargeValueFormatter implements IAxisValueFormatter {

    private static final long KBound = 1000*100;
    private static final long MBound = 1000*10000;

    public EgxLargeValueFormatter() {
    }

    /**
     * The int cast truncates toward zero, so 1234.9 gives "1234" and -2.7 gives "-2"; the axis
     * argument is not read.
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Axis labels are shown as plain truncated integers
        return "" + String.valueOf((int) value);
    }
}
