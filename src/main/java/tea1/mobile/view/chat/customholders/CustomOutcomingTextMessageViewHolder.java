/*
 * Binds one outgoing chat message. It writes the sender name and time into its own views and shows
 * a delivered mark only when the message reports delivery.
 */
package tea1.mobile.view.chat.customholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.DateFormatter;

import tea.mobile.view.publish.R;

import tea1.mobile.view.chat.Message;

public class CustomOutcomingTextMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<Message> {

    TextView userLabel;
    ImageView deliveredFlag;
    TextView outMessageTime;

    public CustomOutcomingTextMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);

        userLabel = (TextView) itemView.findViewById(R.id.userLabel);

        deliveredFlag = (ImageView) itemView.findViewById(R.id.deliveredFlag);
        outMessageTime = (TextView) itemView.findViewById(R.id.outMessageTime);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);

        userLabel.setText(message.getUser().getName());
        // The time goes to this layout's outMessageTime view in 12-hour form, e.g. "02:05 PM", not
        // to the parent's time view.
        outMessageTime.setText(DateFormatter.format(message.getCreatedAt(), "hh:mm aa"));

        // Both branches set the visibility because a reused holder may still show the mark from an
        // earlier message.
        if (message.isDelivered())
            deliveredFlag.setVisibility(View.VISIBLE);
        else
            deliveredFlag.setVisibility(View.GONE);

    }
}
