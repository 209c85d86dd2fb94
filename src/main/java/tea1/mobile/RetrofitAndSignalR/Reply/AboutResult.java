/*
 * This is a Gson reply with one field, read from the JSON key Message and returned unchanged by
 * getMessage.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The About text, HTML.
 */
public class AboutResult {

    @SerializedName("Message")
    @Expose
    String message;

    public String getMessage() {
        return message;
    }
}
