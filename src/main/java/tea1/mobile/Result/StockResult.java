/*
 * Holds a stock's reference data (identifiers, ISIN, market flags, quotas, currency symbol, name
 * and ReuterCode) as Gson reads it from JSON. Each field is bound to the key in its
 * @SerializedName, not to its own name. The accessors pass values through unchanged. toString
 * yields the stock name, and compareTo tests the object against a bare ISIN string rather than
 * another StockResult.
 */
package tea1.mobile.Result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Comparable type argument is String, so compareTo takes an ISIN code, not another
 * StockResult.
 */
public class StockResult implements Comparable<String>{
	/**
	 * The JSON key is the annotation value. Renaming the Java field leaves deserialization intact;
	 * changing the annotation breaks it.
	 */
	@SerializedName("StockTradeId")
	@Expose	
	private int STOCKTRADEINID;
	
	@SerializedName("StockId")
	@Expose	
	private int STOCKID;
	
	@SerializedName("StockExchangeId")
	@Expose	
	private int STOCKEXCHANGEID;
	
	@SerializedName("CurrencyId")
	@Expose	
	private int CURRENCYID;
	
	@SerializedName("ISINCode")
	@Expose	
	private String ISINCODE;
	
	@SerializedName("OtcStock")
	@Expose	
	private boolean OTC_STOCK;
	
	@SerializedName("MarginStock")
	@Expose	
	private boolean MARGINSTOCK;
	
	@SerializedName("SameDayStock")
	@Expose	
	private boolean SDSTOCK;
	
	@SerializedName("Quota")
	@Expose	
	private int QUOTA;
	
	@SerializedName("MaxSameDayQty")
	@Expose	
	private int MAXSDQTY;
	
	@SerializedName("CurrencySymbol")
	@Expose	
	private String CurrencySymbol;
	
	@SerializedName("StockName")
	@Expose	
	private String StockName;
	
	@SerializedName("ReuterCode")
	@Expose	
	private String ReuterCode;
	
	public int getSTOCKTRADEINID() {
		return STOCKTRADEINID;
	}
	public void setSTOCKTRADEINID(int sTOCKTRADEINID) {
		STOCKTRADEINID = sTOCKTRADEINID;
	}
	public int getSTOCKID() {
		return STOCKID;
	}
	public void setSTOCKID(int sTOCKID) {
		STOCKID = sTOCKID;
	}
	public int getSTOCKEXCHANGEID() {
		return STOCKEXCHANGEID;
	}
	public void setSTOCKEXCHANGEID(int sTOCKEXCHANGEID) {
		STOCKEXCHANGEID = sTOCKEXCHANGEID;
	}
	public int getCURRENCYID() {
		return CURRENCYID;
	}
	public void setCURRENCYID(int cURRENCYID) {
		CURRENCYID = cURRENCYID;
	}
	public String getISINCODE() {
		return ISINCODE;
	}
	public void setISINCODE(String iSINCODE) {
		ISINCODE = iSINCODE;
	}
	public boolean isOTC_STOCK() {
		return OTC_STOCK;
	}
	public void setOTC_STOCK(boolean oTC_STOCK) {
		OTC_STOCK = oTC_STOCK;
	}
	public boolean isMARGINSTOCK() {
		return MARGINSTOCK;
	}
	public void setMARGINSTOCK(boolean mARGINSTOCK) {
		MARGINSTOCK = mARGINSTOCK;
	}
	public boolean isSDSTOCK() {
		return SDSTOCK;
	}
	public void setSDSTOCK(boolean sDSTOCK) {
		SDSTOCK = sDSTOCK;
	}
	public int getQUOTA() {
		return QUOTA;
	}
	public void setQUOTA(int qUOTA) {
		QUOTA = qUOTA;
	}
	public int getMAXSDQTY() {
		return MAXSDQTY;
	}
	public void setMAXSDQTY(int mAXSDQTY) {
		MAXSDQTY = mAXSDQTY;
	}
	public String getCurrencySymbol() {
		return CurrencySymbol;
	}
	public void setCurrencySymbol(String currencySymbol) {
		CurrencySymbol = currencySymbol;
	}
	public String getStockName() {
		return StockName;
	}
	public void setStockName(String stockName) {
		StockName = stockName;
	}	
	
	
	public String getReuterCode() {
		return ReuterCode;
	}
	public void setReuterCode(String reuterCode) {
		ReuterCode = reuterCode;
	}
	@Override
	public String toString() {
		// Returns the raw name, so it is null when the JSON carried no StockName.
		return   StockName;
	}
	
	@Override
	public int compareTo(String arg0) {
		// Yields 1 when the argument equals this ISINCODE and 0 for any other string; it never
		// returns a negative value. A null argument throws NullPointerException from equals, while
		// a null ISINCODE simply gives 0.
		if(arg0.equals(this.getISINCODE()))
			return 1;
		else
			return 0;
	}
	
	
	
}
