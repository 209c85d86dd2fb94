/*
 * Holds a reply that Gson fills from JSON with a buy-to-cover switch, a default custodian id and
 * two separate custodian lists, one for buying and one for selling. Each field is read and written
 * through its own plain getter and setter.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustodiantResponse implements Serializable {

    @SerializedName("IsBuytocoverEnabled")
    @Expose
    boolean IsBuytocoverEnabled;

    /**
     * This is a primitive int, so a reply without this key leaves it at 0 rather than null.
     */
    @SerializedName("DefaultCustodianId")
    @Expose
    int DefaultCustodianId;

    /**
     * This list stays null when its key is absent, so iterating it without a check throws.
     */
    @SerializedName("BuyCustodians")
    @Expose
    List<CustodiantData> BuyCustodians;

    @SerializedName("SellCustodians")
    @Expose
    List<CustodiantData> SellCustodians;

    public boolean isBuytocoverEnabled() {
        return IsBuytocoverEnabled;
    }

    public void setBuytocoverEnabled(boolean buytocoverEnabled) {
        IsBuytocoverEnabled = buytocoverEnabled;
    }

    public int getDefaultCustodianId() {
        return DefaultCustodianId;
    }

    public void setDefaultCustodianId(int defaultCustodianId) {
        DefaultCustodianId = defaultCustodianId;
    }

    public List<CustodiantData> getBuyCustodians() {
        return BuyCustodians;
    }

    public void setBuyCustodians(List<CustodiantData> buyCustodians) {
        BuyCustodians = buyCustodians;
    }

    public List<CustodiantData> getSellCustodians() {
        return SellCustodians;
    }

    public void setSellCustodians(List<CustodiantData> sellCustodians) {
        SellCustodians = sellCustodians;
    }
}
