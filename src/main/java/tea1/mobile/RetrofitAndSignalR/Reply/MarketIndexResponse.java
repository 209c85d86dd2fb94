/*
 * Carries one market index quote parsed from JSON by Gson (symbol, value, difference, percentage).
 * It also holds client-side fields for a changed flag, a display order and the previous numbers,
 * which are only stored and read through accessors.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarketIndexResponse {

    @Expose
    @SerializedName("Symbol")
    String SYMBOL;
    @Expose
    @SerializedName("Value")
    Double VAL;
    boolean isChanged = false;
    int order;
    @Expose
    @SerializedName("Differnce")
    Double DIFF;
    @Expose
    @SerializedName("Percentage")
    Double PERCENTAGE;

    /**
     * Boxed Doubles stay null until set; unboxing a null one into a double throws
     * NullPointerException.
     */
    Double prevVAL, prevDIFF, prevPERCENTAGE;

    public String getSYMBOL() {
        return SYMBOL;
    }

    public void setSYMBOL(String SYMBOL) {
        this.SYMBOL = SYMBOL;
    }

    public Double getVAL() {
        return VAL;
    }

    public void setVAL(Double VAL) {
        this.VAL = VAL;
    }


    public Double getDIFF() {
        return DIFF;
    }

    public void setDIFF(Double DIFF) {
        this.DIFF = DIFF;
    }

    public Double getPERCENTAGE() {
        return PERCENTAGE;
    }

    public void setPERCENTAGE(Double PERCENTAGE) {
        this.PERCENTAGE = PERCENTAGE;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Double getPrevVAL() {
        return prevVAL;
    }

    public void setPrevVAL(Double prevVAL) {
        this.prevVAL = prevVAL;
    }

    public Double getPrevDIFF() {
        return prevDIFF;
    }

    public void setPrevDIFF(Double prevDIFF) {
        this.prevDIFF = prevDIFF;
    }

    public Double getPrevPERCENTAGE() {
        return prevPERCENTAGE;
    }

    public void setPrevPERCENTAGE(Double prevPERCENTAGE) {
        this.prevPERCENTAGE = prevPERCENTAGE;
    }

    @Override
    public String toString() {
        return "symbol: " + SYMBOL + ", value: " + VAL;
    }
}
