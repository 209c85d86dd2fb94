/*
 * Pairs a stock code with a path, sent as StockCode and Path. The constructor fills both through
 * the setters.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileBodyForStock {

    @Expose
    @SerializedName("StockCode")
    String StockISIN;

    @Expose
    @SerializedName("Path")
    String CurrentPath;

    public FileBodyForStock(String stockISIN,String path) {
        setStockISIN(stockISIN);
        setCurrentPath(path);
    }

    public String getCurrentPath() {
        return CurrentPath;
    }

    public void setCurrentPath(String currentPath) {
        CurrentPath = currentPath;
    }

    public String getStockISIN() {
        return StockISIN;
    }

    public void setStockISIN(String stockISIN) {
        StockISIN = stockISIN;
    }

    @Override
    public String toString() {

            // Joins code and path with a comma: code ABC and path /a give ABC,/a. A null part
            // prints as the text null.
            return getStockISIN()+","+getCurrentPath();
    }
}
