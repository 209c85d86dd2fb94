/*
 * Collects the values of one order request through setters only: account, currency, order type,
 * price, quantity, stock name and stock trade id. With no getters, other code can only write these
 * values, while Gson reads the fields by reflection.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddICSOrderBody {
    /**
     * Unset primitive fields stay 0, and Gson still writes primitives, so a setter that is never
     * called sends 0 rather than dropping the key.
     */
    @SerializedName("AccountId")
    @Expose
    long accountId;
    @SerializedName("CurrencyId")
    @Expose
    long currencyId;


    @SerializedName("OrderType")
    @Expose
    int orderType;

    @SerializedName("Price")
    @Expose
    double price;
    @SerializedName("Quantity")
    @Expose
    long quantity;

    @SerializedName("StockName")
    @Expose
    String stockName;
    /**
     * The Java name is stockTradeinId but the JSON key is StockTradeId, and the setter follows the
     * Java spelling.
     */
    @SerializedName("StockTradeId")
    @Expose
    int stockTradeinId;

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setStockTradeinId(int stockTradeinId) {
        this.stockTradeinId = stockTradeinId;
    }

    public void setCurrencyId(long currencyId) {
        this.currencyId = currencyId;
    }

}
