/*
 * Shows numeric text with thousands separators and keeps the raw, unformatted text as a value
 * whose changes are reported to java.beans listeners as the "text" property. setText formats for
 * display, falls back to the text as given when it does not parse as a number, and then passes the
 * raw text to setValue. The colours and the timer are plain stored fields for callers.
 */
package tea1.mobile.view.control;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberTextView extends AppCompatTextView {

    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    CharSequence value;

    int defaultBackgroundColor;
    int defaultTextColor;

    private CountDownTimer timer;

    public NumberTextView(Context context) {
        super(context);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CharSequence getValue() {
        return value;
    }

    public void setValue(CharSequence value) {
        // Fire off an event!
        if (this.value != null && !this.value.equals("")) {
            pcs.firePropertyChange("text", this.value, value);
        }
        this.value = value;

    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    /**
     * getPropertyChangeListeners returns an array, so removing listeners inside the loop does not
     * disturb the iteration.
     */
    public void removeAllPropertyChangeListeners(){
        for (PropertyChangeListener pcl : pcs.getPropertyChangeListeners()) {
            pcs.removePropertyChangeListener(pcl);
        }
    }

     @Override
     public void setText(CharSequence text, BufferType type) {
         // A new English-locale formatter is built on each call, so the grouping separator is a
         // comma whatever the device locale. The pattern has no fraction digits, so "1234567.6"
         // shows as "1,234,568".
         NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
         DecimalFormat df = (DecimalFormat) nf;
         df.applyPattern("###,###");
         // Null text is treated as empty, so the display is cleared.
         if(text == null)
             text = "";

         try {
             // Double.parseDouble also accepts forms such as "1e3", which shows as "1,000". Text
             // with letters or commas, such as "1,000", "abc" or the empty string, throws and is
             // shown as given.
             super.setText(df.format(Double.parseDouble(text.toString())), type);

         } catch (NumberFormatException ex) {
             super.setText(text, type);
         }
         // The value keeps the unformatted text, so getValue returns "1234567" while the view
         // shows "1,234,567".
         this.setValue(text);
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
