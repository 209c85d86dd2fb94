/*
 * Gathers two lists of KeyValueClass entries read from the "Fields" and "Operations" keys.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlertLookUpResponse {

    /**
     * Either list stays null when its key is missing, and the setters store the given list
     * reference as is.
     */
    @SerializedName("Fields")
    @Expose
    List<KeyValueClass> fields;

    @SerializedName("Operations")
    @Expose
    List<KeyValueClass> operations;


    public List<KeyValueClass> getFields() {
        return fields;
    }

    public void setFields(List<KeyValueClass> fields) {
        this.fields = fields;
    }

    public List<KeyValueClass> getOperations() {
        return operations;
    }

    public void setOperations(List<KeyValueClass> operations) {
        this.operations = operations;
    }
}
