/*
 * Holds a custodian id and name read from the "CustodianId" and "CustodianName" keys. Serializable
 * works since the fields are an int and a String.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustodiantData implements Serializable {
    @SerializedName("CustodianId")
    @Expose
    int CustodianId;

    @SerializedName("CustodianName")
    @Expose
    String CustodianName;

    public int getCustodianId() {
        return CustodianId;
    }

    public void setCustodianId(int custodianId) {
        CustodianId = custodianId;
    }

    public String getCustodianName() {
        return CustodianName;
    }

    public void setCustodianName(String custodianName) {
        CustodianName = custodianName;
    }

    /**
     * Shows only the name, and returns null when the name key was absent.
     */
    @Override
    public String toString() {
        return getCustodianName() ;
    }
}
