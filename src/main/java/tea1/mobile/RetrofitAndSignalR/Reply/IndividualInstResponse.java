/*
 * Maps one JSON object of buy, sell, net and total figures, split into keys prefixed R_ and keys
 * prefixed C_, onto fields named Individual and Institution. Every value is kept as a String, so
 * callers parse the numbers themselves. Each field has a plain getter and setter, and toString
 * joins four of the C_ values.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IndividualInstResponse implements Serializable {


    /**
     * The R_ keys fill the Individual fields and the C_ keys fill the Institution fields; the JSON
     * uses Prec where the field names use Perc.
     */
    @SerializedName("R_S")
    @Expose
    String IndividualSell;

    @SerializedName("R_SPrec")
    @Expose
    String IndividualSellPerc;


    @SerializedName("R_Net")
    @Expose
    String IndividualNet;

    /**
     * R_Prec has no Net in its key yet fills IndividualNetPerc; renaming the field is harmless,
     * but the key string must stay as the server sends it.
     */
    @SerializedName("R_Prec")
    @Expose
    String IndividualNetPerc;

    @SerializedName("R_Total")
    @Expose
    String IndividualTotal;

    /**
     * Gson accepts both JSON strings and JSON numbers for these String fields, keeping a number's
     * text as it appears.
     */
    @SerializedName("C_B")
    @Expose
    String InstitutionBuy;

    @SerializedName("C_BPrec")
    @Expose
    String InstitutionBuyPerc;


    @SerializedName("C_S")
    @Expose
    String InstitutionSell;

    @SerializedName("C_SPrec")
    @Expose
    String InstitutionSellPerc;


    @SerializedName("C_Net")
    @Expose
    String InstitutionNet;

    /**
     * In the same way, C_Prec fills InstitutionNetPerc.
     */
    @SerializedName("C_Prec")
    @Expose
    String InstitutionNetPerc;

    @SerializedName("C_Total")
    @Expose
    String InstitutionTotal;

    public String getInstitutionBuy() {
        return InstitutionBuy;
    }

    /**
     * These two fields are declared after a getter, but Gson maps fields by reflection, so their
     * position changes nothing about parsing.
     */
    @SerializedName("R_B")
    @Expose
    String IndividualBuy;

    @SerializedName("R_BPrec")
    @Expose
    String IndividualBuyPerc;

    public void setInstitutionBuy(String institutionBuy) {
        InstitutionBuy = institutionBuy;
    }

    public String getInstitutionBuyPerc() {
        return InstitutionBuyPerc;
    }

    public void setInstitutionBuyPerc(String institutionBuyPerc) {
        InstitutionBuyPerc = institutionBuyPerc;
    }

    public String getInstitutionSell() {
        return InstitutionSell;
    }

    public void setInstitutionSell(String institutionSell) {
        InstitutionSell = institutionSell;
    }

    public String getInstitutionSellPerc() {
        return InstitutionSellPerc;
    }

    public void setInstitutionSellPerc(String institutionSellPerc) {
        InstitutionSellPerc = institutionSellPerc;
    }

    public String getInstitutionNet() {
        return InstitutionNet;
    }

    public void setInstitutionNet(String institutionNet) {
        InstitutionNet = institutionNet;
    }

    public String getInstitutionNetPerc() {
        return InstitutionNetPerc;
    }

    public void setInstitutionNetPerc(String institutionNetPerc) {
        InstitutionNetPerc = institutionNetPerc;
    }

    public String getInstitutionTotal() {
        return InstitutionTotal;
    }

    public void setInstitutionTotal(String institutionTotal) {
        InstitutionTotal = institutionTotal;
    }

    public String getIndividualBuy() {
        return IndividualBuy;
    }

    public void setIndividualBuy(String individualBuy) {
        IndividualBuy = individualBuy;
    }

    public String getIndividualBuyPerc() {
        return IndividualBuyPerc;
    }

    public void setIndividualBuyPerc(String individualBuyPerc) {
        IndividualBuyPerc = individualBuyPerc;
    }

    public String getIndividualSell() {
        return IndividualSell;
    }

    public void setIndividualSell(String individualSell) {
        IndividualSell = individualSell;
    }

    public String getIndividualSellPerc() {
        return IndividualSellPerc;
    }

    public void setIndividualSellPerc(String individualSellPerc) {
        IndividualSellPerc = individualSellPerc;
    }

    public String getIndividualNet() {
        return IndividualNet;
    }

    public void setIndividualNet(String individualNet) {
        IndividualNet = individualNet;
    }

    public String getIndividualNetPerc() {
        return IndividualNetPerc;
    }

    public void setIndividualNetPerc(String individualNetPerc) {
        IndividualNetPerc = individualNetPerc;
    }

    public String getIndividualTotal() {
        return IndividualTotal;
    }

    public void setIndividualTotal(String individualTotal) {
        IndividualTotal = individualTotal;
    }

    /**
     * Joins the C_ group's buy, sell, total and net with single spaces, in that order; for values
     * "10", "4", "14" and "6" it returns "10 4 14 6", and a missing value appears as the text
     * null.
     */
    @Override
    public String toString() {
        return getInstitutionBuy() + " " + getInstitutionSell() + " " + getInstitutionTotal() + " " + getInstitutionNet();
    }
}
