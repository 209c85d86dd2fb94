/*
 * Maps a reply from JSON: an ISIN code with Ask and Bid lists of AskBidPriceInfo entries. It
 * mirrors MarketByOrdersResponse apart from the entry type.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MarketByPricesResponse implements Serializable {
    @SerializedName("ISINCode")
    @Expose
    String isinCode;

    /**
     * The getters hand back the lists Gson built, so edits made through them change this object.
     */
    @SerializedName("Ask")
    @Expose
    List<AskBidPriceInfo> Ask;

    @SerializedName("Bid")
    @Expose
    List<AskBidPriceInfo> Bid;

    public List<AskBidPriceInfo> getAsk() {
        return Ask;
    }

    public void setAsk(List<AskBidPriceInfo> ask) {
        Ask = ask;
    }

    public List<AskBidPriceInfo> getBid() {
        return Bid;
    }

    public void setBid(List<AskBidPriceInfo> bid) {
        Bid = bid;
    }

    public String getIsinCode() {
        return isinCode;
    }

    public void setIsinCode(String isinCode) {
        this.isinCode = isinCode;
    }
}
