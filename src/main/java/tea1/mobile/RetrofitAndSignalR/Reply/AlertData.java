/*
 * Wraps the single integer id found under the "Alert_id" key, which stays 0 when that key is
 * absent.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertData {

    @SerializedName("Alert_id")
    @Expose
    int Alert_id;

    public int getAlert_id() {
        return Alert_id;
    }

    public void setAlert_id(int alert_id) {
        this.Alert_id = alert_id;
    }
}
