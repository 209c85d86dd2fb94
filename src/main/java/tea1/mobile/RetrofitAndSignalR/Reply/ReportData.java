/*
 * Holds two lists of FileData that Gson fills from the JSON keys Fundamental and Technical, each
 * reached through a plain getter and setter.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportData {
    /**
     * Stays null when the JSON lacks the key.
     */
    @SerializedName("Fundamental")
    @Expose
    List<FileData>fundmental;
    @SerializedName("Technical")
    @Expose
    List<FileData>technical;

    public List<FileData> getFundmental() {
        return fundmental;
    }

    public void setFundmental(List<FileData> fundmental) {
        this.fundmental = fundmental;
    }

    public List<FileData> getTechnical() {
        return technical;
    }

    public void setTechnical(List<FileData> technical) {
        this.technical = technical;
    }
}
