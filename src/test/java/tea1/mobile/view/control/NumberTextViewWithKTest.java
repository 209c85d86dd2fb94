/*
 * Runs NumberTextViewWithK under Robolectric's application context: shown builds a fresh view for
 * each value, sets the text and reads back what the view displays, so every assertion checks one
 * input's formatting alone.
 */
package tea1.mobile.view.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Volumes on the market screens: full below 100,000, thousands (K) below 10 million, then millions (M). */
@RunWith(RobolectricTestRunner.class)
public class NumberTextViewWithKTest {

    private String shown(String value) {
        NumberTextViewWithK view = new NumberTextViewWithK(RuntimeEnvironment.getApplication());
        view.setText(value);
        return view.getText().toString();
    }

    @Test
    public void shortensByRange() {
        assertEquals("99,999", shown("99999"));
        assertEquals("250K", shown("250000"));
        // 12,345,678 is past 10 million, so only whole millions remain: 12M.
        assertEquals("12M", shown("12345678"));
    }

    @Test
    public void stripsCommasAndKeepsWords() {
        assertEquals("1,200", shown("1,200"));
        assertEquals("n/a", shown("n/a"));
    }
}
