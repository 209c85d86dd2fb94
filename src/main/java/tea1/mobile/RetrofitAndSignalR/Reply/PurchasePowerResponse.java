/*
 * Holds purchase power and the available amount as doubles. Having no SerializedName, they match
 * JSON keys equal to the field names under Gson's default naming, and having no Expose, a Gson
 * instance that excludes unexposed fields skips both.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

public class PurchasePowerResponse {

    double PurchasePower;

    public double getPurchasePower() {
        return PurchasePower;
    }

    public void setPurchasePower(double purchasePower) {
        PurchasePower = purchasePower;
    }

    public double getAvailable() {
        return Available;
    }

    public void setAvailable(double available) {
        Available = available;
    }

    double Available;
}
