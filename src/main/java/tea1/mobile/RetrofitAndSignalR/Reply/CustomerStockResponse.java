/*
 * Maps a stock holding from JSON: its ISIN code, its name and the list of custodians holding it,
 * each a CustomerCustResponse.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomerStockResponse implements Serializable {

    @SerializedName("ISINCode")
    @Expose
    String ISINCode;

    @SerializedName("StockName")
    @Expose
    String StockName;

    /**
     * The getter hands out the same list reference Gson built, so changes made through it show in
     * this object.
     */
    @SerializedName("Custodians")
    @Expose
    List<CustomerCustResponse> Custodians;

    public List<CustomerCustResponse> getCustodians() {
        return Custodians;
    }

    public void setCustodians(List<CustomerCustResponse> custodians) {
        Custodians = custodians;
    }

    public String getISINCode() {
        return ISINCode;
    }

    public void setISINCode(String ISINCode) {
        this.ISINCode = ISINCode;
    }

    public String getStockName() {
        return StockName;
    }

    public void setStockName(String stockName) {
        StockName = stockName;
    }
}
