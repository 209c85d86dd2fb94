/*
 * Maps a depth reply from JSON: an ISIN code plus the Trades list of MarketDepth rows.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MarketDepthReply implements Serializable {
    @SerializedName("ISINCode")
    @Expose
    String isinCode;

    /**
     * The Trades key fills the field trades; MarketDepth is Serializable, so the rows can travel
     * with this object under Java serialization.
     */
    @SerializedName("Trades")
    @Expose
    List<MarketDepth> trades;

    public String getIsinCode() {
        return isinCode;
    }

    public void setIsinCode(String isinCode) {
        this.isinCode = isinCode;
    }

    public List<MarketDepth> getTrades() {
        return trades;
    }

    public void setTrades(List<MarketDepth> trades) {
        this.trades = trades;
    }
}
