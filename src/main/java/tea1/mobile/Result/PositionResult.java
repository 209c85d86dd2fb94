/*
 * Holds one position row. Nearly every field is an unparsed String, and there are two boolean
 * flags, isOPened and itemChanged. Accessors read or overwrite fields without checks, and no value
 * is derived from another, so totals, rated figures and profit are only what the caller stored.
 * Both flags start false and change only through their setters, so whatever they mean comes from
 * the code that sets them.
 */
package tea1.mobile.Result;

public class PositionResult {
	
	/**
	 * Fields are package-private, so code in tea1.mobile.Result can read and write them directly
	 * without going through the setters.
	 */
	String custaccid;
 String stockid;
 String stockname;
 String isincode;
 String currency;
 String bookkeeper;
 /**
  * Quantities such as totalquantity and availablequantity are held as strings and never compared
  * here, so nothing in this class keeps availablequantity at or below totalquantity.
  */
 String totalquantity;
 String availablequantity;
 String custodianid;
 String custodianname;
 String issuname_eng;
 String curr_abb;
 String issuelisted;
 String shortqty;
 String pledgqty;
 String averagecost;
 String marketprice;
 /**
  * totalcost, netassetvalue and unrealizedprofit each have a separate _rated twin. Nothing here
  * applies currencyRate to produce the twin, so setting totalcost to "100" and currencyRate to "2"
  * leaves totalcost_rated unchanged.
  */
 String totalcost;
 String totalcost_rated;
 String netassetvalue;
 String netassetvalue_rated;
 String unrealizedprofit;
 String unrealizedprofit_rated;
 String nrquantity;
 String wqunatity;
 String sdqunatity;
 /**
  * Kept beside marketprice but never compared with it here. setMarketprice overwrites, so a caller
  * that wants the previous price must copy it here before setting the new one.
  */
 String oldmarketprice;
 String intraqty;
 String totalCash;
 private boolean isOPened;
 String currencyRate;
 String openprice;
 
 public String getOldmarketprice() {
	return oldmarketprice;
}

public void setOldmarketprice(String oldmarketprice) {
	this.oldmarketprice = oldmarketprice;
}

/**
 * Declared without an initialiser, so it starts false; only setItemChanged changes it.
 */
boolean itemChanged;

public String getCustaccid() {
	return custaccid;
}

public void setCustaccid(String custaccid) {
	this.custaccid = custaccid;
}

public String getStockid() {
	return stockid;
}

public void setStockid(String stockid) {
	this.stockid = stockid;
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

public String getCurrency() {
	return currency;
}

public void setCurrency(String currency) {
	this.currency = currency;
}



public String getTotalquantity() {
	return totalquantity;
}

public void setTotalquantity(String totalquantity) {
	this.totalquantity = totalquantity;
}

public String getAvailablequantity() {
	return availablequantity;
}

public void setAvailablequantity(String availablequantity) {
	this.availablequantity = availablequantity;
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

public String getTotalcost_rated() {
	return totalcost_rated;
}

public void setTotalcost_rated(String totalcost_rated) {
	this.totalcost_rated = totalcost_rated;
}

public String getNetassetvalue() {
	return netassetvalue;
}

public void setNetassetvalue(String netassetvalue) {
	this.netassetvalue = netassetvalue;
}

public String getNetassetvalue_rated() {
	return netassetvalue_rated;
}

public void setNetassetvalue_rated(String netassetvalue_rated) {
	this.netassetvalue_rated = netassetvalue_rated;
}

public String getUnrealizedprofit() {
	return unrealizedprofit;
}

public void setUnrealizedprofit(String unrealizedprofit) {
	this.unrealizedprofit = unrealizedprofit;
}

public String getUnrealizedprofit_rated() {
	return unrealizedprofit_rated;
}

public void setUnrealizedprofit_rated(String unrealizedprofit_rated) {
	this.unrealizedprofit_rated = unrealizedprofit_rated;
}

public String getNrquantity() {
	return nrquantity;
}

public void setNrquantity(String nrquantity) {
	this.nrquantity = nrquantity;
}

public String getWqunatity() {
	return wqunatity;
}

public void setWqunatity(String wqunatity) {
	this.wqunatity = wqunatity;
}

public String getSdqunatity() {
	return sdqunatity;
}

public void setSdqunatity(String sdqunatity) {
	this.sdqunatity = sdqunatity;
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

public String getIssuname_eng() {
	return issuname_eng;
}

public void setIssuname_eng(String issuname_eng) {
	this.issuname_eng = issuname_eng;
}

public String getCurr_abb() {
	return curr_abb;
}

public void setCurr_abb(String curr_abb) {
	this.curr_abb = curr_abb;
}

public String getShortqty() {
	return shortqty;
}

public void setShortqty(String shortqty) {
	this.shortqty = shortqty;
}

public String getPledgqty() {
	return pledgqty;
}

public void setPledgqty(String pledgqty) {
	this.pledgqty = pledgqty;
}

 
    public String getBookkeeper() {
	return bookkeeper;
}

public void setBookkeeper(String bookkeeper) {
	this.bookkeeper = bookkeeper;
}

public String getIssuelisted() {
	return issuelisted;
}

public void setIssuelisted(String issuelisted) {
	this.issuelisted = issuelisted;
}

public String getIntraqty() {
	return intraqty;
}

public void setIntraqty(String intraqty) {
	this.intraqty = intraqty;
}

/**
 * The getter and setter names do not match: the value is read with gettotalCash and written with
 * setItotalCash. Tools that pair accessors by name therefore see two different properties.
 */
public String gettotalCash() {
	return totalCash;
}

public void setItotalCash(String totalCash) {
	this.totalCash = totalCash;
}


	public String getCurrencyRate() {
	return currencyRate;
}

public void setCurrencyRate(String currencyRate) {
	this.currencyRate = currencyRate;
}


	/**
	 * @return the openprice
	 */
	public String getOpenprice() {
		return openprice;
	}

	/**
	 * @param openprice the openprice to set
	 */
	public void setOpenprice(String openprice) {
		this.openprice = openprice;
	}

	public boolean isItemChanged() {
		return itemChanged;
	}

	public void setItemChanged(boolean itemChanged) {
		this.itemChanged = itemChanged;
	}

	/**
	 * Returns the isOPened field, which starts false; its accessor pair is isOPened and setOPened.
	 */
	public boolean isOPened() {
		return isOPened;
	}

	public void setOPened(boolean isOPened) {
		this.isOPened = isOPened;
	}

	
}
