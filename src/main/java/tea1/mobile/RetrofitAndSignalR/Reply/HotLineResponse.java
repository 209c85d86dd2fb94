/*
 * Maps a reply whose JSON Message key is stored in the field hotline, so the key, not the field
 * name, must match what the server sends.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotLineResponse {

    @SerializedName("Message")
    @Expose
    String hotline;

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }
}
