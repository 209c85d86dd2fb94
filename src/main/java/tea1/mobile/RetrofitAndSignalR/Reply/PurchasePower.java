/*
 * Gson model holding a single Available value, kept as text exactly as received, so callers must
 * parse it before doing any arithmetic.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchasePower {

    @Expose
    @SerializedName("Available")
    String available;

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }
}
