/*
 * Holds one watch-list entry: identity fields, live market figures that Gson fills from short JSON
 * keys, local flags, and a second set of previous values. copy merges a newer entry into this one
 * in two steps. It first saves eleven current prices and quantities into their old* fields, then
 * overwrites most fields from the argument, so old and new figures sit side by side afterwards.
 * The int update flags start at 1 and change only through their setters. toString returns the
 * REUTER code.
 */
package tea1.mobile.Result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field type here (String, Double, Long, boolean, int, long) is serializable, so the whole
 * entry, including old values and flags, can go through Java serialization.
 */
public class WatchListResult implements Serializable{

	/**
	 * Fixed at 1L; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("AccountId")
	@Expose
    String accountid;
	@SerializedName("StockCode")
	@Expose
    String stockisin;
	 /**
	  * Market data arrives under short keys such as sn, bp and lp; the key is the annotation
	  * value, not the field name.
	  */
	 @SerializedName("sn")
	 @Expose
	 String stockName;
	 
    @SerializedName("nus")
    @Expose
    String updatesequence;
    
    /**
     * Read from del and overwritten by copy, so a later snapshot can mark an existing entry as
     * deleted.
     */
    @SerializedName("del")
    @Expose
    boolean deleted;
       
    /**
     * itemChanged has no JSON key, but copy takes it from the argument. isOPened and
     * isSwipedOpened are left out of copy, so they keep their values across updates.
     */
    boolean itemChanged = false;
    
    boolean isOPened = false;
    
    boolean isSwipedOpened = false;
  
	 @SerializedName("tv")
	 @Expose
	 String todaysvol;
	 
	 @SerializedName("tt")
	 @Expose
	 Double TODAYSTRADES;
	 
	 @SerializedName("bv")
	 @Expose
	 Double bidvolume;
	
	 @SerializedName("bp")
	 @Expose
	 Double bidprice;
	 
	 @SerializedName("av")
	 @Expose
	 Double askvolume;
	 
	 @SerializedName("ap")
	 @Expose
	 Double askprice;
	 
	 @SerializedName("lp")
	 @Expose
	 Double lasttradeprice;
	
	  /**
	   * maxprice and minprice arrive as strings under ul and dl, and copy replaces them without
	   * keeping an old value.
	   */
	  @SerializedName("ul")
	  @Expose
	  String maxprice;
	  
	  @SerializedName("dl")
	  @Expose
	  String minprice;
	
	 /**
	  * lasttradevol has no annotation and is not touched by copy, so it keeps whatever a setter
	  * last stored.
	  */
	 String lasttradevol;
	 
	 @SerializedName("rc")
	 @Expose
	 String REUTER;
	 
	 @SerializedName("op")
	 @Expose
	 Double OPENPRICE;
	 
	 /**
	  * This is a primitive long, so it reads 0 when stid is absent. copy does not update it, so an
	  * entry keeps the value it already had.
	  */
	 @SerializedName("stid")
	 @Expose
	 long stocktradeinid;
	
	 
	 
	 @SerializedName("cp")
	 @Expose
	 Double closeprice;
	 
	 @SerializedName("perch")
	 @Expose
	 Double percentage;
	 
	 @SerializedName("prich")
	 @Expose
	 Double PRICECHANGEFROMCLOSE;
	 
	 @SerializedName("hp")
	 @Expose
	 Double PRICE_HIGH;
	 
	 @SerializedName("lop")
	 @Expose
	 Double PRICE_LOW;
	 
	 @SerializedName("tbq")
	 @Expose
	 Double totalBidQuantity;

	 @SerializedName("taq")
	 @Expose
	 Double totalAskQuantity;
	 
	 int stkorder;
	 
	 /**
	  * The old* fields hold the values saved at the start of the last copy call. They stay null
	  * until the first copy, so comparisons against them must handle null.
	  */
	 Double oldbidvolume;
	
	 Double oldaskprice;
	 
	 Double oldaskvolume;
	 
	 Double oldbidprice;
	 
	 Double oldlasttradeprice;
	
	 Double oldTotalBidQuantity;
	 
	 Double oldTotalAskQuantity;
	 
	 Double oldcloseprice,oldpercentage,oldPRICECHANGEFROMCLOSE,oldOPENPRICE;
	 
	 String YIELD;
	 
	 @SerializedName("wlp")
	 @Expose
	 Double WK52LOWPRICE ;
	 
	 @SerializedName("whp")
	 @Expose
	 Double WK52HIGHPRICE;
	
	 @SerializedName("pr")
	 @Expose
	 Double PERATIO;
	
	 @SerializedName("to")
	 @Expose
	 Double TODAYSVALUE;
	
	 @SerializedName("mc")
	 @Expose
	 Double MARKETCAP;
	 
