package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One choice of an alert lookup list: the key is sent, the value is shown.
 */
public class KeyValueClass {

    @SerializedName("Key")
    @Expose
    String key;

    @SerializedName("Value")
    @Expose
    String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value, as list adapters show it.
     */
    @Override
    public String toString() {
        // Used as the shown label, and null when the reply lacks Value.
        return value;
    }
}
