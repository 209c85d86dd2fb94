/*
 * Holds one pending order as Gson reads it from JSON, with each field tied to a key by
 * SerializedName and wrapped in plain getters and setters. Amounts such as prices arrive as
 * strings, while quantities and flags use Long, long, int, double or boolean, so whether an absent
 * key reads as null or as zero depends on the field. Beyond plain data, the class offers two
 * orderings keyed only on orderid and copyData. copyData overwrites a fixed set of this order's
 * fields from another instance and leaves orderid, account, stock and the other fields it does not
 * name untouched.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * Gson model of one pending order; only fields marked with Expose are read or written when the
 * Gson instance excludes fields without that annotation. It carries two orderings that disagree:
 * compareTo and compare sort in opposite directions.
 */
public class PendingOrderResponse implements  Comparator<PendingOrderResponse>, Comparable<PendingOrderResponse> {


    @Expose
    @SerializedName("AccountId")
    String accountId;
    @Expose
    @SerializedName("Action")
    String action;
    @Expose
    @SerializedName("ApplicationSymbol")
    String applicationSymbol;
    /**
     * AvgExecPrice, like Price and the condition value, is kept as text, so any arithmetic needs
     * parsing first, and an absent key leaves null.
     */
    @Expose
    @SerializedName("AvgExecPrice")
    String avgExecPrice;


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
    @SerializedName("Customer")
    private String customer;

    /**
     * This starts non-null, unlike the other string fields, so it keeps its initial value when the
     * JSON has no DateLimit key, because Gson builds the object through the no-argument
     * constructor.
     */
    @Expose
    @SerializedName("DateLimit")
    String datelimit="";
    /**
     * As a primitive int, an absent ExecRule key leaves 0, which cannot be told apart from a sent
     * 0; the same holds for the other int fields.
     */
    @Expose
    @SerializedName("ExecRule")
    int execRule;


    /**
     * A boxed Long is null when ExecutionQty is absent, whereas remainingQty falls back to 0;
     * unboxing a null here into a long throws NullPointerException.
     */
    @Expose
    @SerializedName("ExecutionQty")
    private Long executionqty;

    @Expose
    @SerializedName("ExecutionRuleDescription")
    String executionRuleDescription;
    @Expose
    @SerializedName("ExecutionRuleId")
    int executionRuleId;
    @Expose
    @SerializedName("ExpiryOption")
    int expiryOption;
    @Expose
    @SerializedName("IsConditional")
    boolean isConditional;
    @Expose
    @SerializedName("IsMainSession")
    boolean isMainSession;
    /**
     * Filled from the IsPrivate key; Gson maps by field plus SerializedName, so the field's name
     * plays no part in the JSON, and its accessors are isPRIVATE and setPRIVATE.
     */
    @Expose
    @SerializedName("IsPrivate")
    boolean PRIVATE;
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
    String orderdate;


    /**
     * This is the only value both compareTo and compare look at, and copyData never overwrites it.
     */
    @Expose
    @SerializedName("OrderId")
    private int orderid;
    @Expose
    @SerializedName("OrderState")
    String orderstate;



    /**
     * The numeric status sits beside the name and symbol strings; copyData copies the name and the
     * symbol but not this number.
     */
    @Expose
    @SerializedName("OrderStatus")
    private int orderstatus;
    @Expose
    @SerializedName("OrderStatusName")
    private String orderStatusName;
    @Expose
    @SerializedName("OrderStatusSymbol")
    String OrderStatusSymbol;
    @Expose
    @SerializedName("OrderTrans")
    String OrderTrans;
    @Expose
    @SerializedName("OrderType")
    String orderType;
    @Expose
    @SerializedName("OrderTypeId")
    int orderTypeId;
    @Expose
    @SerializedName("OriginalOrderId")
    String originalOrderId;
    @Expose
    @SerializedName("ParkedId")
    String parkedId;
    @Expose
    @SerializedName("Price")
    String price;
    @Expose
    @SerializedName("PriceType")
    String priceType;

