/*
 * Holds one price and quantity pair from the "Pr" and "Qt" keys, plus two int flags that start at
 * 0 and change only through their setters.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AskBidOrderInfo implements Serializable {

    /**
     * The price is kept as a String while the quantity is a long, so a missing "Qt" reads as 0
     * rather than null.
     */
    @SerializedName("Pr")
    @Expose
    String Pr;

    @SerializedName("Qt")
    @Expose
    long Qt;
    int priceFlag = 0;
    int quantityFlag = 0;

    public String getPr() {
        return Pr;
    }

    public void setPr(String pr) {
        this.Pr = pr;
    }

    public long getQt() {
        return Qt;
    }

    public void setQt(long qt) {
        this.Qt = qt;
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
}
