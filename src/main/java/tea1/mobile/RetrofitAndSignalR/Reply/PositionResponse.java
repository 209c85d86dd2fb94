/*
 * Gson model of one held position: stock identity, quantity, costs and prices, custodian, currency
 * rate and short or buy-to-cover flags, each read from the key its SerializedName gives. Most
 * amounts are strings, while margin percentage, rated market value and currency rate are doubles
 * and Price is an int. Four fields carry neither Expose nor SerializedName: the old market price,
 * the old quantity, the change flag and the opened flag. A Gson instance that excludes unexposed
 * fields therefore neither fills nor writes these four, and they hold only what callers set
 * through the setters.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PositionResponse {
    @Expose
    @SerializedName("AccountId")
    String AccountId;
    @Expose
    @SerializedName("AverageCost")
    String averagecost;
    /**
     * The key text must match the JSON exactly, letter for letter, or Gson leaves this field null.
     */
    @Expose
    @SerializedName("CurrencyAbbrevation")
    String curr_abb;
    /**
     * Kept as a String here, while PendingOrderResponse holds its custodian id as an int.
     */
    @Expose
    @SerializedName("CustodianId")
    String custodianid;
    @Expose
    @SerializedName("CustodianName")
    String custodianname;
    @Expose
    @SerializedName("CustomerStockId")
    String CustomerStockId;
    @Expose
    @SerializedName("ISINCode")
    String isincode;
    @Expose
    @SerializedName("MarketPrice")
    String marketprice;
    /**
     * An absent MarginPrecentage key reads as 0.0, as do the other double fields.
     */
    @Expose
    @SerializedName("MarginPrecentage")
    double MarginPrecentage;
    @Expose
    @SerializedName("MarketValueRated")
    double MarketValueRated;
    @Expose
    @SerializedName("OpenPrice")
    String openprice;
    /**
     * This int has a getter but no setter, so outside Gson it can only be changed through direct
     * field access within the package.
     */
    @Expose
    @SerializedName("Price")
    int price;
    @Expose
    @SerializedName("Quantity")
    String quantity;
    @Expose
    @SerializedName("ReuterCode")
    String ReuterCode;
    @Expose
    @SerializedName("StockName")
    String stockname;
    @Expose
    @SerializedName("StockTradeId")
    int stockTradeId;
    @Expose
    @SerializedName("TotalCost")
    String totalcost;
    /**
     * A primitive long, so an absent UpdateSeq reads as 0; PositionPushResult holds its sequence
     * as a nullable Long instead.
     */
    @Expose
    @SerializedName("UpdateSeq")
    long UpdateSeq;
    @Expose
    @SerializedName("RateValue")
    double currencyRate;
    /**
     * This and oldquantity are not mapped to any JSON key, so they stay null until a caller sets
     * them.
     */
    String oldmarketprice;
    String oldquantity;
    /**
     * Not mapped to JSON, so it starts false and changes only through setItemChanged.
     */
    boolean itemChanged;
    /**
     * Private and unmapped, so it is reachable only through isOPened and setOPened and starts
     * false.
     */
    private boolean isOPened;
    @Expose
    @SerializedName("IsShort")
    boolean isShort;
    @Expose
    @SerializedName("IsBuyToCover")
    boolean isBuyToCover;

    public boolean isBuyToCover() {
        return isBuyToCover;
    }

    public void setBuyToCover(boolean buyToCover) {
        isBuyToCover = buyToCover;
    }

    public boolean isShort() {
        return isShort;
    }

    public void setShort(boolean aShort) {
        isShort = aShort;
    }

    public String getOldmarketprice() {
        return oldmarketprice;
    }

    public void setOldmarketprice(String oldmarketprice) {
        this.oldmarketprice = oldmarketprice;
    }

    public String getOldquantity() {
        return oldquantity;
    }

    public void setOldquantity(String oldquantity) {
        this.oldquantity = oldquantity;
    }

    public double getCurrencyRate() {
        return currencyRate;
    }

    public void setCurrencyRate(double currencyRate) {
        this.currencyRate = currencyRate;
    }

    public double getMarginPrecentage() {
        return MarginPrecentage;
    }

    public void setMarginPrecentage(double marginPrecentage) {
        MarginPrecentage = marginPrecentage;
    }

    public long getUpdateSeq() {
        return UpdateSeq;
    }

    public void setUpdateSeq(long updateSeq) {
        UpdateSeq = updateSeq;
    }

    public double getMarketValueRated() {
        return MarketValueRated;
    }

    public void setMarketValueRated(double marketValueRated) {
        MarketValueRated = marketValueRated;
    }

    public String getCustomerStockId() {
        return CustomerStockId;
    }

    public void setCustomerStockId(String customerStockId) {
        CustomerStockId = customerStockId;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getReuterCode() {
        return ReuterCode;
    }

    public void setReuterCode(String reuterCode) {
        ReuterCode = reuterCode;
    }


    public String getStockname() {
        return stockname;
    }

    public void setStockname(String stockname) {
        this.stockname = stockname;
    }

    public String getIsincode() {
        return isincode;
    }

    public void setIsincode(String isincode) {
        this.isincode = isincode;
    }


    public String getCurr_abb() {
        return curr_abb;
    }

    public void setCurr_abb(String curr_abb) {
        this.curr_abb = curr_abb;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAveragecost() {
        return averagecost;
    }

    public void setAveragecost(String averagecost) {
        this.averagecost = averagecost;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getTotalcost() {
        return totalcost;
    }

    public void setTotalcost(String totalcost) {
        this.totalcost = totalcost;
    }

    public String getCustodianid() {
        return custodianid;
    }

    public void setCustodianid(String custodianid) {
        this.custodianid = custodianid;
    }

    public String getCustodianname() {
        return custodianname;
    }

    public void setCustodianname(String custodianname) {
        this.custodianname = custodianname;
    }



    public String getOpenprice() {
        return openprice;
    }

    public void setOpenprice(String openprice) {
        this.openprice = openprice;
    }

    public boolean isItemChanged() {
        return itemChanged;
    }

    public void setItemChanged(boolean itemChanged) {
        this.itemChanged = itemChanged;
    }

    public boolean isOPened() {
        return isOPened;
    }

    public void setOPened(boolean OPened) {
        isOPened = OPened;
    }

    public int getStockTradeId() {
        return stockTradeId;
    }

    public void setStockTradeId(int stockTradeId) {
        this.stockTradeId = stockTradeId;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // Labels AccountId as customer and marketprice as last, e.g. "customer: 7, quantity: 50,
        // openPrice: 10, last: 11"; any null field prints as null.
        return "customer: " + AccountId + ", quantity: " + quantity + ", openPrice: " + openprice + ", last: " + marketprice;
    }
}
