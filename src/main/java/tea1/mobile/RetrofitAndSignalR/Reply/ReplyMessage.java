package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Text the server returns for a request, shown to the user.
 */
public class ReplyMessage {

    @SerializedName("Message")
    @Expose
    String message;

    /**
     * Shown to the user as is; null when the reply has no Message.
     */
    public String getMessage() {
        return message;
    }
}
