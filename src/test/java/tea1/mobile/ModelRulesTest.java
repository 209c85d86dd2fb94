/*
 * Unit checks, on the Robolectric runner, of four helpers: the change events of ObjectChange, the
 * ordinal labels of SecondPasswordUtil, the HTML stripping and cut-off check of TeaTextUtil, and
 * the JSON keys Gson maps onto the sign-in reply. Each test builds its own objects, so none
 * depends on another test or on a running app.
 */
package tea1.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tea1.mobile.Result.ObjectChange;
import tea1.mobile.RetrofitAndSignalR.Reply.reply;
import tea1.mobile.TeaUtil.SecondPasswordUtil;
import tea1.mobile.TeaUtil.TeaTextUtil;

/** The rules the model and helper classes carry that the jobs rely on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelRulesTest {

    /** NetworkBroadCastReceiver pulses 0, 2, 0: listeners see each change, from the channel's own object. */
    @Test
    public void objectChangeTellsItsListenersEachChange() {
        ObjectChange network = new ObjectChange("network");
        List<PropertyChangeEvent> seen = new ArrayList<>();
        network.addPropertyChangeListener(seen::add);
        // The first 0 and the last 0 set the value the channel already holds. The count of 2 below
        // shows that such sets raise no event, so listeners hear only the change from 0 to 2 and
        // the change from 2 to 0.
        network.setStateChange(0);
        network.setStateChange(2);
        network.setStateChange(0);
        network.setStateChange(0);
        assertEquals(2, seen.size());
        // The event's source is the channel object itself, so a listener shared by several
        // channels can tell them apart by getId.
        assertSame(network, seen.get(0).getSource());
        assertEquals("network", ((ObjectChange) seen.get(0).getSource()).getId());
        assertEquals("2", seen.get(0).getNewValue().toString());
        assertEquals("0", seen.get(1).getNewValue().toString());
    }

    @Test
    public void secondPasswordPositionsReadAsOrdinals() {
        List<String> labels = new ArrayList<>();
        // 11, 12, 13 and 111 take th although they end in 1, 2 and 3, while 21, 22 and 23 take st,
        // nd and rd. The teens rule goes by the last two digits, so 111 ends in 11 and reads
        // 111th.
        for (int p : new int[]{1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 111}) labels.add(SecondPasswordUtil.convert(p));
        assertEquals(Arrays.asList("1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "111th"), labels);
    }

    /** News and inbox subjects come as HTML; the lists show the text, and the inbox marks cut-off subjects. */
    @Test
    public void htmlTextIsShownPlainAndCutTextIsSeen() {
        // The outer spaces are trimmed, &amp; becomes &, <br> becomes a line break and the p and b
        // tags drop out, which leaves two lines of text.
        assertEquals("Board meeting & dividends\nNext week", TeaTextUtil.removeHtmlFromText(" <p><b>Board meeting</b> &amp; dividends<br>Next week</p> "));
        // Null passes through as null rather than becoming an empty string.
        assertNull(TeaTextUtil.removeHtmlFromText(null));

        TextView title = new TextView(RuntimeEnvironment.getApplication());
        title.setMaxLines(1);
        title.setText("Short");
        // Before any layout the view has no measured lines, and the check reports the text as not
        // cut.
        assertFalse(TeaTextUtil.isTextTruncated(title));
        layOut(title);
        assertFalse(TeaTextUtil.isTextTruncated(title));
        title.setText("A subject much too long to show whole on a single line of a narrow inbox row");
        layOut(title);
        // The long subject wraps past the one allowed line at 200 pixels wide, so the cut is seen
        // only after layOut has run.
        assertTrue(TeaTextUtil.isTextTruncated(title));
    }

    /** The sign-in reply's keys as the server sends them; numbers the server may send bare arrive as text. */
    @Test
    public void signInReplyReadsTheServersKeys() {
        // AccountId and FirstExpirationPeriod arrive as bare JSON numbers while the other fields
        // are strings; token_type is sent but not checked.
        reply r = new Gson().fromJson("{\"access_token\":\"tok\",\"token_type\":\"bearer\",\"AccountId\":1001,"
                + "\"FirstLogin\":\"1\",\"FirstExpirationPeriod\":5,\"SecondLogin\":\"1\",\"AuthType\":\"VIRTUALKEY\","
                + "\"miststatus\":\"EXPIRED\",\"mistmessage\":\"Renew\",\"Position1\":\"2\",\"Position1Desc\":\"The second character\","
                + "\"Position3\":\"7\",\"QuestionId\":\"4\",\"QuestionDesc\":\"Pet?\",\"SecondExpirationPeriod\":\"3\"}", reply.class);
        // 1001 and 5 come back as the strings "1001" and "5", so every getter checked here returns
        // text.
        assertEquals(Arrays.asList("tok", "1001", "1", "5", "1", "3", "VIRTUALKEY", "EXPIRED", "Renew", "2", "The second character", "7", "4", "Pet?"),
                Arrays.asList(r.getAccessToken(), r.getAccountId(), r.getFirstLogin(), r.getFirstExpirationPeriod(), r.getSecondLogin(),
                        r.getSecondExpirationPeriod(), r.getAuthType(), r.getMiststatus(), r.getMistmessage(), r.getPosition1(),
                        r.getPosition1Desc(), r.getPosition3(), r.getQuestionId(), r.getQuestionDesc()));
    }

    /**
     * Gives the view a real size so it builds its text layout: exactly 200 pixels wide, any
     * height, then laid out at the measured size. Without this the truncation check has no lines
     * to inspect.
     */
    private static void layOut(TextView view) {
        view.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
