/*
 * Holds the four strings of one alert rule: a field, an operator, a value and an ISIN. Each has a
 * getter and a setter and nothing more.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddAlertBody {
    @Expose
    @SerializedName("Alert_Field")
    String Alert_Field;
    @Expose
    @SerializedName("Alert_opr")
    String Alert_opr;
    @Expose
    @SerializedName("Alert_Value")
    String Alert_Value;
    @Expose
    @SerializedName("ISIN")
    String ISIN;


    public String getAlert_Field() {
        return Alert_Field;
    }

    public void setAlert_Field(String alert_Field) {
        Alert_Field = alert_Field;
    }

    public String getAlert_opr() {
        return Alert_opr;
    }

    public void setAlert_opr(String alert_opr) {
        Alert_opr = alert_opr;
    }

    public String getAlert_Value() {
        return Alert_Value;
    }

    public void setAlert_Value(String alert_Value) {
        Alert_Value = alert_Value;
    }

    public String getISIN() {
        return ISIN;
    }

    public void setISIN(String iSIN) {
        ISIN = iSIN;
    }
}
