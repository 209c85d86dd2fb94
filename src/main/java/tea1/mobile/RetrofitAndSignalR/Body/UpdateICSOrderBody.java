/*
 * Gson builds this request from the keys AccountId, OrderId, Price and Quantity, and callers fill
 * it only through the setters. Every field is a primitive, so a setter that is never called still
 * sends 0 rather than leaving the key out.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ICS order update: new price and quantity for an existing order.
 */
public class UpdateICSOrderBody {
    @SerializedName("AccountId")
    @Expose
    long accountId;
    /**
     * This is an int while the account id is a long, so an order id outside int range cannot be
     * held here.
     */
    @SerializedName("OrderId")
    @Expose
    int orderId;
    @SerializedName("Price")
    @Expose
    double price;
    @SerializedName("Quantity")
    @Expose
    long quantity;

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }
}
