/*
 * Lets the chat-kit message input treat text made only of spaces or other whitespace as empty. The
 * three constructors just pass their arguments to the parent.
 */
package tea1.mobile.view.chat.custom_component;

import android.content.Context;
import android.util.AttributeSet;

import com.stfalcon.chatkit.messages.MessageInput;

public class CustomMessageInput extends MessageInput {

    public CustomMessageInput(Context context) {
        super(context);
    }

    public CustomMessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMessageInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //Whitespace-only input is passed on as empty text
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (text.length() > 0 && !text.toString().trim().isEmpty()) {
            super.onTextChanged(text, start, before, count);
        } else {
            // For example, "   " has length 3 but trims to "", so the parent gets "". The original
            // start, before and count values are passed along unchanged.
            super.onTextChanged("", start, before, count);
        }
    }
}
