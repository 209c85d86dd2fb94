/*
 * A LinearLayout compound control that inflates the textimagecontrol layout into itself and holds
 * its DecimalNumberTextView text child and its ImageView. Each constructor inflates first and then
 * looks up the children, so txt and image are set by the end of construction as long as the layout
 * has views with the ids txtvalue and imagevalue. setText forwards the text to the child and
 * records it as a value whose changes are reported to java.beans listeners as the "text" property,
 * with no event until a non-empty value has been stored.
 */
package tea1.mobile.view.control;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import tea.mobile.view.publish.R;

public class TextWithImage extends LinearLayout {

    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    DecimalNumberTextView txt;
    int defaultBackgroundColor;

    CharSequence value;
    ImageView image;

    /**
     * Stored for callers; no method here starts or cancels it.
     */
    private CountDownTimer timer;


    public TextWithImage(Context context) {
        super(context);
        super.onFinishInflate();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views as children of this control,
        // which setupViewItems then searches. The lookup must come after this call.
        inflater.inflate(R.layout.textimagecontrol, this);
        setupViewItems();
    }

    public TextWithImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.textimagecontrol, this);
        setupViewItems();
    }

    public TextWithImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.textimagecontrol, this);
        setupViewItems();
    }

    public DecimalNumberTextView getTxt() {
        return txt;
    }

    /**
     * setTxt and setImage only replace the references; the old views stay in the layout, and later
     * setText calls write to the new txt.
     */
    public void setTxt(DecimalNumberTextView txt) {
        this.txt = txt;
    }


    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void setupViewItems() {
        // findViewById returns null when the inflated layout lacks the id, and setText would then
        // throw a NullPointerException.
        txt = findViewById(R.id.txtvalue);
        image = findViewById(R.id.imagevalue);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    public int getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    public void setDefaultBackgroundColor(int defaultBackgroundColor) {
        this.defaultBackgroundColor = defaultBackgroundColor;
    }

    /**
     * The child is updated before setValue, so listeners run with the child already showing the
     * new text.
     */
    public void setText(CharSequence text) {
        txt.setText(text);
        this.setValue(text);
    }

    public void setValue(CharSequence value) {
        // Fire off an event!
        CharSequence modifiedText = "";
        // The first non-empty text is only recorded. Later changes fire, except when old and new
        // values are equal and non-null, which PropertyChangeSupport skips.
        if (this.value != null && !this.value.equals("")) {
            modifiedText = value;
            pcs.firePropertyChange("text", this.value, modifiedText);
        }
        this.value = value;

    }

    public CharSequence getValue() {
        return value;
    }

    public CountDownTimer getTimer() {
        return timer;
    }

    public void setTimer(CountDownTimer timer) {
        this.timer = timer;
    }
}
