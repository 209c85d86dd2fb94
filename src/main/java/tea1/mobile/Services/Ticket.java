/*
 * Holds the details of one order as plain fields with getters and setters: account, stock and
 * stock name, quantity, price, order and price types, expiry option, currency id, the optional
 * condition operator, type and value, and further numeric limits. The class is Serializable with a
 * fixed serialVersionUID, so an instance can be written out and read back as one object. It
 * carries no logic: no method checks or relates fields, so a value such as the condition set only
 * holds what callers assign, whatever isConditional says.
 */
package tea1.mobile.Services;

import java.io.Serializable;

public class Ticket implements Serializable {
    /**
     * Fixed at 1, so tickets serialized before compatible class changes still deserialize;
     * changing it makes previously serialized instances fail with InvalidClassException.
     */
    private static final long  serialVersionUID = 1L;
    /**
     * orderId, accountId, orderType and bkeeperid are boxed and can be null, whereas the primitive
     * fields such as quantity, price and the boolean flags default to 0 or false.
     */
    Integer orderId;
    Long accountId;
    boolean isShort;
    Integer orderType;
    Integer bkeeperid;
    String stock;
    String stockName;
    /**
     * Kept as a String, so its format is whatever the caller stores; nothing here parses it.
     */
    String dateLimit;
    String remarks;
    long quantity;
    double price;
    boolean isPrivate;
    boolean isConditional;
    /**
     * A rename of coditionOperator would change both the accessor names callers use and the
     * serialized field name, so older serialized tickets would read back without this value.
     */
    String coditionOperator;
    String conditionType;
    String subTypeSymbol;
    double conditionValue;
    int pricetype;
    int expiryOption;
    int stockCurrencyId;

    public boolean getIsShort() {
        return isShort;
    }

    public void setIsShort(boolean aShort) {
        isShort = aShort;
    }


    /**
     * applicationSymbol, blockLmt and execRule are declared among the methods but are ordinary
     * instance fields, serialized like all the others.
     */
    String applicationSymbol;
    public String getApplicationSymbol() {
        return applicationSymbol;
    }

    public void setApplicationSymbol(String applicationSymbol) {
        this.applicationSymbol = applicationSymbol;
    }

    public long getBlockLmt() {
        return blockLmt;
    }

    public void setBlockLmt(long blockLmt) {
        this.blockLmt = blockLmt;
    }

    public long getExecRule() {
        return execRule;
    }

    public void setExecRule(long execRule) {
        this.execRule = execRule;
    }

    long blockLmt;
    long execRule;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getBkeeperid() {
        return bkeeperid;
    }

    public void setBkeeperid(Integer bkeeperid) {
        this.bkeeperid = bkeeperid;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getDateLimit() {
        return dateLimit;
    }

    public void setDateLimit(String dateLimit) {
        this.dateLimit = dateLimit;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean isConditional() {
        return isConditional;
    }

    public void setConditional(boolean conditional) {
        isConditional = conditional;
    }

    public String getCoditionOperator() {
        return coditionOperator;
    }

    public void setCoditionOperator(String coditionOperator) {
        this.coditionOperator = coditionOperator;
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public String getSubTypeSymbol() {
        return subTypeSymbol;
    }

    public void setSubTypeSymbol(String subTypeSymbol) {
        this.subTypeSymbol = subTypeSymbol;
    }

    public double getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(double conditionValue) {
        this.conditionValue = conditionValue;
    }

    public int getPricetype() {
        return pricetype;
    }

    public void setPricetype(int pricetype) {
        this.pricetype = pricetype;
    }

    public int getExpiryOption() {
        return expiryOption;
    }

    public void setExpiryOption(int expiryOption) {
        this.expiryOption = expiryOption;
    }

    public int getStockCurrencyId() {
        return stockCurrencyId;
    }

    public void setStockCurrencyId(int stockCurrencyId) {
        this.stockCurrencyId = stockCurrencyId;
    }

    /**
     * Returns the fixed serialVersionUID constant, which is always 1L.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
