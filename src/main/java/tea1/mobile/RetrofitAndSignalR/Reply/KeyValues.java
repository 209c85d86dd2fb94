/*
 * Maps one key entry from JSON: a numeric KeyId plus KeySymbol and KeyValue strings.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyValues {

    /**
     * The JSON KeyId lands in the field named key, read by getKey; an absent KeyId leaves it at 0.
     */
    @SerializedName("KeyId")
    @Expose
    int key;

    @SerializedName("KeySymbol")
    @Expose
    String KeySymbol;

    @SerializedName("KeyValue")
    @Expose
    String KeyValue;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getKeySymbol() {
        return KeySymbol;
    }

    public void setKeySymbol(String keySymbol) {
        KeySymbol = keySymbol;
    }

    public String getKeyValue() {
        return KeyValue;
    }

    public void setKeyValue(String keyValue) {
        KeyValue = keyValue;
    }
}
