/*
 * Holds one stock transfer: source and target account ids, a quantity, stock code and name, and
 * custodian id and name. Each field has @Expose, a fixed key and a getter and setter. The quantity
 * field is declared after its accessors, which Java allows.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StockTransferBody {
    @Expose
    @SerializedName("FromAccountID")
    int FromAccountID;

    @Expose
    @SerializedName("ToAccountID")
    int ToAccountID;

    /**
     * Account ids are ints while quantity is a long, so large quantities fit even where an id
     * would not.
     */
    public int getFromAccountID() {
        return FromAccountID;
    }

    public void setFromAccountID(int FromAccountID) {
        this.FromAccountID = FromAccountID;
    }

    public int getToAccountID() {
        return ToAccountID;
    }

    public void setToAccountID(int  ToAccountID) {
         this.ToAccountID =  ToAccountID;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    @Expose
    @SerializedName("Quantity")
    long quantity;


    @Expose
    @SerializedName("StockCode")
    String StockCode;

    @Expose
    @SerializedName("StockName")
    String StockName;

    /**
     * CustodianId is a String, unlike the int account ids, so it is sent as text exactly as set.
     */
    @Expose
    @SerializedName("CustodianId")
    String CustodianId;

    @Expose
    @SerializedName("CustodianName")
    String CustodianName;

    public String getStockCode() {
        return StockCode;
    }

    public void setStockCode(String stockCode) {
        StockCode = stockCode;
    }

    public String getStockName() {
        return StockName;
    }

    public void setStockName(String stockName) {
        StockName = stockName;
    }

    public String getCustodianId() {
        return CustodianId;
    }

    public void setCustodianId(String custodianId) {
        CustodianId = custodianId;
    }

    public String getCustodianName() {
        return CustodianName;
    }

    public void setCustodianName(String custodianName) {
        CustodianName = custodianName;
    }
}
