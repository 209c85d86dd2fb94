/*
 * Gson builds this withdrawal request from the exposed fields, and each field has a getter and a
 * setter. Reference fields stay null until set. Amount and Type are primitives, so they always
 * carry a value, 0 by default.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Withdrawal request; Retro sends its values as the form fields named here. Type 0 is a cheque,
 * 1 a transfer to a bank; AccountNumber stays null for a cheque.
 */
public class WithdrawBody {

    /**
     * This is boxed so it can stay null. setAccountNumber takes a primitive long and boxes it, so
     * once it is set, this class cannot put it back to null.
     */
    @Expose
    @SerializedName("AccountNumber")
    Long AccountNumber;

    /**
     * Because this is a primitive, an amount that was never set goes out as 0.
     */
    @Expose
    @SerializedName("Amount")
    double Amount;

    @Expose
    @SerializedName("CountryBranch")
    String CountryBranch;

    @Expose
    @SerializedName("Currency")
    String Currency;

    /**
     * This is kept as separate text next to Currency, and both are serialized.
     */
    @Expose
    @SerializedName("CurrencyId")
    String CurrencyId;

    @Expose
    @SerializedName("Date")
    String Date;

    @Expose
    @SerializedName("SwiftCode")
    String SwiftCode;

    /**
     * The default is 0, so a body whose type is never set goes out as a cheque.
     */
    @Expose
    @SerializedName("Type")
    int Type;

    /**
     * This is serialized under the key ToBank. DepositBody uses the same key for the bank that
     * receives the money.
     */
    @Expose
    @SerializedName("ToBank")
    String WithdrawBank;

    /**
     * This may return null. Unboxing the result into a long before setAccountNumber has been
     * called throws NullPointerException.
     */
    public Long getAccountNumber() {
        return AccountNumber;
    }

    public void setAccountNumber(long accountNumber) {
        AccountNumber = accountNumber;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getCountryBranch() {
        return CountryBranch;
    }

    public void setCountryBranch(String countryBranch) {
        CountryBranch = countryBranch;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(String currencyId) {
        CurrencyId = currencyId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getSwiftCode() {
        return SwiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        SwiftCode = swiftCode;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getWithdrawBank() {
        return WithdrawBank;
    }

    public void setWithdrawBank(String withdrawBank) {
        WithdrawBank = withdrawBank;
    }
}
