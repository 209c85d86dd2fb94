/*
 * Holds order figures parsed from JSON by Gson: available quantities for buying, buy cover and
 * several sell kinds, commission, custodian fees, order value, and support and resistance levels,
 * each behind a getter and setter.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderValue {

    /**
     * The only boxed field: a missing or null key leaves it null while the long fields below read
     * 0, and unboxing getAvaliableBuyCoverQty() into a long throws NullPointerException when it is
     * null.
     */
    @Expose
    @SerializedName("AvaliableBuyCoverQty")
    private Long AvaliableBuyCoverQty;
    /**
     * Keys such as "AvaliableBuyQty" are matched exactly as written, so a key written any other
     * way leaves the field at 0.
     */
    @Expose
    @SerializedName("AvaliableBuyQty")
    long avaliableBuyQty;
    @Expose
    @SerializedName("AvaliableSellSdQty")
    long avaliableSellSdQty;
    @Expose
    @SerializedName("AvaliableSellT1Qty")
    long avaliableSellT1Qty;
    @Expose
    @SerializedName("AvaliableSellT2Qty")
    long avaliableSellT2Qty;
    @Expose
    @SerializedName("AvaliableSellTShortQty")
    long avaliableSellTShortQty;
    /**
     * Money values are doubles, so arithmetic on them carries binary rounding, e.g. adding 0.1 and
     * 0.2 gives 0.30000000000000004.
     */
    @Expose
    @SerializedName("Commission")
    double commission;
    @Expose
    @SerializedName("CustodianFees")
    double custodianFees;
    @Expose
    @SerializedName("OrderValue")
    double orderValue;
    /**
     * Support and resistance default to 0.0 when absent, which cannot be told apart from a sent
     * zero.
     */
    @Expose
    @SerializedName("Resistance")
    double resistance;
    @Expose
    @SerializedName("Support")
    double support;

    public double getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(double orderValue) {
        this.orderValue = orderValue;
    }

    public long getAvaliableSellSdQty() {
        return avaliableSellSdQty;
    }

    public void setAvaliableSellSdQty(long avaliableSellSdQty) {
        this.avaliableSellSdQty = avaliableSellSdQty;
    }

    public long getAvaliableSellT1Qty() {
        return avaliableSellT1Qty;
    }

    public void setAvaliableSellT1Qty(long avaliableSellT1Qty) {
        this.avaliableSellT1Qty = avaliableSellT1Qty;
    }

    public long getAvaliableSellT2Qty() {
        return avaliableSellT2Qty;
    }

    public void setAvaliableSellT2Qty(long avaliableSellT2Qty) {
        this.avaliableSellT2Qty = avaliableSellT2Qty;
    }

    public long getAvaliableSellTShortQty() {
        return avaliableSellTShortQty;
    }

    public void setAvaliableSellTShortQty(long avaliableSellTShortQty) {
        this.avaliableSellTShortQty = avaliableSellTShortQty;
    }

    public long getAvaliableBuyQty() {
        return avaliableBuyQty;
    }

    public void setAvaliableBuyQty(long avaliableBuyQty) {
        this.avaliableBuyQty = avaliableBuyQty;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getCustodianFees() {
        return custodianFees;
    }

    public void setCustodianFees(double custodianFees) {
        this.custodianFees = custodianFees;
    }

    public double getSupport() {
        return support;
    }

    public void setSupport(double support) {
        this.support = support;
    }

    public double getResistance() {
        return resistance;
    }

    public void setResistance(double resistance) {
        this.resistance = resistance;
    }

    /**
     * Returns the boxed value as stored, possibly null; check before comparing or unboxing.
     */
    public Long getAvaliableBuyCoverQty() {
        return AvaliableBuyCoverQty;
    }

    public void setAvaliableBuyCoverQty(Long avaliableBuyCoverQty) {
        AvaliableBuyCoverQty = avaliableBuyCoverQty;
    }
}
