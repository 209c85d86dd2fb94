/*
 * Maps one custodian entry of a stock holding from JSON, with its available quantity, id and name.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One custodian holding of a stock. It is Serializable, so CustomerStockResponse serializes with
 * its Custodians list.
 */
public class CustomerCustResponse implements Serializable {

    @SerializedName("AvailableQuantity")
    @Expose
    double AvailableQuantity;

    /**
     * Gson builds the object through the implicit no-arg constructor, so this initializer runs
     * first, and 4515 stays when the reply has no CustodianId key.
     */
    @SerializedName("CustodianId")
    @Expose
    double CustodianId = 4515;

    @SerializedName("CustodianName")
    @Expose
    String CustodianName;

    public double getAvailableQuantity() {
        return AvailableQuantity;
    }

    public void setAvailableQuantity(double availableQuantity) {
        AvailableQuantity = availableQuantity;
    }

    public double getCustodianId() {
        return CustodianId;
    }

    public void setCustodianId(double custodianId) {
        CustodianId = custodianId;
    }

    public String getCustodianName() {
        return CustodianName;
    }

    public void setCustodianName(String custodianName) {
        CustodianName = custodianName;
    }

    /**
     * Returns just the name, so anything that prints the object through toString shows the
     * custodian name, or null when the name is missing.
     */
    @Override
    public String toString() {
        return getCustodianName();
    }
}
