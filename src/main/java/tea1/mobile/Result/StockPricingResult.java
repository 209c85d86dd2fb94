/*
 * Holds one price snapshot as package-private String fields, with accessor pairs that only read or
 * overwrite them. Fields are declared after and between the methods that use them, which Java
 * allows, so their order carries no meaning. No value is computed from another, so prices, volumes
 * and percentages are exactly what the caller set, and each starts as null.
 */
package tea1.mobile.Result;

public class StockPricingResult {
	   String accountid;
	   public String getAccountid() {
		return accountid;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public String getStocktradeinid() {
		return stocktradeinid;
	}
	public void setStocktradeinid(String stocktradeinid) {
		this.stocktradeinid = stocktradeinid;
	}
	public String getOperatortypeid() {
		return operatortypeid;
	}
	public void setOperatortypeid(String operatortypeid) {
		this.operatortypeid = operatortypeid;
	}
	public String getAskprice() {
		return askprice;
	}
	public void setAskprice(String askprice) {
		this.askprice = askprice;
	}
	public String getBidprice() {
		return bidprice;
	}
	public void setBidprice(String bidprice) {
		this.bidprice = bidprice;
	}
	public String getBidvolume() {
		return bidvolume;
	}
	public void setBidvolume(String bidvolume) {
		this.bidvolume = bidvolume;
	}
	public String getAskvolume() {
		return askvolume;
	}
	public void setAskvolume(String askvolume) {
		this.askvolume = askvolume;
	}
	/**
	 * totalbidvolume is not summed from bidvolume here; both hold whatever text was set.
	 */
	public String getTotalbidvolume() {
		return totalbidvolume;
	}
	public void setTotalbidvolume(String totalbidvolume) {
		this.totalbidvolume = totalbidvolume;
	}
	public String getTotalaskvolume() {
		return totalaskvolume;
	}
	public void setTotalaskvolume(String totalaskvolume) {
		this.totalaskvolume = totalaskvolume;
	}
	public String getTodaysvol() {
		return todaysvol;
	}
	public void setTodaysvol(String todaysvol) {
		this.todaysvol = todaysvol;
	}
	public String getMaxprice() {
		return maxprice;
	}
	public void setMaxprice(String maxprice) {
		this.maxprice = maxprice;
	}
	public String getMinprice() {
		return minprice;
	}
	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}
	public String getLastmodtime() {
		return lastmodtime;
	}
	public void setLastmodtime(String lastmodtime) {
		this.lastmodtime = lastmodtime;
	}
	/**
	 * updatesequence is text, so ordering two snapshots by it needs a numeric parse: compared as
	 * Strings, "9" is greater than "10".
	 */
	public String getUpdatesequence() {
		return updatesequence;
	}
	public void setUpdatesequence(String updatesequence) {
		this.updatesequence = updatesequence;
	}
	/**
	 * The upper-case fields REUTER and OPENPRICE take setter parameters named rEUTER and
	 * oPENPRICE. Because the names differ in case, the setters assign without this.
	 */
	public String getREUTER() {
		return REUTER;
	}
	public void setREUTER(String rEUTER) {
		REUTER = rEUTER;
	}
	public String getOPENPRICE() {
		return OPENPRICE;
	}
	public void setOPENPRICE(String oPENPRICE) {
		OPENPRICE = oPENPRICE;
	}
	String askprice;
	public String getCloseprice() {
		return closeprice;
	}
	public void setCloseprice(String closeprice) {
		this.closeprice = closeprice;
	}
	public String getLasttradeprice() {
		return lasttradeprice;
	}
	public void setLasttradeprice(String lasttradeprice) {
		this.lasttradeprice = lasttradeprice;
	}
	/**
	 * percentage and percentchangefromclose are separate fields, and neither is computed here from
	 * lasttradeprice, closeprice or yestclose.
	 */
	public String getPercentage() {
		return percentage;
	}
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	String bidprice;
	String bidvolume;
	String operatortypeid;
	String stocktradeinid;
	String askvolume;
	
	String totalbidvolume;
	String totalaskvolume;
	String todaysvol;
	/**
	 * closeprice and yestclose are stored separately, and this class never reconciles them.
	 */
	String closeprice;
	String maxprice;
	String minprice;
	String lastmodtime;
	String updatesequence;
	String REUTER;
	String lasttradevol;
	String percentage;
	String percentchangefromclose;
	String stockisin;
	String lasttradeprice;
	String OPENPRICE;
	
	String yestclose;
	public String getStockisin() {
		return stockisin;
	}
	public void setStockisin(String stockisin) {
		this.stockisin = stockisin;
	}
	public String getYestclose() {
		return yestclose;
	}
	public void setYestclose(String yestclose) {
		this.yestclose = yestclose;
	}
	public String getLasttradevol() {
		return lasttradevol;
	}
	public void setLasttradevol(String lasttradevol) {
		this.lasttradevol = lasttradevol;
	}
	
 public String getPercentchangefromclose() {
		return percentchangefromclose;
	}
	public void setPercentchangefromclose(String percentchangefromclose) {
		this.percentchangefromclose = percentchangefromclose;
	}
	
 
}
