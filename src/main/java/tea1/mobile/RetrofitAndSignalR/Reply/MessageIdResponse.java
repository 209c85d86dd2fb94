package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Id of a chat message: the id the chat hub gives a sent message, and the message the agent
 * received.
 */
public class MessageIdResponse {

    /**
     * The JSON key is lower case, unlike the capitalized keys of the other replies.
     */
    @SerializedName("messageId")
    @Expose
    String messageId;

    public String getMessageId() {
        return messageId;
    }
}
