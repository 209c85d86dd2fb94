/*
 * Maps one market depth row from the JSON keys Ct, Value, Qt and Pr, and adds four int flags that
 * are not tied to named keys and start at 0. Each value has a plain getter and setter.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarketDepth implements Serializable {

    /**
     * Ct is a double while Qt is a long, so a fractional Qt in the JSON fails to parse.
     */
    @SerializedName("Ct")
    @Expose
    double Ct;

    @SerializedName("Value")
    @Expose
    double Value;

    @SerializedName("Qt")
    @Expose
    long Qt;

    @SerializedName("Pr")
    @Expose
    double Pr;

    int countflag = 0;
    int quantityFlag = 0;
    int priceFlag = 0;
    int valueFlag = 0;

    public double getCt() {
        return Ct;
    }

    public void setCt(double ct) {
        Ct = ct;
    }

    public double getValue() {
        return Value;
    }

    public void setValue(double value) {
        Value = value;
    }

    public long getQt() {
        return Qt;
    }

    public void setQt(long qt) {
        Qt = qt;
    }

    public double getPr() {
        return Pr;
    }

    public void setPr(double pr) {
        Pr = pr;
    }

    public int getCountflag() {
        return countflag;
    }

    public void setCountflag(int countflag) {
        this.countflag = countflag;
    }

    public int getQuantityFlag() {
        return quantityFlag;
    }

    public void setQuantityFlag(int quantityFlag) {
        this.quantityFlag = quantityFlag;
    }

    public int getPriceFlag() {
        return priceFlag;
    }

    public void setPriceFlag(int priceFlag) {
        this.priceFlag = priceFlag;
    }

    public int getValueFlag() {
        return valueFlag;
    }

    public void setValueFlag(int valueFlag) {
        this.valueFlag = valueFlag;
    }
}
