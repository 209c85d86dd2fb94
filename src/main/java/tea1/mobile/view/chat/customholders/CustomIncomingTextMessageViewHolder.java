/*
 * Binds one incoming chat message and picks one of three layouts for it: a hint line, a broadcast
 * card, or the regular message bubble. The constructor looks up each view once. onBind then writes
 * the sender name and time and sets the visibility of all three containers from the message's hint
 * and broadcast flags.
 */
package tea1.mobile.view.chat.customholders;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.text.SimpleDateFormat;

import tea.mobile.view.publish.R;

import tea1.mobile.view.chat.Message;

/**
 * this holder class is to hold the incoming messages view items
 */
public class CustomIncomingTextMessageViewHolder extends MessageHolders.IncomingTextMessageViewHolder<Message> {
    private TextView userLabel;
    private ConstraintLayout messageContainer;
    private TextView messageHintTxt;
    private CardView broadCastContainer;
    private TextView messageBroadCastText;
    private TextView messageBroadCastTitle;
    private TextView messageBroadCastTime;
    /**
     * findViewById returns null for an id missing from the inflated layout, and onBind would then
     * throw when it uses that field.
     */
    public CustomIncomingTextMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);

        userLabel = itemView.findViewById(R.id.userLabel);
        messageContainer = itemView.findViewById(R.id.regularMessage);
        messageHintTxt = itemView.findViewById(R.id.messageHintText);
        broadCastContainer =itemView.findViewById(R.id.broadCastMessage);
        messageBroadCastText = itemView.findViewById(R.id.messageBroadCastText);
        messageBroadCastTitle = itemView.findViewById(R.id.messageBroadCastTitleText);
        messageBroadCastTime = itemView.findViewById(R.id.broadCastMessageTime);
    }

    @Override
    public void onBind(Message message) {
        // The parent binds its own views first. The lines below then overwrite the parent's time
        // text and switch containers on top of that.
        super.onBind(message);

        userLabel.setText(message.getUser().getName());
        // time is the parent holder's view. It gets a 12-hour clock with an AM/PM marker, so 14:05
        // shows as "02:05 PM".
        time.setText(DateFormatter.format(message.getCreatedAt(), "hh:mm aa"));

        boolean showMessageBroadCast = message.isMessageBroadcast();
        boolean showMessageHint = message.isMessageBindHint();
        // The hint flag is tested first, so a message flagged as both hint and broadcast is shown
        // as a hint.
        if(showMessageHint) {
            messageContainer.setVisibility(View.GONE);
            broadCastContainer.setVisibility(View.GONE);
            messageHintTxt.setVisibility(View.VISIBLE);
            messageHintTxt.setText(message.getText());
        } else if(showMessageBroadCast){
            messageContainer.setVisibility(View.GONE);
            broadCastContainer.setVisibility(View.VISIBLE);
            messageHintTxt.setVisibility(View.GONE);
            // The sender name fills the placeholder in the string resource to form the card title.
            messageBroadCastTitle.setText(String.format(itemView.getResources().getString(R.string.BroadCaseMessagefrom),message.getUser().getName()));
            messageBroadCastText.setText(message.getText());
            // This uses SimpleDateFormat with the same pattern and the default locale, not
            // DateFormatter.
            messageBroadCastTime.setText(new SimpleDateFormat("hh:mm aa").format(message.getCreatedAt()));
        }
        else {
            // Each branch sets all three containers. Holders are reused for other messages, so a
            // view hidden for an earlier message would otherwise stay hidden.
            messageContainer.setVisibility(View.VISIBLE);
            messageHintTxt.setVisibility(View.GONE);
            broadCastContainer.setVisibility(View.GONE);
        }
    }

    public interface OnAvatarClickListener {
        void onAvatarClick();
    }

    public static class Payload {
        public OnAvatarClickListener avatarClickListener;
    }
}