	 /**
	  * These are left out of copy, so they change only through their setters or deserialization.
	  */
	 Long TOTALBIDCOUNT;
	 
	 Long TOTALASKCOUNT;
	 
	 /**
	  * Each update flag starts at 1. Nothing in this class changes them except their setters, and
	  * copy leaves them as they are.
	  */
	 private int OPENPRICEupdateflag=1;
	 private int closepriceupdateflag=1;
	 private int lasttradepriceupdateflag=1; 
	 private int percentageupdateflag=1;
	 private int askpriceupdateflag=1;
	 private int askvolumeupdateflag=1;
	 private int bidpriceupdateflag=1;
	 private int bidvolumeupdateflag=1;
	 
	 /**
	  * Read from fwl as a String and replaced on every copy.
	  */
	 @SerializedName("fwl")
	 @Expose
	 String FromWatchList;
	 
	 
	 
	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isSwipedOpened() {
		return isSwipedOpened;
	}

	public void setSwipedOpened(boolean isSwipedOpened) {
		this.isSwipedOpened = isSwipedOpened;
	}

	public boolean isOPened() {
		return isOPened;
	}

	public void setOPened(boolean isOPened) {
		this.isOPened = isOPened;
	}
	public boolean isItemChanged() {
		return itemChanged;
	}

	public void setItemChanged(boolean itemChanged) {
		this.itemChanged = itemChanged;
	}

	public String getFromWatchList() {
		return FromWatchList;
	}

	public void setFromWatchList(String fromWatchList) {
		FromWatchList = fromWatchList;
	}

	public Double getOldOPENPRICE() {
		return oldOPENPRICE;
	}

	public void setOldOPENPRICE(Double oldOPENPRICE) {
		this.oldOPENPRICE = oldOPENPRICE;
	}

 
	 public Double getOldcloseprice() {
		return oldcloseprice;
	}

	public void setOldcloseprice(Double oldcloseprice) {
		this.oldcloseprice = oldcloseprice;
	}

	public Double getOldlasttradeprice() {
		return oldlasttradeprice;
	}

	public void setOldlasttradeprice(Double oldlasttradeprice) {
		this.oldlasttradeprice = oldlasttradeprice;
	}

	public Double getOldpercentage() {
		return oldpercentage;
	}

	public void setOldpercentage(Double oldpercentage) {
		this.oldpercentage = oldpercentage;
	}

	public Double getOldaskprice() {
		return oldaskprice;
	}

	public void setOldaskprice(Double oldaskprice) {
		this.oldaskprice = oldaskprice;
	}

	public Double getOldbidprice() {
		return oldbidprice;
	}

	public void setOldbidprice(Double oldbidprice) {
		this.oldbidprice = oldbidprice;
	}

	public Double getOldaskvolume() {
		return oldaskvolume;
	}

	public void setOldaskvolume(Double oldaskvolume) {
		this.oldaskvolume = oldaskvolume;
	}

	public Double getOldbidvolume() {
		return oldbidvolume;
	}

	public void setOldbidvolume(Double oldbidvolume) {
		this.oldbidvolume = oldbidvolume;
	}

	public Double getOldPRICECHANGEFROMCLOSE() {
		return oldPRICECHANGEFROMCLOSE;
	}

	public void setOldPRICECHANGEFROMCLOSE(Double oldPRICECHANGEFROMCLOSE) {
		this.oldPRICECHANGEFROMCLOSE = oldPRICECHANGEFROMCLOSE;
	}

	public Double getAskprice() {
		return askprice;
	}

	public void setAskprice(Double askprice) {
		this.askprice = askprice;
	}

	public Double getBidprice() {
		return bidprice;
	}

	public void setBidprice(Double bidprice) {
		this.bidprice = bidprice;
	}
	 
	public Double getBidvolume() {
		return bidvolume;
	}

	public void setBidvolume(Double bidvolume) {
		this.bidvolume = bidvolume;
	}

	public Double getAskvolume() {
		return askvolume;
	}

	public void setAskvolume(Double askvolume) {
		this.askvolume = askvolume;
	}

