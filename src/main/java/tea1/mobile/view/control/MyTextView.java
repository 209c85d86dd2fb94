/*
 * Keeps the last text passed to setText as a value and reports changes of that value to java.beans
 * listeners under the property name "text". setText shows the text first and then hands it to
 * setValue, so listeners run after the display has changed. The timer and default background
 * colour are only stored here for callers to read back.
 */
package tea1.mobile.view.control;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class MyTextView extends AppCompatTextView {

    /**
     * Listeners registered here are the ones setValue notifies; the event source is this view.
     */
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    CharSequence value;
    /**
     * Held only for callers; nothing in this class starts or cancels it.
     */
    private CountDownTimer timer;

    public CountDownTimer getTimer() {
        return timer;
    }

    public void setTimer(CountDownTimer timer) {
        this.timer = timer;
    }

    public int getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    public void setDefaultBackgroundColor(int defaultBackgroundColor) {
        this.defaultBackgroundColor = defaultBackgroundColor;
    }

    int defaultBackgroundColor;


    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CharSequence getValue() {
        return value;
    }

    public void setValue(CharSequence value) {
        // Fire off an event!
        CharSequence modifiedText = "";
        // No event fires while the stored value is null or empty, so the first non-empty text is
        // only recorded. After that every call fires, except that PropertyChangeSupport drops the
        // event when old and new values are equal and non-null.
        if (this.value != null && !this.value.equals("")) {
            modifiedText = value;
            pcs.firePropertyChange("text", this.value, modifiedText);
        }
        this.value = value;

    }


    /**
     * This is TextView's two-argument setText, which the one-argument setText(CharSequence) also
     * reaches, so plain setText calls update the value and notify listeners too.
     */
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        this.setValue(text);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }
}
