/*
 * Displays text either as given or as a formatted English-locale number, optionally wrapped in
 * parentheses and followed by a percent sign, and keeps the raw input as its value. setText reads
 * the numeric, twoDigit, hasBraces and hasPercentage flags set by callers, plus a three-decimal
 * flag from styled attributes, and builds the display string. It passes the input to setValue,
 * which notifies PropertyChangeListeners under the name "text". The static formatValue methods
 * apply the default numeric pattern without a view.
 */
package tea1.mobile.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.util.Locale;

import tea.mobile.view.publish.R;

public class GeneralTeaTextView extends AppCompatTextView {


    /**
     * Listeners notified by setValue; no event fires when the old and new values are equal.
     */
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    CharSequence value;
    private CountDownTimer timer;
    int defaultBackgroundColor;
    int defaultTextColor;
    private boolean hasBraces;
    private boolean hasPercentage;
    private boolean numeric;
    private boolean twoDigit;
    private boolean threeDigitPrice;

    public GeneralTeaTextView(Context context) {

        super(context);

    }

    public boolean isTwoDigit() {
        return twoDigit;
    }

    public void setTwoDigit(boolean twoDigit) {
        this.twoDigit = twoDigit;
    }

    public GeneralTeaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeAttrs(context,attrs);
    }

    public GeneralTeaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeAttrs(context,attrs);
    }

    private void initializeAttrs(Context context, AttributeSet attrs) {

        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberText, 0, 0);
        threeDigitPrice = arr.getBoolean(1, false);
    }

    public CharSequence getValue() {
        return value;
    }

    public void setValue(CharSequence value) {

        // No event fires while the previous value is null or empty, so listeners only hear about
        // later changes.
        if(this.value != null && !this.value.equals("")){

            pcs.firePropertyChange("text",this.value,value);
        }
        this.value = value;

    }

    public void setHasBraces(boolean hasBraces) {
        this.hasBraces = hasBraces;
    }

    public void setHasPercentage(boolean hasPercentage) {
        this.hasPercentage = hasPercentage;
    }

    public void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public void removeAllPropertyChangeListeners() {

        for (PropertyChangeListener prop : pcs.getPropertyChangeListeners())
            pcs.removePropertyChangeListener(prop);
    }



    @Override
    public void setText(CharSequence text, TextView.BufferType type) {

        // Null clears the display and returns before setValue, so the stored value keeps its
        // previous content.
        if(text == null){
            super.setText("",type);
            return;
        }
        DecimalFormat df = ((DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH));
        // The default pattern drops trailing zeros and shows up to two decimals, so 1234.5 shows
        // "1,234.5" and 1234 shows "1,234". The three-decimal pattern always shows three.
        if(!threeDigitPrice)
            df.applyPattern("###,##0.##");
        else
            df.applyPattern("###,##0.000");

        DecimalFormat df2 = ((DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH));
        // df2 is only used when twoDigit is set, so otherwise its pattern stays at the locale
        // default.
        if(twoDigit)
            df2.applyPattern("#,##0.00;-#,##0.00");

        try {
            String result = hasBraces ? "(" : "";
            // numeric takes precedence over twoDigit. With neither flag set no parsing happens, so
            // any text gets the braces and percent sign.
            if (numeric) {
                result += df.format(Double.parseDouble(text.toString()));
            } else {
                if(twoDigit)
                    result += df2.format(Double.parseDouble(text.toString()));
                else
                    result += text.toString();
            }
            // The percent sign is appended without scaling: with numeric, hasBraces and
            // hasPercentage set, "12.5" becomes "(12.5%)".
            if (hasPercentage)
                result += "%";
            result = hasBraces ? result + ")" : result;

            super.setText(result, type);
        } catch (NumberFormatException nfe) {
            // When parsing fails, the raw text is shown without braces or percent sign.
            super.setText(text, type);
        }
        setValue(text);
    }


    /**
     * The float widens to double when formatted, and rounding to two decimals hides its binary
     * error, so 0.1f shows "0.1".
     */
    public static String formatValue(float value) {

        DecimalFormat df = ((DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH));
        df.applyPattern("###,##0.##");
        return df.format(value);

    }

    public static String formatValue(double value) {

        DecimalFormat df = ((DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH));
        df.applyPattern("###,##0.##");
        return df.format(value);

    }

    public int getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    public void setDefaultBackgroundColor(int defaultBackgroundColor) {
        this.defaultBackgroundColor = defaultBackgroundColor;
    }

    public CountDownTimer getTimer() {
        return timer;
    }

    public void setTimer(CountDownTimer timer) {
        this.timer = timer;
    }

    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }
}
