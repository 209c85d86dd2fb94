/*
 * Maps one chart point from the JSON keys T and V, with T kept as raw text.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EGXChartResponse {
    @SerializedName("T")
    @Expose
    String T;

    @SerializedName("V")
    @Expose
    Double V;


    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public Double getV() {
        return V;
    }

    public void setV(Double v) {
        V = v;
    }

    /**
     * V is a boxed Double, so a point whose V key was absent prints V as null.
     */
    @Override
    public String toString() {
        return "T: " + T +
                ", V: " + V;
    }
}
