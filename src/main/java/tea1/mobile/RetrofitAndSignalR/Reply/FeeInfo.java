/*
 * Maps one fee line of an invoice from JSON, pairing the Fee text with its numeric Value.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeInfo {

    @SerializedName("Fee")
    @Expose
    String Fee;

    /**
     * Value is boxed, so an absent Value stays null and unboxing it throws.
     */
    @SerializedName("Value")
    @Expose
    Double Value;


    public String getFee() {
        return Fee;
    }

    public void setFee(String fee) {
        Fee = fee;
    }

    public Double getValue() {
        return Value;
    }

    public void setValue(Double value) {
        Value = value;
    }
}
