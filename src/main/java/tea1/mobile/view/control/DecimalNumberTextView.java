/*
 * Displays numeric text as an English-locale number with grouping commas and a fixed count of
 * decimals, or as a percentage, while keeping the unformatted input as its value. setText builds
 * its formatters from the precision flags on every call and formats the parsed number. It then
 * hands the input to setValue, which notifies PropertyChangeListeners under the name "text". A
 * flag set by a setter takes effect on the next setText.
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

public class DecimalNumberTextView extends AppCompatTextView {

    /**
     * Listeners notified by setValue; the library drops an event when the old and new values are
     * equal.
     */
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    CharSequence value;
    private CountDownTimer timer;
    int defaultBackgroundColor;
    boolean hasPercentage;
    private boolean threeDigitPrice;
    private boolean fourDigitPrice = false;

    public DecimalNumberTextView(Context context) {

        super(context);

    }

    public CharSequence getValue() {
        return value;
    }

    public void setValue(CharSequence value) {

        // No event fires while the previous value is null or empty, so the first value set never
        // notifies listeners.
        if(this.value != null && !this.value.equals("")){

            pcs.firePropertyChange("text",this.value,value);
        }
        this.value = value;

    }

    public DecimalNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeAttrs(context,attrs);
    }

    public DecimalNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeAttrs(context,attrs);
    }

    private void initializeAttrs(Context context, AttributeSet attrs) {

        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberText, 0, 0);
        // Index 1 of the NumberText attributes selects three decimals and index 0 selects four;
        // the single-argument constructor skips this, leaving both false.
        threeDigitPrice = arr.getBoolean(1, false);
        fourDigitPrice = arr.getBoolean(0, false);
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

        DecimalFormat df = ((DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH));
        if (!threeDigitPrice)
            df.applyPattern("#,##0.00;-#,##0.00");
        else
            df.applyPattern("#,##0.000;-#,##0.000");
        // Four decimals overrides the three-decimal choice, so with both flags true the view shows
        // four.
        if(fourDigitPrice){
            df.applyPattern("#,##0.0000;-#,##0.0000");
        }

        DecimalFormat df2 = ((DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH));

        if (!threeDigitPrice)
            df2.applyPattern("#,##0.00%;-#,##0.00%");
        else
            df2.applyPattern("#,##0.000%;-#,##0.000%");

        if(fourDigitPrice){
            df2.applyPattern("#,##0.0000%;-#,##0.0000%");
        }

        if(text == null){
            return;
        }
        // The percent sign is stripped so earlier percentage output such as "12.50%" parses again
        // as 12.50.
        if(text.toString().contains("%")){
            text = text.toString().replace("%","");
        }
        try {
            // With hasPercentage the input is read as whole percent: "12.5" becomes 0.125, and the
            // % pattern multiplies it back to show "12.50%". Otherwise "-1234.5" shows
            // "-1,234.50".
            if (isHasPercentage())
                super.setText(df2.format(Double.parseDouble(text.toString())/100), type);
            else
                super.setText(df.format(Double.parseDouble(text.toString())), type);
        } catch (NumberFormatException nfe) {
            // Input with grouping commas, such as "1,234.50", fails parseDouble and is shown as
            // given, minus any percent sign.
            super.setText(text, type);
        }
        // The stored value is the input after the percent sign is stripped, not the formatted
        // display.
        setValue(text);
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

    public boolean isHasPercentage() {
        return hasPercentage;
    }

    public void setHasPercentage(boolean hasPercentage) {
        this.hasPercentage = hasPercentage;
    }

    public void setThreeDigitPrice(boolean threeDigitPrice) {
        this.threeDigitPrice = threeDigitPrice;
    }

    public void setFourDigitPrice(boolean fourDigitPrice) {
        this.fourDigitPrice = fourDigitPrice;
    }
}
