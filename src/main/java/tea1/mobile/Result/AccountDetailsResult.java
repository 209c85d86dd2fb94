/*
 * Holds one account's balance and margin figures as strings, plus an account id and an int code.
 * Several pairs of accessors share one field, so a value written through either name is read back
 * through both. For example, setCASHVAL and setCashValue both write CASHVAL, and setNetAssets
 * writes the same PORFLIO field that getPORFLIO reads. No value is parsed or checked here, so
 * callers must convert the strings themselves.
 */
package tea1.mobile.Result;

/**
 * Every field is package-private, so classes in the same package can also read and write them
 * directly, without going through the accessors.
 */
public class AccountDetailsResult {

	/**
	 * Read and written both by getSELL/setSELL and by getMarginSell/setMarginSell.
	 */
	String SELL;
	String CASH;// Margin Cash
	String PORFLIO;// Net Assets
	String LOAN;// Loan
	String AWD;// Available WithDrawal
	String PURCHASEPOWER;// Purchase Power
	String Margin;// Margin
	/**
	 * Shared by the CashValue and CASHVAL accessor pairs.
	 */
	String CASHVAL;
	/**
	 * Shared by the StockValue and STOCVAL accessor pairs.
	 */
	String STOCVAL;
	String lpercent;
	String INITPERCENT;
	String callpercent;
	String PERCENT;
	String MarginCover;

	String CustomerAccountId;
	/**
	 * A primitive that stays 0 until setCode is called, unlike the String fields, which stay null.
	 */
	int code;

	public String getPERCENT() {
		return PERCENT;
	}

	public void setPERCENT(String pERCENT) {
		PERCENT = pERCENT;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Another name for getCASHVAL; both return the same field.
	 */
	public String getCashValue() {
		return CASHVAL;
	}

	public void setCashValue(String cashValue) {
		CASHVAL = cashValue;
	}

	public String getLpercent() {
		return lpercent;
	}

	public String getINITPERCENT() {
		return INITPERCENT;
	}

	public void setINITPERCENT(String iNITPERCENT) {
		INITPERCENT = iNITPERCENT;
	}

	public void setLpercent(String lpercent) {
		this.lpercent = lpercent;
	}

	public String getCustomerAccountId() {
		return CustomerAccountId;
	}

	public void setCustomerAccountId(String customerAccountId) {
		CustomerAccountId = customerAccountId;
	}

	/**
	 * Returns the same field as getSTOCVAL.
	 */
	public String getStockValue() {
		return STOCVAL;
	}

	public void setStockValue(String stockValue) {
		STOCVAL = stockValue;
	}

	public String getMarginSell() {
		return SELL;
	}
	
	
	
	public String getPORFLIO() {
		return PORFLIO;
	}

	public void setPORFLIO(String pORFLIO) {
		PORFLIO = pORFLIO;
	}

	public String getLOAN() {
		return LOAN;
	}

	public void setLOAN(String lOAN) {
		LOAN = lOAN;
	}

	public String getAWD() {
		return AWD;
	}

	public void setAWD(String aWD) {
		AWD = aWD;
	}

	public String getPURCHASEPOWER() {
		return PURCHASEPOWER;
	}

	public void setPURCHASEPOWER(String pURCHASEPOWER) {
		PURCHASEPOWER = pURCHASEPOWER;
	}

	public String getCASHVAL() {
		return CASHVAL;
	}

	public void setCASHVAL(String cASHVAL) {
		CASHVAL = cASHVAL;
	}

	public String getSTOCVAL() {
		return STOCVAL;
	}

	public void setSTOCVAL(String sTOCVAL) {
		STOCVAL = sTOCVAL;
	}

	public String getSELL() {
		return SELL;
	}

	public void setSELL(String sELL) {
		SELL = sELL;
	}

	public String getCASH() {
		return CASH;
	}

	public void setCASH(String cASH) {
		CASH = cASH;
	}

	public String getCallpercent() {
		return callpercent;
	}

	public void setCallpercent(String callpercent) {
		this.callpercent = callpercent;
	}

	/**
	 * Overwrites whatever setSELL stored, since both write SELL.
	 */
	public void setMarginSell(String marginSell) {
		this.SELL = marginSell;
	}

	public String getMarginCash() {
		return CASH;
	}

	public void setMarginCash(String marginCash) {
		this.CASH = marginCash;
	}

	/**
	 * Another name for getPORFLIO, over the same net-assets field.
	 */
	public String getNetAssets() {
		return PORFLIO;
	}

	public void setNetAssets(String netAssets) {
		this.PORFLIO = netAssets;
	}

	public String getLoan() {
		return LOAN;
	}

	public void setLoan(String loan) {
		this.LOAN = loan;
	}

	/**
	 * Same field as getAWD.
	 */
	public String getAvailaWithDrawal() {
		return AWD;
	}

	public void setAvailaWithDrawal(String availaWithDrawal) {
		this.AWD = availaWithDrawal;
	}

	/**
	 * Same field as getPURCHASEPOWER.
	 */
	public String getPurchsePower() {
		return PURCHASEPOWER;
	}

	public void setPurchsePower(String purchsePower) {
		this.PURCHASEPOWER = purchsePower;
	}

	public String getMargin() {
		return Margin;
	}

	public void setMargin(String margin) {
		this.Margin = margin;
	}

	public String getMarginCover() {
		return MarginCover;
	}

	public void setMarginCover(String marginCover) {
		MarginCover = marginCover;
	}

}
