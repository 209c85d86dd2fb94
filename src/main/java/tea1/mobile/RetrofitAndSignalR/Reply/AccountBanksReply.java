/*
 * This Gson reply holds two lists, read from the Banks and BankAccounts keys. Either getter
 * returns null when its key is missing from the JSON.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The banks the client holds accounts at, and those accounts.
 */
public class AccountBanksReply {

    @SerializedName("Banks")
    @Expose
    List<BankData> Banks;

    @SerializedName("BankAccounts")
    @Expose
    List<BankAccount> BankAccounts;

    public List<BankData> getBanks() {
        return Banks;
    }

    public List<BankAccount> getBankAccounts() {
        return BankAccounts;
    }
}
