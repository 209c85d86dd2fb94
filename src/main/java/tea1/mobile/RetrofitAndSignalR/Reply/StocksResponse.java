/*
 * Carries one numeric Stocks value, read and written through a getter and setter.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

public class StocksResponse {
    double Stocks;

    public double getStocks() {
        return Stocks;
    }

    public void setStocks(double stocks) {
        Stocks = stocks;
    }
}
