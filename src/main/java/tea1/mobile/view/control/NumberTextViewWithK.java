/*
 * Shows numbers in a compact form: below 100,000 with thousands separators, from 100,000 to below
 * 10,000,000 in thousands with a K suffix, and from 10,000,000 upward in millions with an M
 * suffix. setText first removes any K, M or comma from its input so that text it produced can be
 * fed back in. It then picks the format by magnitude and passes the normalised text to setValue,
 * which reports changes to java.beans listeners as the "text" property.
 */
package tea1.mobile.view.control;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberTextViewWithK extends AppCompatTextView {

    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    CharSequence value;

    int defaultBackgroundColor;
    private CountDownTimer timer;

    public NumberTextViewWithK(Context context) {
        super(context);
    }

    public NumberTextViewWithK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTextViewWithK(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void removeAllPropertyChangeListeners(){
        for (PropertyChangeListener pcl : pcs.getPropertyChangeListeners()) {
            pcs.removePropertyChangeListener(pcl);
        }
    }

     @Override
     public void setText(CharSequence text, BufferType type) {
         // The three English-locale formatters share one grouping pattern and differ only in their
         // literal suffix. For example, 2500000 is divided to 2500 and shows "2,500K", and
         // 12000000 is divided to 12 and shows "12M".
         NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
         NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
         NumberFormat nf1 = NumberFormat.getInstance(Locale.ENGLISH);
         DecimalFormat df = (DecimalFormat) nf;
         DecimalFormat df1 = (DecimalFormat) nf1;
         DecimalFormat df2 = (DecimalFormat) nf2;
         df.applyPattern("###,###");
         df1.applyPattern("###,###K");
         df2.applyPattern("###,###M");
         // Null text is treated as empty, so the display is cleared.
         if(text == null)
             text = "";
         // The suffixes and commas are stripped first so an already formatted string such as
         // "250K" or "1,200" can be parsed again; the scale is reapplied below, so "250K" reads
         // back as 250000.
         long scale = 1;
         // Only upper-case letters are matched. When both K and M occur, the later M check wins
         // and the scale is 1,000,000.
         if(text.toString().contains("K")) {
             text = text.toString().replace("K","");
             scale = 1000;
         }
         if(text.toString().contains("M")) {
             text = text.toString().replace("M", "");
             scale = 1000000;
         }
         if(text.toString().contains(","))
             text = text.toString().replace(",", "");
         try {
             // BigDecimal keeps the scaled text exact. For example, "1.5M" becomes "1.5" times
             // 1000000, which is "1500000.0" and then shows "1,500K". Text that BigDecimal cannot
             // parse throws NumberFormatException, which the catch below handles.
             if (scale != 1)
                 text = new BigDecimal(text.toString()).multiply(BigDecimal.valueOf(scale)).toPlainString();
             // Boundaries: 99999 shows "99,999", 100000 shows "100K" and 10000000 shows "10M".
             // Rounding can cross a boundary, so 99999.6 shows "100,000". Negative numbers are
             // always below 100000 and so take the last branch.
             if (Double.parseDouble(text.toString()) < 10000000 && Double.parseDouble(text.toString()) >= 100000) {
                 super.setText(df1.format(Double.parseDouble(text.toString()) / 1000), type);
             } else if(Double.parseDouble(text.toString()) >= 10000000){
                 super.setText(df2.format(Double.parseDouble(text.toString()) / 1000000), type);
             }else{
                 super.setText(df.format(Double.parseDouble(text.toString())), type);
             }
         } catch (NumberFormatException ex) {
             // On a parse failure the display gets the text after K, M and commas were removed, so
             // "abcK" shows "abc".
             super.setText(text, type);
         }

         // setValue receives the normalised text, so "250K" is stored as "250000" and "1,200" as
         // "1200".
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
}
