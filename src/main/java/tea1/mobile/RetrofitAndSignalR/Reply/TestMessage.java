/*
 * This is a Gson reply with one field, taken from the JSON key Message and returned by getMessage.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the test endpoint.
 */
public class TestMessage {

    @SerializedName("Message")
    @Expose
    String message;

    public String getMessage() {
        return message;
    }
}
