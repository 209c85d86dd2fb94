/*
 * Carries an order's available quantities and its cost and price figures, filled from JSON by
 * Gson. The field names are mapped through @SerializedName with the same spelling. Each field uses
 * a boxed Long or Double, so a key missing from the JSON leaves the field null instead of 0.
 * Callers must check for null before unboxing, or a NullPointerException follows. toString joins
 * the values with ", " for logging.
 */
package tea1.mobile.Result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvaiableStockQtyResult {

	@Expose
	@SerializedName("AvaliableBuyCoverQty")
	private Long AvaliableBuyCoverQty;
	@Expose
	@SerializedName("AvaliableBuyQty")
	private Long AvaliableBuyQty;
	@Expose
	@SerializedName("AvaliableSellSdQty")
	private Long AvaliableSellSdQty;
	@Expose
	@SerializedName("AvaliableSellT1Qty")
	private Long AvaliableSellT1Qty;
	@Expose
	@SerializedName("AvaliableSellT2Qty")
	private Long AvaliableSellT2Qty;
	@Expose
	@SerializedName("AvaliableSellTShortQty")
	private Long AvaliableSellTShortQty;
	@Expose
	@SerializedName("Commission")
	private Double Commission;
	@Expose
	@SerializedName("CustodianFees")
	private Double CustodianFees;
	@Expose
	@SerializedName("OrderValue")
	private Double OrderValue;
	/**
	 * Resistance and Support are price levels carried with the quantities; nothing in this class
	 * computes them.
	 */
	@Expose
	@SerializedName("Resistance")
	private Double Resistance;
	@Expose
	@SerializedName("Support")
	private Double Support;

	public Long getAvaliableBuyCoverQty() {
		return AvaliableBuyCoverQty;
	}

	public void setAvaliableBuyCoverQty(Long value) {
		this.AvaliableBuyCoverQty = value;
	}

	public Long getAvaliableBuyQty() {
		return AvaliableBuyQty;
	}

	public void setAvaliableBuyQty(Long value) {
		this.AvaliableBuyQty = value;
	}

	public Long getAvaliableSellSdQty() {
		return AvaliableSellSdQty;
	}

	public void setAvaliableSellSdQty(Long value) {
		this.AvaliableSellSdQty = value;
	}

	public Long getAvaliableSellT1Qty() {
		return AvaliableSellT1Qty;
	}

	public void setAvaliableSellT1Qty(Long value) {
		this.AvaliableSellT1Qty = value;
	}

	public Long getAvaliableSellT2Qty() {
		return AvaliableSellT2Qty;
	}

	public void setAvaliableSellT2Qty(Long value) {
		this.AvaliableSellT2Qty = value;
	}

	public Long getAvaliableSellTShortQty() {
		return AvaliableSellTShortQty;
	}

	public void setAvaliableSellTShortQty(Long value) {
		this.AvaliableSellTShortQty = value;
	}

	public Double getCommission() {
		return Commission;
	}

	public void setCommission(Double value) {
		this.Commission = value;
	}

	public Double getCustodianFees() {
		return CustodianFees;
	}

	public void setCustodianFees(Double value) {
		this.CustodianFees = value;
	}

	public Double getOrderValue() {
		return OrderValue;
	}

	public void setOrderValue(Double value) {
		this.OrderValue = value;
	}

	public Double getResistance() {
		return Resistance;
	}

	public void setResistance(Double value) {
		this.Resistance = value;
	}

	public Double getSupport() {
		return Support;
	}

	public void setSupport(Double value) {
		this.Support = value;
	}

	@Override
	public String toString() {
		// Lists ten values in declaration order, starting at AvaliableBuyQty. For example, with
		// AvaliableBuyQty 100 and Commission 2.5 the output begins "100, " and contains "2.5", and
		// any unset field prints as "null".
		return AvaliableBuyQty + ", " + AvaliableSellSdQty + ", " + AvaliableSellT1Qty + ", " + AvaliableSellT2Qty
				+ ", " + AvaliableSellTShortQty + ", " + Commission + ", " + CustodianFees + ", " + OrderValue + ", "
				+ Resistance + ", " + Support;
	}
}
