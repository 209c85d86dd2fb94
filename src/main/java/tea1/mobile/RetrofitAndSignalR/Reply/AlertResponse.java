/*
 * Holds an id and a message read from the "Id" and "message" keys; both are strings and stay null
 * when absent.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertResponse {

    @SerializedName("Id")
    @Expose
    String Id;

    @SerializedName("message")
    @Expose
    String message;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
