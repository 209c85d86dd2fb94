package tea1.mobile.view.chat;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.Date;

/**
 * One chat message. The id may be null (sent while offline) or empty (a bind hint). A broadcast
 * or bind-hint message is drawn differently by the incoming holder.
 */
public class Message implements IMessage {

    /**
     * Null for a message sent offline, empty for a bind hint; the constructors store whatever is
     * passed.
     */
    private String id;
    private String text;
    private Date createdAt;
    private User user;
    /**
     * Starts false. Only setDelivered changes it; neither constructor takes it.
     */
    private boolean delivered;
    /**
     * Both display flags start false and are set on their own, so nothing here stops a message
     * being both.
     */
    private boolean messageBroadcast;
    private boolean messageBindHint;

    /**
     * A message created now, as when the user sends one.
     */
    public Message(String id, User user, String text) {
        // Stamped with the device time when the object is built.
        this(id, user, text, new Date());
    }

    /**
     * The date is stored as passed, not copied, and a null date stays null.
     */
    public Message(String id, User user, String text, Date createdAt) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.createdAt = createdAt;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public User getUser() {
        return this.user;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isMessageBroadcast() {
        return messageBroadcast;
    }

    public void setMessageBroadcast(boolean messageBroadcast) {
        this.messageBroadcast = messageBroadcast;
    }

    public boolean isMessageBindHint() {
        return messageBindHint;
    }

    public void setMessageBindHint(boolean messageBindHint) {
        this.messageBindHint = messageBindHint;
    }
}
