/*
 * Edit text limited to whole numbers: each constructor runs init, which asks for the numeric
 * keyboard and adds a filter that drops any non-digit character, pasted ones included.
 */
package tea1.mobile.TeaUtil;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for a share quantity: whole numbers only.
 */
public class QuantityEditText extends AppCompatEditText {

    public QuantityEditText(Context context) {
        super(context);
        init();
    }

    public QuantityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuantityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // This array replaces any filters set earlier; a minus sign or a point in pasted text is
        // removed.
        setFilters(new InputFilter[] {DigitsKeyListener.getInstance("0123456789")});
    }
}
