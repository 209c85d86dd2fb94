/*
 * Gson fills this from the CurrencyAr, CurrencyEn and PurchasePower keys. It has no setters, so
 * its values come only from parsing and are read through the getters.
 */
package tea1.mobile.Result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Purchase power in one currency; PurchasePower is a number in text.
 */
public class PurchasePowerResult {

	/**
	 * The same currency, named once in Arabic and once in English.
	 */
	@Expose
	@SerializedName("CurrencyAr")
	private String currencyAr;
	@Expose
	@SerializedName("CurrencyEn")
	private String currencyEn;
	@Expose
	@SerializedName("PurchasePower")
	private String purchasePower;

	public String getCurrencyAr() {
		return currencyAr;
	}

	public String getCurrencyEn() {
		return currencyEn;
	}

	public String getPurchasePower() {
		return purchasePower;
	}
}
