/*
 * Maps a single OrderValue number from JSON, read through one getter; it is 0 when the key is
 * absent.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IcsOrderValueResponse {

    @Expose
    @SerializedName("OrderValue")
    double orderValue;

    public double getOrderValue() {
        return orderValue;
    }
}
