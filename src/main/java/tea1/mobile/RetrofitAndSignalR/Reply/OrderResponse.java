/*
 * Holds one order record as Gson parses it from JSON: account and customer ids, stock and
 * exchange, action and type, price and quantities, conditions, stop-loss and take-profit links,
 * status fields and dates kept as strings. Fields are read through getters only, and AvgExecPrice
 * is the only one with a setter. Missing keys leave numbers at 0, booleans false and strings null,
 * except Type, which starts at 2.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderResponse {
    /**
     * Ids are primitive longs, so a missing or null JSON value reads as 0, which cannot be told
     * apart from a real id of 0.
     */
    @Expose
    @SerializedName("AccountId")
    long accountId;
    @Expose
    @SerializedName("Action")
    String action;
    @Expose
    @SerializedName("ApplicationSymbol")
    String applicationSymbol;
    @Expose
    @SerializedName("BKeeper")
    String bkeeper;
    @Expose
    @SerializedName("BlockLimit")
    long blockLimit;
    /**
     * Condition operator, type and value are all plain strings; this class applies no parsing or
     * check to them.
     */
    @Expose
    @SerializedName("ConditionOperator")
    String conditionOperator;
    @Expose
    @SerializedName("ConditionType")
    String conditionType;
    @Expose
    @SerializedName("ConditionValue")
    String conditionValue;
    @Expose
    @SerializedName("CustAccId")
    long custAccId;
    @Expose
    @SerializedName("CustodianId")
    long custodianId;
    @Expose
    @SerializedName("Customer")
    String customer;
    /**
     * Dates such as DateLimit and OrderDate are kept as raw strings in whatever format the server
     * sends.
     */
    @Expose
    @SerializedName("DateLimit")
    String dateLimit;
    @Expose
    @SerializedName("ExecRule")
    long execRule;
    /**
     * Executed and remaining quantities come straight from the server; nothing here derives one
     * from Quantity or the other.
     */
    @Expose
    @SerializedName("ExecutionQty")
    long executionQty;
    @Expose
    @SerializedName("ExecutionRuleDescription")
    String executionRuleDescription;
    @Expose
    @SerializedName("ExecutionRuleId")
    long executionRuleId;
    @Expose
    @SerializedName("ExpiryOption")
    String expiryOption;
    /**
     * Flags default to false when absent, so a missing key reads the same as an explicit false.
     */
    @Expose
    @SerializedName("IsConditional")
    boolean isConditional;
    @Expose
    @SerializedName("IsMainSession")
    boolean isMainSession;
    @Expose
    @SerializedName("IsPrivate")
    boolean isPrivate;
    @Expose
    @SerializedName("IssueNameEng")
    String issueNameEng;
    @Expose
    @SerializedName("LastStatus")
    String lastStatus;
    @Expose
    @SerializedName("OcoId")
    String ocoId;
    @Expose
    @SerializedName("OperatorId")
    String operatorId;
    @Expose
    @SerializedName("OrderDate")
    String orderDate;
    /**
     * OrderId and OriginalOrderId are separate longs; a 0 in OriginalOrderId only means the key
     * was missing or 0 in the JSON.
     */
    @Expose
    @SerializedName("OrderId")
    long orderId;
    @Expose
    @SerializedName("OrderState")
    String orderState;
    /**
     * Gson matches names case-sensitively, so an "OrderStatus" key would not land here and
     * orderStatus would stay 0.
     */
    @Expose
    @SerializedName("orderStatus") // this is lowercase
    long orderStatus;
    @Expose
    @SerializedName("OrderStatusName")
    String orderStatusName;
    @Expose
    @SerializedName("OrderTrans")
    String orderTrans;
    @Expose
    @SerializedName("OrderType")
    String orderType;
    @Expose
    @SerializedName("OrderTypeId")
    long orderTypeId;
    @Expose
    @SerializedName("OriginalOrderId")
    long originalOrderId;
    @Expose
    @SerializedName("ParkedId")
    long ParkedId;
    /**
     * Price arrives as a string, so callers must parse it before doing arithmetic; a null or blank
     * value is passed through untouched.
     */
    @Expose
    @SerializedName("Price")
    String price;
    @Expose
    @SerializedName("PriceType")
    String priceType;
    @Expose
    @SerializedName("Quantity")
    long quantity;
    @Expose
    @SerializedName("Reference")
    String reference;
    @Expose
    @SerializedName("Relation")
    String relation;
    @Expose
    @SerializedName("RemainingQty")
    long remainingQty;
    /**
     * returnJson is read back like any other flag; nothing in this class acts on it.
     */
    @Expose
    @SerializedName("ReturnJson")
    boolean returnJson;
    @Expose
    @SerializedName("SellType")
    String sellType;
    @Expose
    @SerializedName("SellTypeSymbol")
    String sellTypeSymbol;
    @Expose
    @SerializedName("StockCode")
    String stockCode;
    @Expose
    @SerializedName("StockExchangeId")
    long stockExchangeId;
    @Expose
    @SerializedName("StockName")
    String stockName;
    @Expose
    @SerializedName("StopLossId")
    long stopLossId;
    /**
     * A double, so a missing limit reads as 0.0.
     */
    @Expose
    @SerializedName("StopLossLimit")
    double stopLossLimit;
    @Expose
    @SerializedName("TakeProfitId")
    long takeProfitId;
    /**
     * Starts at 2 through the field initializer, which runs because Gson builds this class through
     * its no-argument constructor; a JSON Type value overwrites it, and a missing key keeps 2.
     */
    @Expose
    @SerializedName("Type")
    long type = 2L;

    @Expose
    @SerializedName("TypeHint")
    String typeHint;
    @Expose
    @SerializedName("UpdateSeq")
    long updateSeq;
    @Expose
    @SerializedName("UserId")
    String userId;
    /**
     * Average execution price is a string and, alone among the fields, can be replaced after
     * parsing through setAvgExecPrice.
     */
    @Expose
    @SerializedName("AvgExecPrice")
    String AvgExecPrice;

    /**
     * Getters return fields as stored, with no defaults or conversion; string getters may return
     * null.
     */
    public long getAccountId() {
        return accountId;
    }

    public String getAction() {
        return action;
    }

    public String getApplicationSymbol() {
        return applicationSymbol;
    }

    public String getBkeeper() {
        return bkeeper;
    }

    public long getBlockLimit() {
        return blockLimit;
    }

    public String getConditionOperator() {
        return conditionOperator;
    }

    public String getConditionType() {
        return conditionType;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public long getCustAccId() {
        return custAccId;
    }

    public long getCustodianId() {
        return custodianId;
    }

    public String getCustomer() {
        return customer;
    }

    public String getDateLimit() {
        return dateLimit;
    }

    public long getExecRule() {
        return execRule;
    }

    public long getExecutionQty() {
        return executionQty;
    }

    public String getExecutionRuleDescription() {
        return executionRuleDescription;
    }

    public long getExecutionRuleId() {
        return executionRuleId;
    }

    public String getExpiryOption() {
        return expiryOption;
    }

    public boolean isConditional() {
        return isConditional;
    }

    public boolean isMainSession() {
        return isMainSession;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public String getIssueNameEng() {
        return issueNameEng;
    }

    public String getLastStatus() {
        return lastStatus;
    }

    public String getOcoId() {
        return ocoId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getOrderState() {
        return orderState;
    }

    public long getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public String getOrderTrans() {
        return orderTrans;
    }

    public String getOrderType() {
        return orderType;
    }

    public long getOrderTypeId() {
        return orderTypeId;
    }

    public long getOriginalOrderId() {
        return originalOrderId;
    }

    public long getParkedId() {
        return ParkedId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceType() {
        return priceType;
    }

    public long getQuantity() {
        return quantity;
    }

    public String getReference() {
        return reference;
    }

    public String getRelation() {
        return relation;
    }

    public long getRemainingQty() {
        return remainingQty;
    }

    public boolean isReturnJson() {
        return returnJson;
    }

    public String getSellType() {
        return sellType;
    }

    public String getSellTypeSymbol() {
        return sellTypeSymbol;
    }

    public String getStockCode() {
        return stockCode;
    }

    public long getStockExchangeId() {
        return stockExchangeId;
    }

    public String getStockName() {
        return stockName;
    }

    public long getStopLossId() {
        return stopLossId;
    }

    public double getStopLossLimit() {
        return stopLossLimit;
    }

    public long getTakeProfitId() {
        return takeProfitId;
    }

    public long getType() {
        return type;
    }

    public String getTypeHint() {
        return typeHint;
    }

    public long getUpdateSeq() {
        return updateSeq;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvgExecPrice() {
        return AvgExecPrice;
    }

    /**
     * Replaces the average execution price as given; null is accepted and later returned by
     * getAvgExecPrice.
     */
    public void setAvgExecPrice(String avgExecPrice) {
        AvgExecPrice = avgExecPrice;
    }
}
