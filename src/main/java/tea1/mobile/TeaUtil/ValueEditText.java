/*
 * Provides an EditText whose input length is capped by a filter set in each constructor.
 */
package tea1.mobile.TeaUtil;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ValueEditText extends AppCompatEditText {

    /**
     * LengthFilter rejects input beyond 20 characters.
     */
    private static final int MAX_NUM = 20;

    public ValueEditText(Context context) {
        super(context);
        // Only the code-created constructor also adds DecimalNumberFilter(2).
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_NUM), new DecimalNumberFilter(2)});
    }

    public ValueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces the whole filter array, including any maxLength filter set from XML
        // attributes by the superclass constructor.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_NUM)});
    }

    public ValueEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_NUM)});
    }
}
