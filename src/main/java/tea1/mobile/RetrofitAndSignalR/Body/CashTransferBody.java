/*
 * Holds one cash transfer request: an account id, source and target account ids, an amount, a
 * currency id and a currency name. Each field has a getter, a setter and a fixed JSON key.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CashTransferBody {
    /**
     * AccountID is stored apart from FromAccountID and ToAccountID, and nothing here ties it to
     * either one.
     */
    @Expose
    @SerializedName("AccountID")
    int AccountID;

    @Expose
    @SerializedName("FromAccountID")
    int FromAccountID;

    @Expose
    @SerializedName("ToAccountID")
    int ToAccountID;

    /**
     * Amount is a double, so a decimal sum such as 0.1 is held as the nearest binary value. The
     * setter's parameter shadows the field, which is why it needs this.Amount.
     */
    @Expose
    @SerializedName("Amount")
    double Amount;

    @Expose
    @SerializedName("CurrencyId")
    int CurrencyId;

    @Expose
    @SerializedName("CurrencyName")
    String CurrencyName;

    public int getAccountID() {
        return AccountID;
    }

    public void setAccountID(int accountID) {
        AccountID = accountID;
    }

    public int getFromAccountID() {
        return FromAccountID;
    }

    public void setFromAccountID(int fromAccountID) {
        FromAccountID = fromAccountID;
    }

    public int getToAccountID() {
        return ToAccountID;
    }

    public void setToAccountID(int toAccountID) {
        ToAccountID = toAccountID;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public int getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(int currencyId) {
        CurrencyId = currencyId;
    }

    public String getCurrencyName() {
        return CurrencyName;
    }

    public void setCurrencyName(String currencyName) {
        CurrencyName = currencyName;
    }
}
