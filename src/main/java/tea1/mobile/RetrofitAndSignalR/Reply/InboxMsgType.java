/*
 * Maps an inbox message type from JSON as a Symbol and a Name.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InboxMsgType {

    @SerializedName("Symbol")
    @Expose
    String Symbol;

    @SerializedName("Name")
    @Expose
    String Name;

    public String getSymbol() {
        return Symbol;
    }

    public void setSymbol(String symbol) {
        Symbol = symbol;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns Name alone, so text rendering through toString shows the name and yields null when
     * Name is missing.
     */
    @Override
    public String toString() {
        return getName();
    }
}
