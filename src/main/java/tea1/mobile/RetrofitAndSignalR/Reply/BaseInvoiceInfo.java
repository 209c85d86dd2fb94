/*
 * Holds invoice totals read from JSON: total quantity, total executions amount, average price and
 * amount due.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseInvoiceInfo {

    /**
     * All four fields are boxed types, so a missing key leaves null, and a caller that unboxes
     * such a value into a primitive gets a NullPointerException.
     */
    @SerializedName("TotalQuantity")
    @Expose
    Long TotalQuantity;

    @SerializedName("TotalExecutionsAmount")
    @Expose
    Double TotalExecutionsAmount;

    @SerializedName("AveragePrice")
    @Expose
    Double AveragePrice;

    public Long getTotalQuantity() {
        return TotalQuantity;
    }

    public void setTotalQuantity(Long totalQuantity) {
        this.TotalQuantity = totalQuantity;
    }

    public Double getAmountDue() {
        return AmountDue;
    }

    public void setAmountDue(Double amountDue) {
        this.AmountDue = amountDue;
    }

    /**
     * This field is declared below its getter and setter, which Java allows; it maps from the
     * AmountDue key like the others.
     */
    @SerializedName("AmountDue")
    @Expose
    Double AmountDue;


    public Double getTotalExecutionsAmount() {
        return TotalExecutionsAmount;
    }

    public void setTotalExecutionsAmount(Double totalExecutionsAmount) {
        this.TotalExecutionsAmount = totalExecutionsAmount;
    }

    public Double getAveragePrice() {
        return AveragePrice;
    }

    public void setAveragePrice(Double averagePrice) {
        this.AveragePrice = averagePrice;
    }

}
