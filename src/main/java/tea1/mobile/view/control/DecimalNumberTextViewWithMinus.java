/*
 * Displays numeric text as an English-locale number, a percentage, or a bracketed percentage with
 * two or three decimals, and keeps the input, with its decoration removed, as its value. setText
 * strips percent signs and brackets so earlier output can be read again, then picks one of three
 * formatters by the hasBrakets and hasPercentage flags. It passes the stripped text to setValue,
 * which notifies PropertyChangeListeners under the name "text". The color, timer and
 * hasCurrentChange fields are only stored and returned for callers.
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

public class DecimalNumberTextViewWithMinus extends AppCompatTextView{

    /**
     * Listeners notified by setValue; the library drops an event when the old and new values are
     * equal.
     */
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    CharSequence value;
    private CountDownTimer timer;
    int defaultBackgroundColor;
    int defaultTextColor;
    private boolean isChangableColors;
    boolean hasPercentage;
    boolean hasBrakets;
    private boolean threeDigitPrice;
    private boolean hasCurrentChange;



    public DecimalNumberTextViewWithMinus(Context  context){

        super(context);

    }

    public boolean isThreeDigitPrice() {
        return threeDigitPrice;
    }

    public void setThreeDigitPrice(boolean threeDigitPrice) {
        this.threeDigitPrice = threeDigitPrice;
    }

    public boolean isChangableColors() {
        return isChangableColors;
    }

    public void setChangableColors(boolean changableColors) {
        isChangableColors = changableColors;
    }


    public DecimalNumberTextViewWithMinus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeAttrs(context,attrs);
    }

    public DecimalNumberTextViewWithMinus(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeAttrs(context,attrs);
    }

    private void initializeAttrs(Context context, AttributeSet attrs) {

        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberText, 0, 0);
        // Index 1 of NumberText selects three decimals; the single-argument constructor skips
        // this, so only setThreeDigitPrice can change it then.
        threeDigitPrice = arr.getBoolean(1,false);
    }

    public CharSequence getValue() {
        return value;
    }

    public void setValue(CharSequence value) {

        // An empty previous value suppresses the event, so after null text, which setText stores
        // as empty, the next change is not reported.
        if(this.value != null && !this.value.equals("")){

            pcs.firePropertyChange("text",this.value,value);

        }
        this.value = value;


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
        if(!this.threeDigitPrice)
            df.applyPattern("#,##0.00;-#,##0.00");
        else
            df.applyPattern("#,##0.000;-#,##0.000");

        DecimalFormat df2 = ((DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH));

        if(!this.threeDigitPrice)
            df2.applyPattern("#,##0.00%;-#,##0.00%");
        else
            df2.applyPattern("#,##0.000%;-#,##0.000%");

        DecimalFormat df3 = ((DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH));

        // The brackets carry a leading space and the sign goes inside them: 2.5 shows " (2.50%)"
        // and -2.5 shows " (-2.50%)".
        if(!this.threeDigitPrice)
            df3.applyPattern(" (#,##0.00%); (-#,##0.00%)");
        else
            df3.applyPattern(" (#,##0.000%); (-#,##0.000%)");

        // Null text is treated as empty, so the display is cleared.
        if(text == null)
            text = "";
        if(text.toString().contains("%")){
            text = text.toString().replace("%","");
        }
        // Removing ")" before " (" turns " (2.50%)" back into "2.50". Only an opening bracket with
        // its leading space is stripped, so "(2.5)" becomes "(2.5", which fails to parse.
        if(text.toString().contains(")")){
            text = text.toString().replace(")","");
        }
        if(text.toString().contains(" (")){
            text = text.toString().replace(" (","");
        }

        try {
            // Brackets take precedence over percentage. Both percent forms divide by 100 because
            // the % pattern multiplies by 100, so the input is read as whole percent.
            if(isHasBrakets())
                super.setText(df3.format(Double.parseDouble(text.toString())/100), type);
            else if(isHasPercentage())
                super.setText(df2.format(Double.parseDouble(text.toString())/100), type);
            else
                super.setText(df.format(Double.parseDouble(text.toString())), type);
        } catch (NumberFormatException nfe) {
            // Non-numeric text such as "N/A" is shown after percent signs and brackets are
            // removed.
            super.setText(text, type);
        }
        // The value keeps the stripped input, not the formatted display.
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

    public boolean isHasBrakets() {
        return hasBrakets;
    }

    public void setHasBrakets(boolean hasBrakets) {
        this.hasBrakets = hasBrakets;
    }

    public boolean isHasCurrentChange() {
        return hasCurrentChange;
    }

    public void setHasCurrentChange(boolean hasCurrentChange) {
        this.hasCurrentChange = hasCurrentChange;
    }

    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }
}
