/*
 * Axis formatter that shortens large numbers with a K or M suffix. The unit is chosen by absolute
 * value, so -2500 gives "-2.5K".
 */
package tea1.mobile.TeaUtil;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Volume axis labels: 1500 shows as "1.5K", 2300000 as "2.3M", smaller values as they are.
 */
public class CustomLargeValueFormatter implements IAxisValueFormatter {

    /**
     * English symbols keep a dot as the separator on any locale; "#.#" shows at most one decimal,
     * so 12.34 gives "12.3".
     */
    private final DecimalFormat format = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    public CustomLargeValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (Math.abs(value) >= 1000000) {
            return format.format(value / 1000000) + "M";
        }
        if (Math.abs(value) >= 1000) {
            return format.format(value / 1000) + "K";
        }
        return format.format(value);
    }
}
