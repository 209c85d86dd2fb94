/*
 * Gson model of a pushed price update for one stock, carrying the last and open price as text, the
 * stock code and an update sequence.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PositionPushResult {

    @Expose
    @SerializedName("LastPrice")
    String lastPrice;

    @Expose
    @SerializedName("OpenPrice")
    String OpenPrice;

    @Expose
    @SerializedName("StockCode")
    String StockCode;

    /**
     * A boxed Long, so it is null when UpdateSequence is absent, and unboxing it then throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("UpdateSequence")
    Long updateSeq;


    public String getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    public String getOpenPrice() {
        return OpenPrice;
    }

    public void setOpenPrice(String openPrice) {
        OpenPrice = openPrice;
    }

    public String getStockCode() {
        return StockCode;
    }

    public void setStockCode(String stockCode) {
        StockCode = stockCode;
    }

    public Long getUpdateSeq() {
        return updateSeq;
    }

    public void setUpdateSeq(Long updateSeq) {
        this.updateSeq = updateSeq;
    }
}
