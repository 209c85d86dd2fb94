/*
 * Holds a count, price and quantity from the "Ct", "Pr" and "Qt" keys, plus three int flags that
 * have no keys and start at 0. Equality looks only at the three keyed values.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AskBidPriceInfo implements Serializable {

    @SerializedName("Ct")
    @Expose
    long Ct;

    @SerializedName("Pr")
    @Expose
    String Pr;
    @SerializedName("Qt")
    @Expose
    long Qt;

    int countflag =0;
    int priceFlag = 0;
    int quantityFlag = 0;

    public long getCt() {
        return Ct;
    }

    public void setCt(long ct) {
        Ct = ct;
    }

    public String getPr() {
        return Pr;
    }

    public void setPr(String pr) {
        Pr = pr;
    }

    public long getQt() {
        return Qt;
    }

    public void setQt(long qt) {
        Qt = qt;
    }

    public int getCountflag() {
        return countflag;
    }

    public void setCountflag(int countflag) {
        this.countflag = countflag;
    }

    public int getPriceFlag() {
        return priceFlag;
    }

    public void setPriceFlag(int priceFlag) {
        this.priceFlag = priceFlag;
    }

    public int getQuantityFlag() {
        return quantityFlag;
    }

    public void setQuantityFlag(int quantityFlag) {
        this.quantityFlag = quantityFlag;
    }

    /**
     * Two objects are equal when count and quantity match and the price strings are equal,
     * whatever their flags hold. For example, 3, "10.5", 200 with price flag 1 equals 3, "10.5",
     * 200 with price flag 0. A null price on this side throws NullPointerException, and any
     * argument that is not an AskBidPriceInfo, null included, yields false.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof AskBidPriceInfo) {
            AskBidPriceInfo obj =(AskBidPriceInfo) object;
            if (this.getCt() == obj.getCt() &&
                    this.getPr().equals(obj.getPr()) &&
                    this.getQt() == obj.getQt())
                return true;
        }
        return false;
    }
}
