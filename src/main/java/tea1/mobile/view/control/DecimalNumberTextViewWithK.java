/*
 * Displays numeric text as an English-locale number with two or three decimals, abbreviating large
 * values with a K or M suffix, and keeps the unabbreviated number as its value. setText first
 * undoes any earlier abbreviation, then picks a suffix by magnitude. It passes the plain number to
 * setValue, which notifies PropertyChangeListeners under the name "text".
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
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import tea.mobile.view.publish.R;

public class DecimalNumberTextViewWithK extends AppCompatTextView {

    /**
     * Listeners notified by setValue; no event fires when the old and new values are equal.
     */
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    CharSequence value;
    private CountDownTimer timer;
    int defaultBackgroundColor;
    boolean hasPercentage;
    private boolean threeDigitPrice;

    public DecimalNumberTextViewWithK(Context context) {

        super(context);

    }

    public CharSequence getValue() {
        return value;
    }

    public void setValue(CharSequence value) {

        // The first value, and any change away from an empty value, never notifies, because the
        // previous value must be non-empty.
        if(this.value != null && !this.value.equals("")){

            pcs.firePropertyChange("text",this.value,value);
        }
        this.value = value;

    }

    public DecimalNumberTextViewWithK(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeAttrs(context,attrs);
    }

    public DecimalNumberTextViewWithK(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeAttrs(context,attrs);
    }

    private void initializeAttrs(Context context, AttributeSet attrs) {

        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberText, 0, 0);
        // Index 1 of the NumberText attributes selects three decimals; the single-argument
        // constructor leaves this false.
        threeDigitPrice = arr.getBoolean(1, false);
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

        if(text == null){
            return;
        }
        // K, M and grouping commas are stripped so a formatted value can be parsed again; the
        // scale is reapplied below, so "150.00K" reads back as 150000.
        long scale = 1;
        if(text.toString().contains("K")){
            text = text.toString().replace("K","");
            scale = 1000;
        }
        if(text.toString().contains("M")){
            text = text.toString().replace("M","");
            scale = 1000000;
        }
        if(text.toString().contains(",")){
            text = text.toString().replace(",","");
        }
        try {
            if (scale != 1) {
                // BigDecimal scales exactly, so "1.5M" becomes "1500000.0". A non-numeric
                // remainder throws NumberFormatException here and takes the same fallback.
                text = new BigDecimal(text.toString()).multiply(BigDecimal.valueOf(scale)).toPlainString();
            }

            // convert value to K
            if(Double.parseDouble(text.toString()) < 10000000 && Double.parseDouble(text.toString()) >= 100000){
                super.setText(df.format(Double.parseDouble(text.toString())/1000) + "K", type);
            }
            // convert value to M
            else if(Double.parseDouble(text.toString()) >= 10000000){
                super.setText(df.format(Double.parseDouble(text.toString())/1000000) + "M", type);
            }

            else{
                // Below 100,000 the full number is shown, so 99,999 becomes "99,999.00".
                super.setText(df.format(Double.parseDouble(text.toString())), type);
            }
        } catch (NumberFormatException nfe) {
            nfe.fillInStackTrace();
            // The fallback shows the text after K, M and commas have been stripped.
            super.setText(text, type);
        }
        // The stored value is the plain number, with the suffix's scale reapplied, not the
        // abbreviated display.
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


}
