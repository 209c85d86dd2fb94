package tea1.mobile.TeaUtil;

import android.text.Html;
import android.text.Layout;
import android.widget.TextView;

public class TeaTextUtil {

    /**
     * The text without its HTML markup: tags dropped, entities decoded, line breaks (br, p)
     * kept as new lines, leading and trailing white space trimmed. Null stays null.
     */
    public static String removeHtmlFromText(String text) {
        if (text == null) {
            return null;
        }
        // trim removes the blank lines Html adds after paragraph tags.
        return Html.fromHtml(text).toString().trim();
    }

    /**
     * True when the laid-out text does not show whole: a line is ellipsized, or the text has more
     * lines than the view shows. False before the view is laid out.
     */
    public static boolean isTextTruncated(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        // Lines beyond the view's maximum are cut off even when no ellipsis is shown.
        if (lines > textView.getMaxLines()) {
            return true;
        }
        // Ellipsis counts are per line; any ellipsized line means text is hidden.
        for (int i = 0; i < lines; i++) {
            if (layout.getEllipsisCount(i) > 0) {
                return true;
            }
        }
        return false;
    }
}
