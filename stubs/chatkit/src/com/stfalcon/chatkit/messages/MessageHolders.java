// Stand-in for ChatKit (com.stfalcon.chatkit), written for this app from its callers.
package com.stfalcon.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.lang.reflect.Constructor;

/**
 * Which holder class and which of the app's layouts show incoming and outgoing text messages.
 * Holders are built through their (View, Object payload) constructor, with a null payload. The
 * base holders look up the ids messageText and messageTime in the item layout (by name, so the
 * layout may leave either out).
 */
public class MessageHolders {
    static final int VIEW_TYPE_INCOMING = 1;
    static final int VIEW_TYPE_OUTCOMING = 2;

    private Class<? extends IncomingTextMessageViewHolder<?>> incomingHolder;
    private int incomingLayout;
    private Class<? extends OutcomingTextMessageViewHolder<?>> outcomingHolder;
    private int outcomingLayout;

    public MessageHolders setIncomingTextConfig(Class<? extends IncomingTextMessageViewHolder<?>> holder, int layout) {
        incomingHolder = holder;
        incomingLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends OutcomingTextMessageViewHolder<?>> holder, int layout) {
        outcomingHolder = holder;
        outcomingLayout = layout;
        return this;
    }

    BaseMessageViewHolder<?> create(ViewGroup parent, int viewType) {
        boolean incoming = viewType == VIEW_TYPE_INCOMING;
        Class<? extends BaseMessageViewHolder<?>> holder = incoming ? incomingHolder : outcomingHolder;
        int layout = incoming ? incomingLayout : outcomingLayout;
        // An unset holder throws here in this stub, unlike ChatKit, which falls back to its own
        // default text holders and layouts.
        if (holder == null) throw new IllegalStateException("No holder configured for view type " + viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            // Only the (View, Object) constructor is tried in this stub; ChatKit falls back to a
            // (View) constructor when that one is missing.
            Constructor<? extends BaseMessageViewHolder<?>> constructor = holder.getDeclaredConstructor(View.class, Object.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + holder.getName(), e);
        }
    }

    static TextView findText(View itemView, String idName) {
        int id = itemView.getResources().getIdentifier(idName, "id", itemView.getContext().getPackageName());
        return id == 0 ? null : (TextView) itemView.findViewById(id);
    }

    /** A holder that shows one message. */
    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        protected Object payload;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public abstract void onBind(MESSAGE message);
    }

    /** Shows the text (messageText) and the time (messageTime, "HH:mm") of a received message. */
    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView text;
        protected TextView time;

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            text = findText(itemView, "messageText");
            time = findText(itemView, "messageTime");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (text != null) text.setText(message.getText());
            if (time != null) time.setText(DateFormatter.format(message.getCreatedAt(), "HH:mm"));
        }
    }

    /** Shows the text (messageText) and the time (messageTime, "HH:mm") of a sent message. */
    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView text;
        protected TextView time;

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            text = findText(itemView, "messageText");
            time = findText(itemView, "messageTime");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (text != null) text.setText(message.getText());
            if (time != null) time.setText(DateFormatter.format(message.getCreatedAt(), "HH:mm"));
        }
    }
}