	public Double getPercentage() {
		return percentage;
	}

	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}

	public int getOPENPRICEupdateflag() {
		return OPENPRICEupdateflag;
	}

	

	public int getPercentageupdateflag() {
		return percentageupdateflag;
	}

	public void setPercentageupdateflag(int percentageupdateflag) {
		this.percentageupdateflag = percentageupdateflag;
	}

	public int getAskpriceupdateflag() {
		return askpriceupdateflag;
	}

	public void setAskpriceupdateflag(int askpriceupdateflag) {
		this.askpriceupdateflag = askpriceupdateflag;
	}

	public int getAskvolumeupdateflag() {
		return askvolumeupdateflag;
	}

	public void setAskvolumeupdateflag(int askvolumeupdateflag) {
		this.askvolumeupdateflag = askvolumeupdateflag;
	}

	public int getBidpriceupdateflag() {
		return bidpriceupdateflag;
	}

	public void setBidpriceupdateflag(int bidpriceupdateflag) {
		this.bidpriceupdateflag = bidpriceupdateflag;
	}

	public int getBidvolumeupdateflag() {
		return bidvolumeupdateflag;
	}

	public void setBidvolumeupdateflag(int bidvolumeupdateflag) {
		this.bidvolumeupdateflag = bidvolumeupdateflag;
	}

	public void setOPENPRICEupdateflag(int oPENPRICEupdateflag) {
		OPENPRICEupdateflag = oPENPRICEupdateflag;
	}

	public int getClosepriceupdateflag() {
		return closepriceupdateflag;
	}

	public void setClosepriceupdateflag(int closepriceupdateflag) {
		this.closepriceupdateflag = closepriceupdateflag;
	}

	public int getLasttradepriceupdateflag() {
		return lasttradepriceupdateflag;
	}

	public void setLasttradepriceupdateflag(int lasttradepriceupdateflag) {
		this.lasttradepriceupdateflag = lasttradepriceupdateflag;
	}

	public Double getOPENPRICE() {
		return OPENPRICE;
	}

	public void setOPENPRICE(Double oPENPRICE) {
		OPENPRICE = oPENPRICE;
	}
	 

	public Double getCloseprice() {
		return closeprice;
	}

	public void setCloseprice(Double closeprice) {
		this.closeprice = closeprice;
	}

	public Double getLasttradeprice() {
		return lasttradeprice;
	}

	public void setLasttradeprice(Double lasttradeprice) {
		this.lasttradeprice = lasttradeprice;
	}

	public String getREUTER() {
		return REUTER;
	}

	public void setREUTER(String reuter) {
		this.REUTER = reuter;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getStockisin() {
		return stockisin;
	}

	public void setStockisin(String stockisin) {
		this.stockisin = stockisin;
	}

	public String getLasttradevol() {
		return lasttradevol;
	}

	public void setLasttradevol(String lasttradevol) {
		this.lasttradevol = lasttradevol;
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

	public String getUpdatesequence() {
		return updatesequence;
	}

	public void setUpdatesequence(String updatesequence) {
		this.updatesequence = updatesequence;
	}

	public String getYIELD() {
		return YIELD;
	}

	public void setYIELD(String yIELD) {
		YIELD = yIELD;
	}

	public Double getPRICE_HIGH() {
		return PRICE_HIGH;
	}

	public void setPRICE_HIGH(Double pRICE_HIGH) {
		PRICE_HIGH = pRICE_HIGH;
	}

	public Double getPRICE_LOW() {
		return PRICE_LOW;
	}

	public void setPRICE_LOW(Double pRICE_LOW) {
		PRICE_LOW = pRICE_LOW;
	}

	public Double getWK52HIGHPRICE() {
		return WK52HIGHPRICE;
	}

	public void setWK52HIGHPRICE(Double wK52HIGHPRICE) {
		WK52HIGHPRICE = wK52HIGHPRICE;
	}

	public Double getWK52LOWPRICE() {
		return WK52LOWPRICE;
	}

	public void setWK52LOWPRICE(Double wK52LOWPRICE) {
		WK52LOWPRICE = wK52LOWPRICE;
	}

	public Double getPERATIO() {
		return PERATIO;
	}

	public void setPERATIO(Double pERATIO) {
		PERATIO = pERATIO;
	}

	public Double getPRICECHANGEFROMCLOSE() {
		return PRICECHANGEFROMCLOSE;
	}

	public void setPRICECHANGEFROMCLOSE(Double pRICECHANGEFROMCLOSE) {
		PRICECHANGEFROMCLOSE = pRICECHANGEFROMCLOSE;
	}

	public Double getTODAYSTRADES() {
		return TODAYSTRADES;
	}

	public void setTODAYSTRADES(Double tODAYSTRADES) {
		TODAYSTRADES = tODAYSTRADES;
	}

	public Double getTODAYSVALUE() {
		return TODAYSVALUE;
	}

	public void setTODAYSVALUE(Double tODAYSVALUE) {
		TODAYSVALUE = tODAYSVALUE;
	}

	public Double getMARKETCAP() {
		return MARKETCAP;
	}

	public void setMARKETCAP(Double mARKETCAP) {
		MARKETCAP = mARKETCAP;
	}

	public Long getTOTALASKCOUNT() {
		return TOTALASKCOUNT;
	}

	public void setTOTALASKCOUNT(Long tOTALASKCOUNT) {
		TOTALASKCOUNT = tOTALASKCOUNT;
	}

	public Long getTOTALBIDCOUNT() {
		return TOTALBIDCOUNT;
	}

	public void setTOTALBIDCOUNT(Long tOTALBIDCOUNT) {
		TOTALBIDCOUNT = tOTALBIDCOUNT;
	}

	public int getStkorder() {
		return stkorder;
	}

	public void setStkorder(int stkorder) {
		this.stkorder = stkorder;
	}

    public long getStocktradeinid() {
		return stocktradeinid;
	}

	public void setStocktradeinid(long stocktradeinid) {
		this.stocktradeinid = stocktradeinid;
	}

	public Double getTotalBidQuantity() {
		return totalBidQuantity;
	}

	public void setTotalBidQuantity(Double totalBidQuantity) {
		this.totalBidQuantity = totalBidQuantity;
	}

	public Double getTotalAskQuantity() {
		return totalAskQuantity;
	}

	public void setTotalAskQuantity(Double totalAskQuantity) {
		this.totalAskQuantity = totalAskQuantity;
	}

	public Double getOldTotalBidQuantity() {
		return oldTotalBidQuantity;
	}

	public void setOldTotalBidQuantity(Double oldTotalBidQuantity) {
		this.oldTotalBidQuantity = oldTotalBidQuantity;
	}

	public Double getOldTotalAskQuantity() {
		return oldTotalAskQuantity;
	}

	public void setOldTotalAskQuantity(Double oldTotalAskQuantity) {
		this.oldTotalAskQuantity = oldTotalAskQuantity;
	}

	/**
	 * Returns the REUTER code read from rc, which is null if the JSON lacked it.
	 */
	@Override
	public String toString() {
		
		return this.getREUTER();
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	// Keeps the current values as the "old" ones, then takes over the new values from result
	public void copy(WatchListResult result) {
		// The snapshot comes first because overwriting from result destroys the current values;
		// without it, each old field would equal its new one. Example: askprice 10.0 and result's
		// askprice 10.5 leave oldaskprice 10.0 and askprice 10.5.
		oldaskprice = askprice;
		oldaskvolume = askvolume;
		oldbidprice = bidprice;
		oldbidvolume = bidvolume;
		oldcloseprice = closeprice;
		oldlasttradeprice = lasttradeprice;
		oldOPENPRICE = OPENPRICE;
		oldpercentage = percentage;
		oldPRICECHANGEFROMCLOSE = PRICECHANGEFROMCLOSE;
		oldTotalAskQuantity = totalAskQuantity;
		oldTotalBidQuantity = totalBidQuantity;
		
		// Every field read here is overwritten, nulls included, so a value missing from result
		// replaces a present one with null. Fields not named here (stocktradeinid, stkorder,
		// lasttradevol, YIELD, the bid and ask counts, the update flags, isOPened, isSwipedOpened)
		// keep their current values. A null result throws NullPointerException at this line, after
		// the old fields have already been replaced.
		deleted = result.isDeleted();
		FromWatchList = result.getFromWatchList();
		updatesequence = result.getUpdatesequence();
		REUTER = result.getREUTER();
		stockName = result.getStockName();
		OPENPRICE = result.getOPENPRICE();
		stockisin = result.getStockisin();
		accountid = result.getAccountid();
		PRICECHANGEFROMCLOSE = result.getPRICECHANGEFROMCLOSE();
		percentage = result.getPercentage();
		// The WK52 prices, TODAYSVALUE, PERATIO, PRICE_LOW, PRICE_HIGH and MARKETCAP are replaced
		// without saving an old value, unlike the eleven snapshotted fields.
		WK52LOWPRICE = result.getWK52LOWPRICE();
		 WK52HIGHPRICE = result.getWK52HIGHPRICE();
		 TODAYSVALUE = result.getTODAYSVALUE();
		 PERATIO = result.getPERATIO();
		 PRICE_LOW = result.getPRICE_LOW();
		 PRICE_HIGH = result.getPRICE_HIGH();
		 MARKETCAP = result.getMARKETCAP();
		 TODAYSTRADES = result.getTODAYSTRADES();
		 todaysvol = result.getTodaysvol();
		 bidvolume = result.getBidvolume();
		 bidprice = result.getBidprice();
	 	 askvolume = result.getAskvolume();
		 askprice = result.getAskprice();
		 lasttradeprice = result.getLasttradeprice();
		 maxprice = result.getMaxprice();
		 minprice = result.getMinprice();
		  closeprice = result.getCloseprice();
		 // itemChanged is copied from result, not computed by comparing old and new values, so it
		 // reflects whatever the argument carried.
		 itemChanged = result.isItemChanged();
		// These two pair with oldTotalBidQuantity and oldTotalAskQuantity, saved at the top.
		totalBidQuantity = result.getTotalBidQuantity();
		 totalAskQuantity = result.getTotalAskQuantity();
	}

	/**
	 * Static accessor for the constant; it always returns 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	 	
}
