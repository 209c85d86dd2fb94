/*
 * Maps one reply from JSON: an ISIN code and two lists, Ask and Bid, of AskBidOrderInfo entries.
 * It has the same shape as MarketByPricesResponse but a different entry type.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MarketByOrdersResponse implements Serializable {
    @SerializedName("ISINCode")
    @Expose
    String isinCode;

    /**
     * Either list stays null when its key is missing from the reply.
     */
    @SerializedName("Ask")
    @Expose
    List<AskBidOrderInfo> Ask;

    @SerializedName("Bid")
    @Expose
    List<AskBidOrderInfo> Bid;

    public List<AskBidOrderInfo> getAsk() {
        return Ask;
    }

    public void setAsk(List<AskBidOrderInfo> ask) {
        Ask = ask;
    }

    public List<AskBidOrderInfo> getBid() {
        return Bid;
    }

    public void setBid(List<AskBidOrderInfo> bid) {
        Bid = bid;
    }

    public String getIsinCode() {
        return isinCode;
    }

    public void setIsinCode(String isinCode) {
        this.isinCode = isinCode;
    }
}
