/*
 * Maps three figures from JSON, the amount available for withdrawal, the price and the quantity,
 * exposed by getters only.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ICSData {

    @Expose
    @SerializedName("AvailableForWithdraw")
    double availableForWithdraw;

    @Expose
    @SerializedName("Price")
    double price;

    /**
     * Quantity is an int while price is a double, so a fractional Quantity in the JSON makes Gson
     * fail to parse the reply.
     */
    @Expose
    @SerializedName("Quantity")
    int quantity;

    public double getAvailableForWithdraw() {
        return availableForWithdraw;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }


}
