/*
 * Carries one transaction row (numbers, quantity, type id, debit and credit amounts, date, stock,
 * description and remarks), set and read through plain accessors.
 */
package tea1.mobile.Result;

public class TransactionsReslut {
	/**
	 * The fields are package-private, so classes in this package can read them directly and bypass
	 * the accessors.
	 */
	int tansNo,invoiceId,Quantity;
	/**
	 * DB and CR are float, which holds about seven significant digits; both read 0 until set.
	 */
	float DB,CR;
	int transTypeId;
	/**
	 * The string fields start as empty strings, so their getters return "" rather than null before
	 * any setter runs.
	 */
	String transDate = "";
	String Stock = "";
	String transDesc = "";
	String remarks ="";
	
	
	public float getDB() {
		return DB;
	}

	public void setDB(float dB) {
		DB = dB;
	}

	public int getTRANS_NO() {
		return tansNo;
	}
	public void setTRANS_NO(int tansNo) {
		this.tansNo = tansNo;
	}
	public int getINVOICEID() {
		return invoiceId;
	}
	public void setINVOICEID(int invoiceId) {
		this.invoiceId = invoiceId;
	}
	public int getQUANTITY() {
		return Quantity;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public void setQUANTITY(int quantity) {
		Quantity = quantity;
	}
	
	public int getTRANSTYPEID() {
		return transTypeId;
	}
	public void setTRANSTYPEID(int transTypeId) {
		this.transTypeId = transTypeId;
	}
	public float getCR() {
		return CR;
	}
	public void setCR(float cR) {
		CR = cR;
	}
	public String getTRANSDATE() {
		return transDate;
	}
	public void setTRANSDATE(String transDate) {
		this.transDate = transDate;
	}
	public String getSTOCK() {
		return Stock;
	}
	public void setSTOCK(String stock) {
		Stock = stock;
	}
	
	
	public String getTRANSDESC() {
		return transDesc;
	}
	public void setTRANSDESC(String transDesc) {
		this.transDesc = transDesc;
	}
	

}
