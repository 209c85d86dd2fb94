/*
 * Holds one pending order, mixing numeric fields (int, Long, Double) with text, and lets a list of
 * orders be sorted by Orderid. Four fields carry Gson @SerializedName and @Expose annotations that
 * map them to JSON names such as "OrderId" and "AccountId"; under Gson's default naming the others
 * use their Java names. compareTo sorts by Orderid descending while compare sorts ascending, so
 * the order a sort produces depends on which one it uses. Apart from toString and those two,
 * members only read or overwrite a field, with no checks.
 */
package tea1.mobile.Result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class PendingOrderResult implements Comparator<PendingOrderResult>,Comparable<PendingOrderResult> {
	private int orderviaid;
	private int  custodianid;
	private int  executionrule;
	private int  completed;
	private int  sameday;
	private int remarks;
	private int REFERENCE;
	private int  PRIVATE;
	private int customer;
	private int INTRADAY;
    @Expose
   @SerializedName("BlockLimit")
	private int  blockLmt;
	 /**
	  * The JSON key "AccountId" fills this boxed Long, which stays null when the key is absent.
	  */
	 @SerializedName("AccountId")
	 @Expose
	private Long  customeraccountid;
	/**
	 * OrderQuantity, OrderPrice and OrderValue are independent boxed values, and any of them may
	 * be null. Nothing here multiplies quantity by price, so OrderValue is only what was set.
	 */
	private Long OrderQuantity;
	Double OrderPrice;
	Double OrderValue;
	private Long executionqty;
   /**
    * The JSON key "OrderTypeId" maps to this int, and an absent key leaves it at 0.
    */
   @SerializedName("OrderTypeId")
	@Expose
	private int ordertype;
	private int  orderstatus;
	private int  stoplosslimit;
	private int  updateseq;
	   private int  currencyid;
    private int  stocktradeinid;
	private int  marketflag;
    /**
     * Maps to the JSON key "OrderId". It is the only value both orderings compare, and it is the
     * id shown by toString.
     */
    @SerializedName("OrderId")
    @Expose
    private int Orderid; 
	String ordertrans;
	/**
	 * Initialised at declaration, so getDatelimit returns a non-null value until a caller sets
	 * null. The other String fields start as null.
	 */
	String  datelimit ="";
	String  orderdate;
	String stockname;
	String orderstate;
	private String orderTypeName;
	String custodianname;
	String orderstatusname;
	public int getBlockLmt() {
		return blockLmt;
	}
	public void setBlockLmt(int blockLmt) {
		this.blockLmt = blockLmt;
	}
	public int getINTRADAY() {
		return INTRADAY;
	}
	public void setINTRADAY(int iNTRADAY) {
		INTRADAY = iNTRADAY;
	}
	public Long getExecutionqty() {
		return executionqty;
	}
	public void setExecutionqty(Long executionqty) {
		this.executionqty = executionqty;
	}
	public String getOrderstate() {
		return orderstate;
	}
	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}
	public Long getOrderQuantity() {
		return OrderQuantity;
	}
	public int getStocktradeinid() {
		return stocktradeinid;
	}
	public void setStocktradeinid(int stocktradeinid) {
		this.stocktradeinid = stocktradeinid;
	}
	public int getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}
	/**
	 * Unboxes the Long field, so calling this while customeraccountid is null, for instance when
	 * the JSON lacked "AccountId", throws NullPointerException. The setter takes a primitive and
	 * boxes it, so it cannot store null.
	 */
	public long getCustomeraccountid() {
		return customeraccountid;
	}
	public void setCustomeraccountid(long customeraccountid) {
		this.customeraccountid = customeraccountid;
	}
	public int getCurrencyid() {
		return currencyid;
	}
	public void setCurrencyid(int currencyid) {
		this.currencyid = currencyid;
	}
	public int getMarketflag() {
		return marketflag;
	}
	public void setMarketflag(int marketflag) {
		this.marketflag = marketflag;
	}
	public int getOrderviaid() {
		return orderviaid;
	}
	public void setOrderviaid(int orderviaid) {
		this.orderviaid = orderviaid;
	}
	public int getCustodianid() {
		return custodianid;
	}
	public void setCustodianid(int custodianid) {
		this.custodianid = custodianid;
	}
	public int getREFERENCE() {
		return REFERENCE;
	}
	public void setREFERENCE(int rEFERENCE) {
		REFERENCE = rEFERENCE;
	}
	public int getRemarks() {
		return remarks;
	}
	public void setRemarks(int remarks) {
		this.remarks = remarks;
	}
	public int getStoplosslimit() {
		return stoplosslimit;
	}
	public void setStoplosslimit(int stoplosslimit) {
		this.stoplosslimit = stoplosslimit;
	}
	public int getOrderstatus() {
		return orderstatus;
	}
	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}

	public int getCompleted() {
		return completed;
	}
	public void setCompleted(int completed) {
		this.completed = completed;
	}
	public int getUpdateseq() {
		return updateseq;
	}
	public void setUpdateseq(int updateseq) {
		this.updateseq = updateseq;
	}
	public int getPRIVATE() {
		return PRIVATE;
	}
	public void setPRIVATE(int pRIVATE) {
		PRIVATE = pRIVATE;
	}
	public int getSameday() {
		return sameday;
	}
	public void setSameday(int sameday) {
		this.sameday = sameday;
	}
	
	/**
	 * Starts as false and changes only through setValid; nothing in the class derives it from
	 * other fields.
	 */
	private boolean valid;
	
	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	public int getCustomer() {
		return customer;
	}
	public void setCustomer(int customer) {
		this.customer = customer;
	}
	public int getExecutionrule() {
		return executionrule;
	}
	public void setExecutionrule(int executionrule) {
		this.executionrule = executionrule;
	}
	/**
	 * Reads ordervia, which is declared further down. It is a separate field from orderviaid, each
	 * has its own accessors, and the two are never kept in step.
	 */
	public int getOrdervia() {
		return ordervia;
	}
	public void setOrdervia(int ordervia) {
		this.ordervia = ordervia;
	}
	
	public String getOrderdate() {
		return orderdate;
	}
	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}
	public String getDatelimit() {
		return datelimit;
	}
	public void setDatelimit(String datelimit) {
		this.datelimit = datelimit;
	}
	private int ordervia;
	

	public String getOrdertrans() {
		return ordertrans;
	}
	public void setOrdertrans(String ordertrans) {
		this.ordertrans = ordertrans;
	}
	public String getCustodianname() {
		return custodianname;
	}
	public void setCustodianname(String custodianname) {
		this.custodianname = custodianname;
	}
	public String getStockname() {
		return stockname;
	}
	public void setStockname(String stockname) {
		this.stockname = stockname;
	}

	public String getOrderstatusname() {
		return orderstatusname;
	}
	public void setOrderstatusname(String orderstatusname) {
		this.orderstatusname = orderstatusname;
	}
	public void setOrderQuantity(Long orderQuantity) {
		OrderQuantity = orderQuantity;
	}
	public Double getOrderPrice() {
		return OrderPrice;
	}
	public void setOrderPrice(Double orderPrice) {
		OrderPrice = orderPrice;
	}
	public Double getOrderValue() {
		return OrderValue;
	}
	public void setOrderValue(Double orderValue) {
		OrderValue = orderValue;
	}
	public int getOrderid() {
		return Orderid;
	}
	public void setOrderid(int orderid) {
		Orderid = orderid;
	}
	
	public String getOrderTypeName() {
		return orderTypeName;
	}
	public void setOrderTypeName(String orderTypeName) {
		this.orderTypeName = orderTypeName;
	}
	@Override
	public String toString() {
		return "PendingOrderResult [Orderid=" + Orderid + ", OrderQuantity="
				+ OrderQuantity + ", OrderPrice=" + OrderPrice + ", OrderValue="
				+ OrderValue + "]";
	}
	
	
	/**
	 * Compares the other id against this id numerically, so order is descending: 10 sorts before
	 * 9.
	 */
	@Override
	public int compareTo(PendingOrderResult compare) {
		 return Integer.compare(compare.Orderid, Orderid);
	}
	@Override
	public int compare(PendingOrderResult o1, PendingOrderResult o2) {
		return o1.Orderid -o2.Orderid;
	}
	
	
}
