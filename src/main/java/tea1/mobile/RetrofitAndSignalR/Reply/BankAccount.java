/*
 * Holds one bank account's bank id, account number, branch and currency id, read by Gson from the
 * matching keys. It renders itself as just its account number.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankAccount {

    @SerializedName("BankId")
    @Expose
    int BankId;

    /**
     * The account number is a primitive long, so a missing key leaves 0.
     */
    @SerializedName("BankAccNum")
    @Expose
    long BankAccNum;


    @SerializedName("Branch")
    @Expose
    String Branch;


    @SerializedName("CurrencyId")
    @Expose
    int CurrencyId;

    public long getBankAccNum() {
        return BankAccNum;
    }

    public void setBankAccNum(long bankAccNum) {
        this.BankAccNum = bankAccNum;
    }

    public int getBankId() {
        return BankId;
    }

    public void setBankId(int bankId) {
        this.BankId = bankId;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        this.Branch = branch;
    }

    public int getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.CurrencyId = currencyId;
    }

    /**
     * Concatenates an empty string with the long to get its decimal text, so 123456 becomes
     * "123456"; no other field appears.
     */
    @Override
    public String toString() {
        return ""+ getBankAccNum();
    }
}
