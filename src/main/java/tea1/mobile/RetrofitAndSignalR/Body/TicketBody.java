/*
 * Holds every value of one order ticket for JSON: ids for account, stock and order, price and
 * quantity terms, limits and expiry, a privacy flag, symbols, and an optional condition made of a
 * type, an operator and a value. Each field has @Expose and a fixed key. The accessors only read
 * or write single fields, and several fields sit after the accessors that use them, which Java
 * allows.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketBody {
    @Expose
    @SerializedName("AccountId")
    long accountId;

    @Expose
    @SerializedName("StockName")
    String stockName;

    @Expose
    @SerializedName("StockCode")
    String stockCode;

    public int getReturnJson() {
        return ReturnJson;
    }

    public void setReturnJson(int returnJson) {
        ReturnJson = returnJson;
    }

    /**
     * ReturnJson starts at 1, so it is sent as 1 unless setReturnJson changes it. Every other
     * primitive here starts at 0 or false.
     */
    @Expose
    @SerializedName("ReturnJson")
    int ReturnJson=1;


    /**
     * The accessors setbKeeperId and getbKeeperId follow the field name as written, lower-case b
     * included.
     */
    @Expose
    @SerializedName("BKeeperId")
    int bKeeperId;


    /**
     * DateLimit is a String and is passed through without any date parsing.
     */
    @Expose
    @SerializedName("DateLimit")
    String dateLimit;

    /**
     * Price is a String, not a number, so its format, decimal separator included, is whatever the
     * caller supplies. Quantity, ExecRule and BlockLimit are longs.
     */
    @Expose
    @SerializedName("Price")
    String price;
    @Expose
    @SerializedName("Quantity")
    long quantity;
    @Expose
    @SerializedName("OrderType")
    int orderType;
    @Expose
    @SerializedName("PriceType")
    int priceType;
    @Expose
    @SerializedName("ExecRule")
    long execRule;
    @Expose
    @SerializedName("BlockLimit")
    long blockLimit;

    @Expose
    @SerializedName("OrderId")
    int orderId;

    /**
     * Two setters write this field: setIsPrivate and setPrivate. Either call has the same effect,
     * and isPrivate reads it back.
     */
    @Expose
    @SerializedName("IsPrivate")
    boolean isPrivate;
    /**
     * The Java name symbolType differs from the key SubTypeSymbol, and the accessors follow the
     * Java name.
     */
    @Expose
    @SerializedName("SubTypeSymbol")
    String symbolType;

    @Expose
    @SerializedName("ExpiryOption")
    int expiryOption;

    @Expose
    @SerializedName("ApplicationSymbol")
    String applicationSymbol;

    public String getApplicationSymbol() {
        return applicationSymbol;
    }

    public void setApplicationSymbol(String applicationSymbol) {
        this.applicationSymbol = applicationSymbol;
    }

    public String getConditionType() {
        return ConditionType;
    }

    public void setConditionType(String conditionType) {
        ConditionType = conditionType;
    }

    /**
     * ConditionType, ConditionOperator and ConditionValue start as null. With Gson's default
     * settings they are left out of the JSON until set.
     */
    @Expose
    @SerializedName("ConditionType")
    String ConditionType;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }


    public String getConditionOperator() {
        return ConditionOperator;
    }

    public void setConditionOperator(String conditionOperator) {
        ConditionOperator = conditionOperator;
    }

    @Expose
    @SerializedName("ConditionOperator")
    String ConditionOperator;

    public String getConditionValue() {
        return ConditionValue;
    }

    public void setConditionValue(String conditionValue) {
        ConditionValue = conditionValue;
    }

    @Expose
    @SerializedName("ConditionValue")
    String ConditionValue;


    public boolean isConditional() {
        return IsConditional;
    }

    public void setConditional(boolean conditional) {
        IsConditional = conditional;
    }

    /**
     * IsConditional starts false and, being a primitive, is always written. The accessors
     * isConditional and setConditional drop the Is prefix.
     */
    @SerializedName("IsConditional")
    @Expose
    boolean IsConditional;

    public long getAccountId() {
        return accountId;
    }


    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setbKeeperId(int bKeeperId) {
        this.bKeeperId = bKeeperId;
    }

    public void setDateLimit(String dateLimit) {
        this.dateLimit = dateLimit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setExecRule(long execRule) {
        this.execRule = execRule;
    }


    public void setBlockLimit(long blockLimit) {
        this.blockLimit = blockLimit;
    }

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getSymbolType() {
        return symbolType;
    }

    public void setSymbolType(String symbolType) {
        this.symbolType = symbolType;
    }

    public int getExpiryOption() {
        return expiryOption;
    }

    public void setExpiryOption(int expiryOption) {
        this.expiryOption = expiryOption;
    }

    public int getbKeeperId() {
        return bKeeperId;
    }

    public String getDateLimit() {
        return dateLimit;
    }

    public int getOrderType() {
        return orderType;
    }
    public int getPriceType() {
        return priceType;
    }
    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
    public long getExecRule() {
        return execRule;
    }


    public long getBlockLimit() {
        return blockLimit;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
