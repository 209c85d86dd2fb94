/*
 * Holds one stock's identity, prices and trading figures as a plain bean. Fields marked @Expose
 * with @SerializedName take their values from the given JSON keys when Gson is built to honour
 * @Expose. The other fields have no annotation and change only through setters or direct access
 * from this package. The class implements Serializable, so an instance can go through Java
 * serialization as long as its field values can. Most getters and setters are plain pass-throughs.
 * The exception is the getPercentage/setPercentage pair, which shares a field with the
 * percentchangefromclose accessors.
 */
package tea1.mobile.TeaUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StockInfo implements Serializable {

    /**
     * The JSON key "StockName" fills this field, and toString prints it first.
     */
    @Expose
    @SerializedName("StockName")
    private String StockName;
    @Expose
    @SerializedName("ReuterCode")
    private String ReuterCode;
    @Expose
    @SerializedName("ISINCode")
    private String ISINCODE;
    /**
     * The int ids stay 0 when their JSON key is absent, because Gson leaves primitives at their
     * default.
     */
    @Expose
    @SerializedName("StockId")
    private int STOCKID;
    @Expose
    @SerializedName("StockTradeId")
    private int STOCKTRADEID;
    @Expose
    @SerializedName("StockExchangeId")
    private int STOCKEXCHANGEID;
    /**
     * Unlike the other keys this one is lowercase, and Gson matches names case-sensitively, so a
     * "StockTradeInId" key would leave this field null.
     */
    @Expose
    @SerializedName("stocktradeinid")
    private String STOCKTRADEINID;
    @Expose
    @SerializedName("CurrencyId")
    private int CURRENCYID;
    /**
     * The min/max, change, ask/bid and volume values below are kept as strings with no JSON
     * mapping, so they are filled only by setters or package code.
     */
    String minprice;
    String maxprice;

    String pricechangefromclose;
    String totalaskvolume;
    String totalbidvolume;

    String yestclose;
    String todaysvol;
    String lastmodtime;
    String askprice;
    String bidprice;
    String lasttradevol;

    /**
     * There is no setter for price, so it comes from the "Price" key or from code in this package
     * writing the package-private field.
     */
    @Expose
    @SerializedName("Price")
    Double price;
    @Expose
    @SerializedName("LastPrice")
    Double lasttradeprice;
    @Expose
    @SerializedName("ClosePrice")
    Double closeprice;
    @Expose
    @SerializedName("CurrencySymbol")
    private String CurrencySymbol;
    Double percentage;
    @Expose
    @SerializedName("MaxSameDayQty")
    private int MAXSDQTY;
    /**
     * These boolean flags default to false when their keys are missing from the JSON.
     */
    @Expose
    @SerializedName("SameDayStock")
    private boolean SDSTOCK;
    @Expose
    @SerializedName("MarginStock")
    private boolean MARGINSTOCK;
    @Expose
    @SerializedName("OtcStock")
    private boolean OTC_STOCK;
    @Expose
    @SerializedName("Quota")
    private int QUOTA;
    /**
     * This field has no JSON annotation, so it is set only through setISSUENUMBER.
     */
    private int ISSUENUMBER;

    /**
     * The boxed Double fields are null until set, and unboxing one into a double throws
     * NullPointerException.
     */
    Double TODAYSTRADES;
    Double askvolume, bidvolume;
    Double WK52HIGHPRICE;
    Double WK52LOWPRICE;
    Double OPENPRICE;
    Double percentchangefromclose;
    Double PERATIO, MARKETCAP, TODAYSVALUE, PRICE_HIGH, PRICE_LOW;
    Double TOTALBIDCOUNT, TOTALASKCOUNT;
    /**
     * Stays false until setHasPricing(true) is called.
     */
    private boolean hasPricing;

    /**
     * Gson can build an instance through this no-argument constructor before it fills the
     * annotated fields.
     */
    public StockInfo() {

    }

    public Double getPrice() {
        return price;
    }

    public String getLasttradevol() {
        return lasttradevol;
    }

    public void setLasttradevol(String lasttradevol) {
        this.lasttradevol = lasttradevol;
    }

    public void setTodaysvol(String todaysvol) {
        this.todaysvol = todaysvol;
    }

    public String getSTOCKTRADEINID() {
        return STOCKTRADEINID;
    }

    public void setSTOCKTRADEINID(String STOCKTRADEINID) {
        this.STOCKTRADEINID = STOCKTRADEINID;
    }

    public boolean isHasPricing() {
        return hasPricing;
    }

    public void setHasPricing(boolean hasPricing) {
        this.hasPricing = hasPricing;
    }

    public Double getOPENPRICE() {
        return OPENPRICE;
    }

    public void setOPENPRICE(Double OPENPRICE) {
        this.OPENPRICE = OPENPRICE;
    }

    public Double getCloseprice() {
        return closeprice;
    }

    public void setCloseprice(Double closeprice) {
        this.closeprice = closeprice;
    }

    /**
     * Reads percentchangefromclose rather than the percentage field, so setPercentage(2.5)
     * followed by getPercentchangefromclose() returns 2.5.
     */
    public Double getPercentage() {
        return percentchangefromclose;
    }

    public void setPercentage(Double percentage) {
        this.percentchangefromclose = percentage;
    }

    public Double getTODAYSTRADES() {
        return TODAYSTRADES;
    }

    public void setTODAYSTRADES(Double TODAYSTRADES) {
        this.TODAYSTRADES = TODAYSTRADES;
    }

    public Double getPRICE_HIGH() {
        return PRICE_HIGH;
    }

    public void setPRICE_HIGH(Double PRICE_HIGH) {
        this.PRICE_HIGH = PRICE_HIGH;
    }

    public Double getPRICE_LOW() {
        return PRICE_LOW;
    }

    public void setPRICE_LOW(Double PRICE_LOW) {
        this.PRICE_LOW = PRICE_LOW;
    }

    public Double getWK52HIGHPRICE() {
        return WK52HIGHPRICE;
    }

    public void setWK52HIGHPRICE(Double WK52HIGHPRICE) {
        this.WK52HIGHPRICE = WK52HIGHPRICE;
    }

    public Double getWK52LOWPRICE() {
        return WK52LOWPRICE;
    }

    public void setWK52LOWPRICE(Double WK52LOWPRICE) {
        this.WK52LOWPRICE = WK52LOWPRICE;
    }

    public Double getPERATIO() {
        return PERATIO;
    }

    public void setPERATIO(Double PERATIO) {
        this.PERATIO = PERATIO;
    }

    public Double getAskvolume() {
        return askvolume;
    }

    public void setAskvolume(Double askvolume) {
        this.askvolume = askvolume;
    }

    public Double getBidvolume() {
        return bidvolume;
    }

    public void setBidvolume(Double bidvolume) {
        this.bidvolume = bidvolume;
    }

    public Double getTOTALBIDCOUNT() {
        return TOTALBIDCOUNT;
    }

    public void setTOTALBIDCOUNT(Double TOTALBIDCOUNT) {
        this.TOTALBIDCOUNT = TOTALBIDCOUNT;
    }

    public Double getTOTALASKCOUNT() {
        return TOTALASKCOUNT;
    }

    public void setTOTALASKCOUNT(Double TOTALASKCOUNT) {
        this.TOTALASKCOUNT = TOTALASKCOUNT;
    }

    public Double getTODAYSVALUE() {
        return TODAYSVALUE;
    }

    public void setTODAYSVALUE(Double TODAYSVALUE) {
        this.TODAYSVALUE = TODAYSVALUE;
    }

    public Double getMARKETCAP() {
        return MARKETCAP;
    }

    public void setMARKETCAP(Double MARKETCAP) {
        this.MARKETCAP = MARKETCAP;
    }

    public int getSTOCKTRADEID() {
        return STOCKTRADEID;
    }

    public void setSTOCKTRADEID(int STOCKTRADEID) {
        this.STOCKTRADEID = STOCKTRADEID;
    }

    public int getSTOCKID() {
        return STOCKID;
    }

    public void setSTOCKID(int STOCKID) {
        this.STOCKID = STOCKID;
    }

    public int getSTOCKEXCHANGEID() {
        return STOCKEXCHANGEID;
    }

    public void setSTOCKEXCHANGEID(int STOCKEXCHANGEID) {
        this.STOCKEXCHANGEID = STOCKEXCHANGEID;
    }

    public int getISSUENUMBER() {
        return ISSUENUMBER;
    }

    public void setISSUENUMBER(int ISSUENUMBER) {
        this.ISSUENUMBER = ISSUENUMBER;
    }

    public String getISINCODE() {
        return ISINCODE;
    }

    public void setISINCODE(String ISINCODE) {
        this.ISINCODE = ISINCODE;
    }

    public int getQUOTA() {
        return QUOTA;
    }

    public void setQUOTA(int quota) {
        this.QUOTA = quota;
    }

    public Double getLasttradeprice() {
        return lasttradeprice;
    }

    public void setLasttradeprice(Double lasttradeprice) {
        this.lasttradeprice = lasttradeprice;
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

    /**
     * This string is kept apart from the Double percentchangefromclose, and neither one is derived
     * from the other.
     */
    public String getPricechangefromclose() {
        return pricechangefromclose;
    }

    public void setPricechangefromclose(String pricechangefromclose) {
        this.pricechangefromclose = pricechangefromclose;
    }

    public Double getPercentchangefromclose() {
        return percentchangefromclose;
    }

    public void setPercentchangefromclose(Double percentchangefromclose) {
        this.percentchangefromclose = percentchangefromclose;
    }

    public String getTodaysvol() {
        return todaysvol;
    }

    public String getStockName() {
        return StockName;
    }

    public void setStockName(String stockName) {
        StockName = stockName;
    }

    public String getReuterCode() {
        return ReuterCode;
    }

    public void setReuterCode(String reuterCode) {
        ReuterCode = reuterCode;
    }

    @Override
    public String toString() {
        // For name "Alpha" and code "ALP" this gives "Alpha (ALP)". An unset name becomes the text
        // "null" through string concatenation.
        return getStockName() + " (" + getReuterCode() + ")";
    }

    public int getCURRENCYID() {
        return CURRENCYID;
    }

    public void setCURRENCYID(int CURRENCYID) {
        this.CURRENCYID = CURRENCYID;
    }
}
