package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One custodian holding of a stock. It is not Serializable, so CustomerStockResponse can only be
 * serialized when its Custodians list is null or empty.
 */
public class CustomerCustResponse {

    @SerializedName("AvailableQuantity")
    @Expose
    double AvailableQuantity;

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
     * Lets adapters such as an ArrayAdapter show the name directly. It returns null when
     * CustodianName is absent.
     */
    @Override
    public String toString() {
        return getCustodianName();
    }
}