    /**
     * Filled from the Quantity key, not OrderQuantity; it is nullable and is one of the three
     * values toString prints.
     */
    @Expose
    @SerializedName("Quantity")
    private Long OrderQuantity;
    @Expose
    @SerializedName("Reference")
    String reference;
    @Expose
    @SerializedName("Relation")
    String relation;

    /**
     * Filled from the CustAccId key; it stays null when the key is absent and copyData does not
     * carry it over.
     */
    @Expose
    @SerializedName("CustAccId")
    private Long customeraccountid;


    /**
     * A primitive long, so an absent RemainingQty reads as 0, and copyData leaves it as it was.
     */
    @Expose
    @SerializedName("RemainingQty")
    long remainingQty;

    @Expose
    @SerializedName("ReturnJson")
    boolean ReturnJson;
    @Expose
    @SerializedName("SubTypeSymbol")
    String subTypeSymbol;

    @Expose
    @SerializedName("StockCode")
    String stockCode;
    @Expose
    @SerializedName("StockExchangeId")
    int StockExchangeId;
    @Expose
    @SerializedName("StockName")
    String stockname;
    @Expose
    @SerializedName("StopLossId")
    String stopLossId;
    /**
     * An absent StopLossLimit key reads as 0.0.
     */
    @Expose
    @SerializedName("StopLossLimit")
    double StopLossLimit;

    @Expose
    @SerializedName("TakeProfitId")
    String takeProfitId;
    @Expose
    @SerializedName("Type")
    int type;
    @Expose
    @SerializedName("TypeHint")
    String typeHint;

    /**
     * Kept as a String here, while PositionPushResult holds its update sequence as a Long and
     * PositionResponse as a long.
     */
    @Expose
    @SerializedName("UpdateSeq")
    String UpdateSeq;
    @Expose
    @SerializedName("UserId")
    String userId;

    @Expose
    @SerializedName("BlockLimit")
    private String blockLmt;

    /**
     * Filled from the BKeeper key, despite the accessor names getCustodiannameid and
     * setCustodiannameid.
     */
    @Expose
    @SerializedName("BKeeper")
    String custodiannameid;

    @Expose
    @SerializedName("CustodianId")
    int custodianId;
    /**
     * The accessors drop the "is" prefix (isShort and setShort); copyData does not copy this flag.
     */
    @Expose
    @SerializedName("IsShort")
    boolean isShort;
    public boolean isShort() {
        return isShort;
    }

