/*
 * Maps one intraday record from JSON: Close as text, QTY and SER as longs, and T as text.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IntradayResponse   {

    @SerializedName("Close")
    @Expose
    String close;

    /**
     * QTY and SER are longs, so absent keys read as 0, not null.
     */
    @SerializedName("QTY")
    @Expose
    long qty;

    @SerializedName("SER")
    @Expose
    long ser;

    @SerializedName("T")
    @Expose
    String t;


    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public long getQty() {
        return qty;
    }

    public void setQty(long qty) {
        this.qty = qty;
    }

    public long getSer() {
        return ser;
    }

    public void setSer(long ser) {
        this.ser = ser;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    /**
     * Leaves out SER; a record with Close "12.5", QTY 300 and T "t1" prints "Close: 12.5, QTY:
     * 300, T: t1".
     */
    @Override
    public String toString() {
        return "Close: " + close +
                ", QTY: " + qty +
                ", T: " + t;
    }
}
