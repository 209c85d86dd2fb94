/*
 * Holds an owner bank account id and an account name, read from the upper-case "OWNERBANKACCID"
 * and "ACCOUNTNAME" keys.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyBank {

    /**
     * The id is a boxed Long, so it stays null rather than 0 when the key is absent.
     */
    @SerializedName("OWNERBANKACCID")
    @Expose
    Long ownerBankAccountId;

    @SerializedName("ACCOUNTNAME")
    @Expose
    String accountName;


    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public Long getOwnerBankAccountId() {
        return ownerBankAccountId;
    }

    public void setOwnerBankAccountId(Long ownerBankAccountId) {
        this.ownerBankAccountId = ownerBankAccountId;
    }
}
