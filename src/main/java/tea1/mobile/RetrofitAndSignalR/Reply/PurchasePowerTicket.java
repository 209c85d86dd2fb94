/*
 * Gson model of an account's purchase power in one currency: account and currency ids, currency
 * name, the purchase power value and the amount available for short selling. All of these are
 * strings, so absent keys leave null and numbers need parsing by callers.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchasePowerTicket {

    @Expose
    @SerializedName("AccountId")
    String AccountId;

    @Expose
    @SerializedName("CurrencyId")
    String CurrencyId;

    @Expose
    @SerializedName("CurrencyName")
    String CurrencyName;

    /**
     * Held as text, so something like Double.parseDouble is needed before comparing or summing,
     * and parsing a null or non-numeric value throws.
     */
    @Expose
    @SerializedName("PurchasePowerValue")
    String PurchasePowerValue;



    /**
     * A separate amount from PurchasePowerValue, read from its own AvailableForShort key.
     */
    @Expose
    @SerializedName("AvailableForShort")
    String AvailableForShort;

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(String currencyId) {
        CurrencyId = currencyId;
    }

    public String getCurrencyName() {
        return CurrencyName;
    }

    public void setCurrencyName(String currencyName) {
        CurrencyName = currencyName;
    }

    public String getPurchasePowerValue() {
        return PurchasePowerValue;
    }

    public void setPurchasePowerValue(String purchasePowerValue) {
        PurchasePowerValue = purchasePowerValue;
    }

    public String getAvailableForShort() {
        return AvailableForShort;
    }

    public void setAvailableForShort(String availableForShort) {
        AvailableForShort = availableForShort;
    }
}
