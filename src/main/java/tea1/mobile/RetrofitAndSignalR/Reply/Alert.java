/*
 * Maps one alert record from JSON through Gson annotations, each annotated field tied to the key
 * named in its @SerializedName. It also keeps one local flag that has no key.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Alert {


    @SerializedName("Alert_id")
    @Expose
    int alertId;

    @SerializedName("Alert_Field")
    @Expose
    String alertField;

    @SerializedName("Alert_opr")
    @Expose
    String alertOpr;

    @SerializedName("Alert_Value")
    @Expose
    String alertValue;


    @SerializedName("ISIN")
    @Expose
    String isin;

    @SerializedName("StockName")
    @Expose
    String stockName;

    @SerializedName("IsValid")
    @Expose
    boolean isValid;
    boolean isSwipedOpened = false;

    public boolean isSwipedOpened() {
        return isSwipedOpened;
    }
    public void setSwipedOpened(boolean swipedOpened) {
        isSwipedOpened = swipedOpened;
    }
    public int getAlertId() {
        return alertId;
    }

    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public String getAlertField() {
        return alertField;
    }

    public void setAlertField(String alertField) {
        this.alertField = alertField;
    }

    public String getAlertOpr() {
        return alertOpr;
    }

    public void setAlertOpr(String alertOpr) {
        this.alertOpr = alertOpr;
    }

    public String getAlertValue() {
        return alertValue;
    }

    public void setAlertValue(String alertValue) {
        this.alertValue = alertValue;
    }


    public String getIsin() {
        return isin;
    }

    public void setIsin(String isin) {
        this.isin = isin;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
}
