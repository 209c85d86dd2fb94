/*
 * Holds one string of ISIN codes under the key IsinCodes, stored as given without splitting.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveWatchListBody {
    @Expose
    @SerializedName("IsinCodes")
    String isinCodes;

    public String getIsinCodes() {
        return isinCodes;
    }

    public void setIsinCodes(String isinCodes) {
        this.isinCodes = isinCodes;
    }
}
