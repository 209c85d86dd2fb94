/*
 * Holds buy, sell and net figures split into three groups, read from keys prefixed C1, C2 and C3.
 * These fill the fields named Egyptians, Arab and Foreigners in that order. Each group has the
 * same seven keys: buy, sell and net amounts, a percentage for each of those three, and a total.
 * Every value is kept as a String, so any arithmetic or formatting is left to the caller, and
 * toString covers only the Arab group.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable works without extra code because every field is a String. No serialVersionUID is
 * declared, so the JVM computes one from the class shape.
 */
public class ArabsForeignersResponse implements Serializable{
    /**
     * The C1 keys feed the Egyptians fields: B for buy, S for sell, then Net and Total, with a
     * Prec suffix marking the matching percentage.
     */
    @SerializedName("C1_B")
    @Expose
    String EgyptiansBuy;

    @SerializedName("C1_BPrec")
    @Expose
    String EgyptiansBuyPerc;

    @SerializedName("C1_S")
    @Expose
    String EgyptiansSell;

    @SerializedName("C1_SPrec")
    @Expose
    String EgyptiansSellPerc;

    @SerializedName("C1_Net")
    @Expose
    String EgyptiansNet;

    /**
     * The bare C1_Prec key, with no B or S before the suffix, is the one that fills the net
     * percentage.
     */
    @SerializedName("C1_Prec")
    @Expose
    String EgyptiansNetPerc;

    @SerializedName("C1_Total")
    @Expose
    String EgyptiansTotal;

    /**
     * The C2 keys follow the same suffix pattern and fill the Arab fields.
     */
    @SerializedName("C2_B")
    @Expose
    String ArabBuy;

    @SerializedName("C2_BPrec")
    @Expose
    String ArabBuyPerc;

    @SerializedName("C2_S")
    @Expose
    String ArabSell;

    @SerializedName("C2_SPrec")
    @Expose
    String ArabSellPerc;

    @SerializedName("C2_Net")
    @Expose
    String ArabNet;

    /**
     * As in the first group, C2_Prec holds the net percentage.
     */
    @SerializedName("C2_Prec")
    @Expose
    String ArabNetPerc;

    @SerializedName("C2_Total")
    @Expose
    String ArabTotal;

    /**
     * The C3 keys follow the same pattern and fill the Foreigners fields.
     */
    @SerializedName("C3_B")
    @Expose
    String ForeignersBuy;

    @SerializedName("C3_BPrec")
    @Expose
    String ForeignersBuyPerc;

    @SerializedName("C3_S")
    @Expose
    String ForeignersSell;

    @SerializedName("C3_SPrec")
    @Expose
    String ForeignersSellPerc;

    @SerializedName("C3_Net")
    @Expose
    String ForeignersNet;

    /**
     * C3_Prec maps to the net percentage of this group.
     */
    @SerializedName("C3_Prec")
    @Expose
    String ForeignersNetPerc;

    @SerializedName("C3_Total")
    @Expose
    String ForeignersTotal;

    /**
     * The getter and setter pairs below return and store the raw strings with no parsing, so a
     * missing key reaches callers as null.
     */
    public String getEgyptiansBuy() {
        return EgyptiansBuy;
    }

    public void setEgyptiansBuy(String egyptiansBuy) {
        EgyptiansBuy = egyptiansBuy;
    }

    public String getEgyptiansBuyPerc() {
        return EgyptiansBuyPerc;
    }

    public void setEgyptiansBuyPerc(String egyptiansBuyPerc) {
        EgyptiansBuyPerc = egyptiansBuyPerc;
    }

    public String getEgyptiansSell() {
        return EgyptiansSell;
    }

    public void setEgyptiansSell(String egyptiansSell) {
        EgyptiansSell = egyptiansSell;
    }

    public String getEgyptiansSellPerc() {
        return EgyptiansSellPerc;
    }

    public void setEgyptiansSellPerc(String egyptiansSellPerc) {
        EgyptiansSellPerc = egyptiansSellPerc;
    }

    public String getEgyptiansNet() {
        return EgyptiansNet;
    }

    public void setEgyptiansNet(String egyptiansNet) {
        EgyptiansNet = egyptiansNet;
    }

    public String getEgyptiansNetPerc() {
        return EgyptiansNetPerc;
    }

    public void setEgyptiansNetPerc(String egyptiansNetPerc) {
        EgyptiansNetPerc = egyptiansNetPerc;
    }

    public String getEgyptiansTotal() {
        return EgyptiansTotal;
    }

    public void setEgyptiansTotal(String egyptiansTotal) {
        EgyptiansTotal = egyptiansTotal;
    }

    public String getArabBuy() {
        return ArabBuy;
    }

    public void setArabBuy(String arabBuy) {
        ArabBuy = arabBuy;
    }

    public String getArabBuyPerc() {
        return ArabBuyPerc;
    }

    public void setArabBuyPerc(String arabBuyPerc) {
        ArabBuyPerc = arabBuyPerc;
    }

    public String getArabSell() {
        return ArabSell;
    }

    public void setArabSell(String arabSell) {
        ArabSell = arabSell;
    }

    public String getArabSellPerc() {
        return ArabSellPerc;
    }

    public void setArabSellPerc(String arabSellPerc) {
        ArabSellPerc = arabSellPerc;
    }

    public String getArabNet() {
        return ArabNet;
    }

    public void setArabNet(String arabNet) {
        ArabNet = arabNet;
    }

    public String getArabNetPerc() {
        return ArabNetPerc;
    }

    public void setArabNetPerc(String arabNetPerc) {
        ArabNetPerc = arabNetPerc;
    }

    public String getArabTotal() {
        return ArabTotal;
    }

    public void setArabTotal(String arabTotal) {
        ArabTotal = arabTotal;
    }

    public String getForeignersBuy() {
        return ForeignersBuy;
    }

    public void setForeignersBuy(String foreignersBuy) {
        ForeignersBuy = foreignersBuy;
    }

    public String getForeignersBuyPerc() {
        return ForeignersBuyPerc;
    }

    public void setForeignersBuyPerc(String foreignersBuyPerc) {
        ForeignersBuyPerc = foreignersBuyPerc;
    }

    public String getForeignersSell() {
        return ForeignersSell;
    }

    public void setForeignersSell(String foreignersSell) {
        ForeignersSell = foreignersSell;
    }

    public String getForeignersSellPerc() {
        return ForeignersSellPerc;
    }

    public void setForeignersSellPerc(String foreignersSellPerc) {
        ForeignersSellPerc = foreignersSellPerc;
    }

    public String getForeignersNet() {
        return ForeignersNet;
    }

    public void setForeignersNet(String foreignersNet) {
        ForeignersNet = foreignersNet;
    }

    public String getForeignersNetPerc() {
        return ForeignersNetPerc;
    }

    public void setForeignersNetPerc(String foreignersNetPerc) {
        ForeignersNetPerc = foreignersNetPerc;
    }

    public String getForeignersTotal() {
        return ForeignersTotal;
    }

    public void setForeignersTotal(String foreignersTotal) {
        ForeignersTotal = foreignersTotal;
    }


    /**
     * Joins the Arab buy, sell, total and net values with single spaces in that order, leaving out
     * the percentage fields and the other two groups. A null value prints as the word null. For
     * example, buy 10, sell 4, total 14 and net 6 give "10 4 14 6".
     */
    @Override
    public String toString() {
        return getArabBuy()+" "+getArabSell()+" "+getArabTotal()+" "+getArabNet();
    }
}
