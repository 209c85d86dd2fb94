/*
 * Holds a market-wide summary parsed from JSON by Gson: a date limit, gainer, loser and stock
 * counts, total value, volume and trade count, an update sequence and a second date string, with
 * accessors and a space-joined toString.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarketSummaryResponse {

    @Expose
    @SerializedName("DateLimit")
    String dateLimit;

    /**
     * The int counts keep 0 when a key is missing or null in the JSON, while the Long fields below
     * stay null instead.
     */
    @Expose
    @SerializedName("Gainers")
    int gainers;

    @Expose
    @SerializedName("Losers")
    int losers;

    @Expose
    @SerializedName("StockCount")
    int stockCount;

    @Expose
    @SerializedName("TotalValue")
    Long totalValue;

    /**
     * The "TotalValume" key is matched exactly as written; a server key spelled any other way
     * leaves totalVolume null.
     */
    @Expose
    @SerializedName("TotalValume")
    Long totalVolume;

    @Expose
    @SerializedName("TradeCount")
    Long tradeCount;

    @Expose
    @SerializedName("UpdateSeq")
    Long updateSeq;

    @Expose
    @SerializedName("_DateDate")
    String dateDate;

    public String getDateLimit() {
        return dateLimit;
    }

    public void setDateLimit(String dateLimit) {
        this.dateLimit = dateLimit;
    }

    public int getGainers() {
        return gainers;
    }

    public void setGainers(int gainers) {
        this.gainers = gainers;
    }

    public int getLosers() {
        return losers;
    }

    public void setLosers(int losers) {
        this.losers = losers;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public Long getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(Long totalValue) {
        this.totalValue = totalValue;
    }

    public Long getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(Long totalVolume) {
        this.totalVolume = totalVolume;
    }

    public Long getTradeCount() {
        return tradeCount;
    }

    public void setTradeCount(Long tradeCount) {
        this.tradeCount = tradeCount;
    }

    public Long getUpdateSeq() {
        return updateSeq;
    }

    public void setUpdateSeq(Long updateSeq) {
        this.updateSeq = updateSeq;
    }

    public String getDateDate() {
        return dateDate;
    }

    public void setDateDate(String dateDate) {
        this.dateDate = dateDate;
    }

    /**
     * Joins all nine fields with single spaces in declaration order; null Longs and strings print
     * as "null", e.g. "X 10 5 120 null ...".
     */
    @Override
    public String toString() {
        return dateLimit + " " + gainers + " " + losers + " " + stockCount + " " + totalValue + " " + totalVolume + " " + tradeCount + " " + updateSeq + " " + dateDate;
    }
}
