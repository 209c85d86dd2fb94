package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bank the client can deposit from or withdraw to.
 */
public class BankData {

    @SerializedName("BankId")
    @Expose
    Long BankId;

    @SerializedName("BankName")
    @Expose
    String BankName;

    public Long getBankId() {
        return BankId;
    }

    public String getBankName() {
        return BankName;
    }

    /**
     * The bank name, as list adapters show it.
     */
    @Override
    public String toString() {
        // Null when the reply has no BankName. BankId is boxed and can be null as well.
        return BankName;
    }
}
