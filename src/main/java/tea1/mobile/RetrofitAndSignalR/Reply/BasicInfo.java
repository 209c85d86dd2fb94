/*
 * Holds a broker id, a system data string and a hotline, read from JSON through private annotated
 * fields and plain accessors.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BasicInfo {

    @Expose
    @SerializedName("BrokerId")
    private Integer brokerId;

    @Expose
    @SerializedName("SystemData")
    private String systemData;

    @Expose
    @SerializedName("HotLine")
    private String hotline;

    public Integer getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(Integer brokerId) {
        this.brokerId = brokerId;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getSystemData() {
        return systemData;
    }

    public void setSystemData(String systemData) {
        this.systemData = systemData;
    }

    /**
     * Prints systemData under a date label followed by the broker id. The hotline is left out, and
     * a null field prints as null.
     */
    @Override
    public String toString() {
        return "date: "+this.systemData+", brker id: "+this.brokerId;
    }
}
