/*
 * Carries the UserId and Type strings Gson reads from a reply, each with a getter and setter;
 * either stays null when the reply lacks its key.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateForgetPassReply {
    @SerializedName("UserId")
    @Expose
    String UserId;
    @SerializedName("Type")
    @Expose
    String Type;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
