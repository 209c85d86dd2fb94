/*
 * Gson maps one inbox entry from its JSON keys into these fields. Every field is read-only except
 * the subject, which setSubject can replace after parsing.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One inbox message. MessageId is a number in text (the paging cursor); SendDate reads
 * "yyyy-MM-dd'T'HH:mm:ss".
 */
public class NotificationResponse {

    /**
     * This is compared as text, so order it numerically after parsing. As strings "10" sorts
     * before "9".
     */
    @SerializedName("MessageId")
    @Expose
    String MessageId;

    @SerializedName("AccountId")
    @Expose
    String AccountId;

    @SerializedName("Name")
    @Expose
    String Name;

    @SerializedName("SendDate")
    @Expose
    String SendDate;

    @SerializedName("Subject")
    @Expose
    String Subject;

    @SerializedName("Type")
    @Expose
    String Type;

    /**
     * Because this is a primitive, a reply without IsOpened reads as false, which means unopened.
     */
    @SerializedName("IsOpened")
    @Expose
    boolean IsOpened;

    public String getMessageId() {
        return MessageId;
    }

    public String getAccountId() {
        return AccountId;
    }

    public String getName() {
        return Name;
    }

    public String getSendDate() {
        return SendDate;
    }

    public String getSubject() {
        return Subject;
    }

    /**
     * This replaces the subject held in this object only; nothing in this class sends the change
     * anywhere.
     */
    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getType() {
        return Type;
    }

    public boolean isOpened() {
        return IsOpened;
    }
}