    public void setShort(boolean aShort) {
        isShort = aShort;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getApplicationSymbol() {
        return applicationSymbol;
    }

    public void setApplicationSymbol(String applicationSymbol) {
        this.applicationSymbol = applicationSymbol;
    }

    public String getAvgExecPrice() {
        return avgExecPrice;
    }

    public void setAvgExecPrice(String avgExecPrice) {
        this.avgExecPrice = avgExecPrice;
    }

    public String getConditionOperator() {
        return conditionOperator;
    }

    public void setConditionOperator(String conditionOperator) {
        this.conditionOperator = conditionOperator;
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getDatelimit() {
        return datelimit;
    }

    public void setDatelimit(String datelimit) {
        this.datelimit = datelimit;
    }

    public int getExecRule() {
        return execRule;
    }

    public void setExecRule(int execRule) {
        this.execRule = execRule;
    }

    public Long getExecutionqty() {
        return executionqty;
    }

    public void setExecutionqty(Long executionqty) {
        this.executionqty = executionqty;
    }

    public String getExecutionRuleDescription() {
        return executionRuleDescription;
    }

    public void setExecutionRuleDescription(String executionRuleDescription) {
        this.executionRuleDescription = executionRuleDescription;
    }

    public int getExecutionRuleId() {
        return executionRuleId;
    }

    public void setExecutionRuleId(int executionRuleId) {
        this.executionRuleId = executionRuleId;
    }

    public int getExpiryOption() {
        return expiryOption;
    }

    public void setExpiryOption(int expiryOption) {
        this.expiryOption = expiryOption;
    }

    public boolean isConditional() {
        return isConditional;
    }

    public void setConditional(boolean conditional) {
        isConditional = conditional;
    }

    public boolean isMainSession() {
        return isMainSession;
    }

    public void setMainSession(boolean mainSession) {
        isMainSession = mainSession;
    }

    public boolean isPRIVATE() {
        return PRIVATE;
    }

    public void setPRIVATE(boolean PRIVATE) {
        this.PRIVATE = PRIVATE;
    }

    public String getIssueNameEng() {
        return issueNameEng;
    }

    public void setIssueNameEng(String issueNameEng) {
        this.issueNameEng = issueNameEng;
    }

    public String getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(String lastStatus) {
        this.lastStatus = lastStatus;
    }

    public String getOcoId() {
        return ocoId;
    }

    public void setOcoId(String ocoId) {
        this.ocoId = ocoId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public String getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(String orderstate) {
        this.orderstate = orderstate;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getOrderStatusSymbol() {
        return OrderStatusSymbol;
    }

    public void setOrderStatusSymbol(String orderStatusSymbol) {
        OrderStatusSymbol = orderStatusSymbol;
    }

    public String getOrderTrans() {
        return OrderTrans;
    }

    public void setOrderTrans(String orderTrans) {
        OrderTrans = orderTrans;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(int orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public String getOriginalOrderId() {
        return originalOrderId;
    }

    public void setOriginalOrderId(String originalOrderId) {
        this.originalOrderId = originalOrderId;
    }

    public String getParkedId() {
        return parkedId;
    }

    public void setParkedId(String parkedId) {
        this.parkedId = parkedId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public Long getOrderQuantity() {
        return OrderQuantity;
    }

    public void setOrderQuantity(Long orderQuantity) {
        OrderQuantity = orderQuantity;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public Long getCustomeraccountid() {
        return customeraccountid;
    }

    public void setCustomeraccountid(Long customeraccountid) {
        this.customeraccountid = customeraccountid;
    }

    public long getRemainingQty() {
        return remainingQty;
    }

    public void setRemainingQty(long remainingQty) {
        this.remainingQty = remainingQty;
    }

    public boolean getReturnJson() {
        return ReturnJson;
    }

    public void setReturnJson(boolean returnJson) {
        ReturnJson = returnJson;
    }

    public String getSubTypeSymbol() {
        return subTypeSymbol;
    }

    public void setSubTypeSymbol(String subTypeSymbol) {
        this.subTypeSymbol = subTypeSymbol;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public int getStockExchangeId() {
        return StockExchangeId;
    }

    public void setStockExchangeId(int stockExchangeId) {
        StockExchangeId = stockExchangeId;
    }

    public String getStockname() {
        return stockname;
    }

    public void setStockname(String stockname) {
        this.stockname = stockname;
    }

    public String getStopLossId() {
        return stopLossId;
    }

    public void setStopLossId(String stopLossId) {
        this.stopLossId = stopLossId;
    }

    public double getStopLossLimit() {
        return StopLossLimit;
    }

    public void setStopLossLimit(double stopLossLimit) {
        StopLossLimit = stopLossLimit;
    }

    public String getTakeProfitId() {
        return takeProfitId;
    }

    public void setTakeProfitId(String takeProfitId) {
        this.takeProfitId = takeProfitId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeHint() {
        return typeHint;
    }

    public void setTypeHint(String typeHint) {
        this.typeHint = typeHint;
    }

    public String getUpdateSeq() {
        return UpdateSeq;
    }

    public void setUpdateSeq(String updateSeq) {
        UpdateSeq = updateSeq;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBlockLmt() {
        return blockLmt;
    }

    public void setBlockLmt(String blockLmt) {
        this.blockLmt = blockLmt;
    }

    @Override
    public String toString() {
        // Prints the label PendingOrderResult with the id, quantity and price, e.g. id 12,
        // quantity 100 and price "5.25" give "PendingOrderResult [Orderid=12, OrderQuantity=100,
        // OrderPrice=5.25]"; a null quantity or price prints as null.
        return "PendingOrderResult [Orderid=" + orderid + ", OrderQuantity=" + OrderQuantity + ", OrderPrice=" + price + "]";
    }


    /**
     * Natural order compares order ids numerically and with the operands swapped, so sorting
     * is descending: 10 comes before 9.
     */
    @Override
    public int compareTo(PendingOrderResponse otheritem) {
        // Equal ids return 0, so a stable sort such as List.sort keeps orders with the same id in
        // their prior relative order.
        return Integer.compare(otheritem.orderid, orderid);
    }

    /**
     * Orders ascending by orderid, the reverse of compareTo: ids 9 and 10 give 9 - 10 = -1, so 9
     * comes first. It reads only its two arguments and never this instance, so any instance can
     * serve as the comparator.
     */
    @Override
    public int compare(PendingOrderResponse pendingOrderResult, PendingOrderResponse t1) {
        return pendingOrderResult.orderid - t1.orderid;
    }

    /**
     * Overwrites this order with the source's avg price, block limit, condition flag, operator,
     * type and value, date limit, execution rule fields, executed quantity, expiry, last status,
     * session flag, date, quantity, state, status name and symbol, order type and id, price, price
     * type, private flag and type. It copies references, so String and Long objects are shared
     * with the source. A null argument throws NullPointerException at the first getter.
     */
    public void copyData(PendingOrderResponse pendingOrderResult) {
        this.setAvgExecPrice(pendingOrderResult.getAvgExecPrice());
        this.setBlockLmt(pendingOrderResult.getBlockLmt());
        this.setConditional(pendingOrderResult.isConditional());
        this.setConditionOperator(pendingOrderResult.getConditionOperator());
        this.setConditionType(pendingOrderResult.getConditionType());
        this.setConditionValue(pendingOrderResult.getConditionValue());
        this.setDatelimit(pendingOrderResult.getDatelimit());
        this.setExecRule(pendingOrderResult.getExecRule());
        // The executed quantity and, below, OrderQuantity come from the source, but remainingQty
        // is not among the copied fields.
        this.setExecutionqty(pendingOrderResult.getExecutionqty());
        this.setExecutionRuleDescription(pendingOrderResult.getExecutionRuleDescription());
        this.setExecutionRuleId(pendingOrderResult.getExecutionRuleId());
        this.setExpiryOption(pendingOrderResult.getExpiryOption());
        this.setLastStatus(pendingOrderResult.getLastStatus());
        this.setMainSession(pendingOrderResult.isMainSession());
        this.setOrderdate(pendingOrderResult.getOrderdate());
        this.setOrderQuantity(pendingOrderResult.getOrderQuantity());
        this.setOrderstate(pendingOrderResult.getOrderstate());
        this.setOrderStatusName(pendingOrderResult.getOrderStatusName());
        this.setOrderStatusSymbol(pendingOrderResult.getOrderStatusSymbol());
        this.setOrderType(pendingOrderResult.getOrderType());
        this.setOrderTypeId(pendingOrderResult.getOrderTypeId());
        this.setPrice(pendingOrderResult.getPrice());
        this.setPriceType(pendingOrderResult.getPriceType());
        this.setPRIVATE(pendingOrderResult.isPRIVATE());
        // Type is the last value copied; custodian fields, isShort, the numeric orderstatus,
        // UpdateSeq and the ids keep this instance's values.
        this.setType(pendingOrderResult.getType());
    }

    /**
     * An int here, while PositionResponse keeps its custodian id as a String.
     */
    public int getCustodianId() {
        return custodianId;
    }

    public void setCustodianId(int custodianId) {
        this.custodianId = custodianId;
    }

    public String getCustodiannameid() {
        return custodiannameid;
    }

    public void setCustodiannameid(String custodiannameid) {
        this.custodiannameid = custodiannameid;
    }
}
