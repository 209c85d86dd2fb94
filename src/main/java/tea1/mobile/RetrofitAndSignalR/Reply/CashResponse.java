/*
 * Holds a cash amount and a loan amount as plain doubles, both 0 until set.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

public class CashResponse {

    double Cash;
    double Loan;

    public double getCash() {
        return Cash;
    }

    public void setCash(double cash) {
        Cash = cash;
    }

    public double getLoan() {
        return Loan;
    }

    public void setLoan(double loan) {
        Loan = loan;
    }
}
