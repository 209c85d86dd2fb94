// Stand-in for ChatKit (com.stfalcon.chatkit), written for this app from its callers.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * The typing row: an EditText (child 0) and a send button (child 1), built in code. The button is
 * enabled only while the text, as last passed to onTextChanged, is not empty; pressing it hands
 * that text to InputListener.onSubmit and clears the field when onSubmit returns true. Typing
 * reports onStartTyping once, then onStopTyping after 1.5 s without changes.
 */
public class MessageInput extends LinearLayout implements TextWatcher {
    private static final long TYPING_TIMEOUT = 1500;

    protected EditText messageInput;
    protected ImageButton messageSendButton;
    private CharSequence input = "";
    private InputListener inputListener;
    /**
     * Stored but never called, because this row has no attachment button. ChatKit's MessageInput
     * calls onAddAttachments when its attachment button is pressed.
     */
    private AttachmentsListener attachmentsListener;
    private TypingListener typingListener;
    private boolean typing;
    private final Runnable stopTyping = new Runnable() {
        @Override
        public void run() {
            if (typing) {
                typing = false;
                if (typingListener != null) typingListener.onStopTyping();
            }
        }
    };

    public MessageInput(Context context) {
        super(context);
        init(context);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Takes no attributes, so XML styling attributes reach only LinearLayout. ChatKit's
     * MessageInput inflates its own layout and styles it from them.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        messageInput = new EditText(context);
        messageInput.setMaxLines(5);
        addView(messageInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        messageSendButton = new ImageButton(context);
        messageSendButton.setImageResource(android.R.drawable.ic_menu_send);
        messageSendButton.setContentDescription("send");
        messageSendButton.setEnabled(false);
        addView(messageSendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageInput.addTextChangedListener(this);
        messageSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        if (input.length() == 0) return;
        if (inputListener != null && inputListener.onSubmit(input.toString())) {
            messageInput.setText("");
        }
        removeCallbacks(stopTyping);
        stopTyping.run();
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        input = s;
        messageSendButton.setEnabled(input.length() > 0);
        if (s.length() > 0) {
            if (!typing) {
                typing = true;
                if (typingListener != null) typingListener.onStartTyping();
            }
            removeCallbacks(stopTyping);
            postDelayed(stopTyping, TYPING_TIMEOUT);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }
}
