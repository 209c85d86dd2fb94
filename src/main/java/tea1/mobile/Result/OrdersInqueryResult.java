/*
 * Holds one order-inquiry row as plain text. Every field is a String that starts as null, and each
 * accessor pair only reads or overwrites its field, with no parsing, trimming or checks. The code
 * that fills the object decides the format of dates, quantities and prices, and readers must parse
 * them themselves. The class keeps no links between fields, so it is only as consistent as the
 * caller makes it.
 */
package tea1.mobile.Result;

public class OrdersInqueryResult {
	/**
	 * Kept as a String, so a value such as "00123" comes back with its leading zeros, which a
	 * numeric type would drop.
	 */
	private String MARKETORDERID;
	private String ORDERDATE;
	private String STOCKNAME;
	private String CUSTOMERACCOUNTID;
	private String CUSTOMER;
	/**
	 * QUANTITY, EXECUTIONQTY and REMAININGQTY are three separate fields, and nothing here computes
	 * one from the others. Setting QUANTITY to "100" and EXECUTIONQTY to "40" leaves REMAININGQTY
	 * at whatever was last set, not "60".
	 */
	private String QUANTITY;
	private String EXECUTIONQTY;
	private String REMAININGQTY;
	private String BKEEPER;
	private String ORDERTYPEID;
	/**
	 * ORDERTYPE and ORDERTYPEID are set independently, and so are ORDERSTATUS and ORDERSTATUSNAME.
	 * The class does not keep either pair in step, so changing one leaves its partner as it was.
	 */
	private String ORDERTYPE;
	private String STOCKEXCHANGEID;
	private String DATELIMIT;
	private String PRICE;
	private String PRICETYPE;
	private String ORDERSTATUSNAME;
	private String STOCKCODE;
	private String BLOCKLIMIT;
	private String SAMEDAY;
	private String EXECUTIONRULEID;
	private String ISSUENAME_ENG;
	private String CUSTODIANID;
	private String ACTION;
	private String UPDATESEQ;
	private String ORDERSTATUS;
	private String STOPLOSSLIMIT;
	/**
	 * Unlike the other fields this one is lower case, and its accessors are declared first. Like
	 * the rest it is held as text, so an average of 12.5 is stored as "12.5".
	 */
	private String avgexec;
	public String getAvgexec() {
		return avgexec;
	}
	public void setAvgexec(String avgexec) {
		this.avgexec = avgexec;
	}
	public String getMARKETORDERID() {
		return MARKETORDERID;
	}
	/**
	 * Setters assign straight to the field with no null or format check, so passing null clears
	 * the value and the getter then returns null.
	 */
	public void setMARKETORDERID(String mARKETORDERID) {
		MARKETORDERID = mARKETORDERID;
	}
	public String getORDERDATE() {
		return ORDERDATE;
	}
	public void setORDERDATE(String oRDERDATE) {
		ORDERDATE = oRDERDATE;
	}
	public String getSTOCKNAME() {
		return STOCKNAME;
	}
	public void setSTOCKNAME(String sTOCKNAME) {
		STOCKNAME = sTOCKNAME;
	}
	public String getCUSTOMERACCOUNTID() {
		return CUSTOMERACCOUNTID;
	}
	public void setCUSTOMERACCOUNTID(String cUSTOMERACCOUNTID) {
		CUSTOMERACCOUNTID = cUSTOMERACCOUNTID;
	}
	public String getCUSTOMER() {
		return CUSTOMER;
	}
	public void setCUSTOMER(String cUSTOMER) {
		CUSTOMER = cUSTOMER;
	}
	public String getQUANTITY() {
		return QUANTITY;
	}
	public void setQUANTITY(String qUANTITY) {
		QUANTITY = qUANTITY;
	}
	public String getEXECUTIONQTY() {
		return EXECUTIONQTY;
	}
	public void setEXECUTIONQTY(String eXECUTIONQTY) {
		EXECUTIONQTY = eXECUTIONQTY;
	}
	public String getREMAININGQTY() {
		return REMAININGQTY;
	}
	public void setREMAININGQTY(String rEMAININGQTY) {
		REMAININGQTY = rEMAININGQTY;
	}
	public String getBKEEPER() {
		return BKEEPER;
	}
	public void setBKEEPER(String bKEEPER) {
		BKEEPER = bKEEPER;
	}
	public String getORDERTYPEID() {
		return ORDERTYPEID;
	}
	public void setORDERTYPEID(String oRDERTYPEID) {
		ORDERTYPEID = oRDERTYPEID;
	}
	public String getORDERTYPE() {
		return ORDERTYPE;
	}
	public void setORDERTYPE(String oRDERTYPE) {
		ORDERTYPE = oRDERTYPE;
	}
	public String getSTOCKEXCHANGEID() {
		return STOCKEXCHANGEID;
	}
	public void setSTOCKEXCHANGEID(String sTOCKEXCHANGEID) {
		STOCKEXCHANGEID = sTOCKEXCHANGEID;
	}
	public String getDATELIMIT() {
		return DATELIMIT;
	}
	public void setDATELIMIT(String dATELIMIT) {
		DATELIMIT = dATELIMIT;
	}
	public String getPRICE() {
		return PRICE;
	}
	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}
	public String getPRICETYPE() {
		return PRICETYPE;
	}
	public void setPRICETYPE(String pRICETYPE) {
		PRICETYPE = pRICETYPE;
	}
	public String getORDERSTATUSNAME() {
		return ORDERSTATUSNAME;
	}
	public void setORDERSTATUSNAME(String oRDERSTATUSNAME) {
		ORDERSTATUSNAME = oRDERSTATUSNAME;
	}
	
	public String getSTOCKCODE() {
		return STOCKCODE;
	}
	public void setSTOCKCODE(String sTOCKCODE) {
		STOCKCODE = sTOCKCODE;
	}
	public String getBLOCKLIMIT() {
		return BLOCKLIMIT;
	}
	public void setBLOCKLIMIT(String bLOCKLIMIT) {
		BLOCKLIMIT = bLOCKLIMIT;
	}
	public String getSAMEDAY() {
		return SAMEDAY;
	}
	public void setSAMEDAY(String sAMEDAY) {
		SAMEDAY = sAMEDAY;
	}
	public String getEXECUTIONRULEID() {
		return EXECUTIONRULEID;
	}
	public void setEXECUTIONRULEID(String eXECUTIONRULEID) {
		EXECUTIONRULEID = eXECUTIONRULEID;
	}
	public String getISSUENAME_ENG() {
		return ISSUENAME_ENG;
	}
	public void setISSUENAME_ENG(String iSSUENAME_ENG) {
		ISSUENAME_ENG = iSSUENAME_ENG;
	}
	public String getCUSTODIANID() {
		return CUSTODIANID;
	}
	public void setCUSTODIANID(String cUSTODIANID) {
		CUSTODIANID = cUSTODIANID;
	}
	public String getACTION() {
		return ACTION;
	}
	public void setACTION(String aCTION) {
		ACTION = aCTION;
	}
	public String getUPDATESEQ() {
		return UPDATESEQ;
	}
	public void setUPDATESEQ(String uPDATESEQ) {
		UPDATESEQ = uPDATESEQ;
	}
	public String getORDERSTATUS() {
		return ORDERSTATUS;
	}
	public void setORDERSTATUS(String oRDERSTATUS) {
		ORDERSTATUS = oRDERSTATUS;
	}
	public String getSTOPLOSSLIMIT() {
		return STOPLOSSLIMIT;
	}
	public void setSTOPLOSSLIMIT(String sTOPLOSSLIMIT) {
		STOPLOSSLIMIT = sTOPLOSSLIMIT;
	}
	
}
