/*
 * Holds one currency's id, name and symbol, filled from JSON through Gson or from an Android
 * Parcel. toString shows either the symbol or the name, depending on the static User.language
 * value.
 */
package tea1.mobile.Result;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tea1.mobile.view.User;

public class CurrencyResult implements Serializable {

	@Expose
    @SerializedName("CurrencyId")
	private String CURRENCYID;
	@Expose
	@SerializedName("CurrencyName")
	private String name;
	@Expose
	@SerializedName("CurrencySymbol")
	private String symbol;

	/**
	 * Reads three strings in the order id, name, symbol. Whatever wrote the Parcel must have used
	 * the same order, or the fields end up swapped.
	 */
	protected CurrencyResult(Parcel in) {
		CURRENCYID = in.readString();
		name = in.readString();
		symbol = in.readString();
	}

	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getCURRENCYID() {
		return CURRENCYID;
	}

	public void setCURRENCYID(String cURRENCYID) {
		CURRENCYID = cURRENCYID;
	}

	@Override
	public String toString() {

		String value;
		// When User.language equals 2 the symbol is shown; any other value shows the name.
		if (User.language == 2)
			value = getSymbol();
		else
			value = getName();
		return value;
	}

}
