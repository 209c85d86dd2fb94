/*
 * Holds a condition id, name and symbol read from JSON. It is Serializable because its fields are
 * an int and Strings.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConditionTypeResponse implements Serializable{

    @SerializedName("ConditionId")
    @Expose
    int ConditionId;

    @SerializedName("ConditionName")
    @Expose
    String ConditionName;

    @SerializedName("Symbol")
    @Expose
    String Symbol;

    public int getConditionId() {
        return ConditionId;
    }

    public void setConditionId(int conditionId) {
        ConditionId = conditionId;
    }

    public String getConditionName() {
        return ConditionName;
    }

    public void setConditionName(String conditionName) {
        ConditionName = conditionName;
    }

    public String getSymbol() {
        return Symbol;
    }

    public void setSymbol(String symbol) {
        Symbol = symbol;
    }

    /**
     * Returns only the name, so any code printing this object shows just the condition name, and a
     * missing name makes toString return null.
     */
    @Override
    public String toString() {
        return ConditionName ;
    }
}
