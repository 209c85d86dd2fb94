/*
 * Holds an account's balance figures as plain doubles, plus two nested detail objects: one for
 * margin and one for short positions. Values arrive through setters or field access and are read
 * back unchanged. The exception is getTotal, which adds cash and stocks on each call. Margin
 * exposes public fields with getters only, while ShortObject keeps package-private fields behind a
 * getter and setter for each field.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

public class AccountResponse {

    double Cash;
    double Stocks;
    double PurchasePower;
    double Loan;
    double Available;
    /**
     * Both detail references start null and stay null until set, so callers must check them before
     * reading margin or short values.
     */
    Margin MarginDetails;
    ShortObject ShortDetails;

    public double getCash() {
        return Cash;
    }

    public void setCash(double cash) {
        Cash = cash;
    }

    public double getStocks() {
        return Stocks;
    }

    public void setStocks(double stocks) {
        Stocks = stocks;
    }

    public double getPurchasePower() {
        return PurchasePower;
    }

    public void setPurchasePower(double purchasePower) {
        PurchasePower = purchasePower;
    }

    public double getLoan() {
        return Loan;
    }

    public void setLoan(double loan) {
        Loan = loan;
    }

    public double getAvailable() {
        return Available;
    }

    public void setAvailable(double available) {
        Available = available;
    }

    public Margin getMarginDetails() {
        return MarginDetails;
    }

    public void setMarginDetails(Margin marginDetails) {
        MarginDetails = marginDetails;
    }

    /**
     * Computed fresh from the two getters and never stored. For example, cash 1000 and stocks 2500
     * give 3500; loan, available and purchase power play no part.
     */
    public double getTotal() {
        return getCash() + getStocks();
    }

    public ShortObject getShortDetails() {
        return ShortDetails;
    }

    public void setShortDetails(ShortObject shortDetails) {
        ShortDetails = shortDetails;
    }



    /**
     * A non-static inner class, so each instance holds a reference to an enclosing AccountResponse
     * and cannot be created with new outside one.
     */
    public class Margin {

        /**
         * The account id is a double here, while ShortObject stores its account id as a long.
         */
        public double AccountId;
        public double CashToCover;
        public double SellToCover;
        public double CallPercentage;
        public double SellPercentage;
        public double InitPercentage;

        public double getAccountId() {
            return AccountId;
        }

        public double getSellToCover() {
            return SellToCover;
        }

        public double getCashToCover() {
            return CashToCover;
        }

        /**
         * These two sequences are package-private and have no accessors, so code outside the
         * package cannot read them.
         */
        int CashSequence;
        int StockSequence;
        public double Percentage;


        public double getPercentage() {
            return Percentage;}

        public double getCallPercentage() {
        return CallPercentage;
    }

        public double getSellPercentage() {
        return SellPercentage;
    }


        public double getInitPercentage() {
        return InitPercentage;
    }



    }

    /**
     * Also a non-static inner class, but unlike Margin its fields are package-private, so outside
     * code goes through the getter and setter pairs below.
     */
    public class ShortObject {
        long AccountId;
        double BuyToCover;
        double Collateral;
        double Percentage;
        double CallPercentage;
        double BuyPercentage;
        double InitPercentage;
        /**
         * The cash and stock sequences are longs here but ints in Margin.
         */
        long CashSequence;
        long StockSequence;

        public long getAccountId() {
            return AccountId;
        }

        public void setAccountId(long accountId) {
            AccountId = accountId;
        }

        public double getBuyToCover() {
            return BuyToCover;
        }

        public void setBuyToCover(double buyToCover) {
            BuyToCover = buyToCover;
        }

        public double getCollateral() {
            return Collateral;
        }

        public void setCollateral(double collateral) {
            Collateral = collateral;
        }

        public double getPercentage() {
            return Percentage;
        }

        public void setPercentage(double percentage) {
            Percentage = percentage;
        }

        public double getCallPercentage() {
            return CallPercentage;
        }

        public void setCallPercentage(double callPercentage) {
            CallPercentage = callPercentage;
        }

        public double getBuyPercentage() {
            return BuyPercentage;
        }

        public void setBuyPercentage(double buyPercentage) {
            BuyPercentage = buyPercentage;
        }

        public double getInitPercentage() {
            return InitPercentage;
        }

        public void setInitPercentage(double initPercentage) {
            InitPercentage = initPercentage;
        }

        public long getCashSequence() {
            return CashSequence;
        }

        public void setCashSequence(long cashSequence) {
            CashSequence = cashSequence;
        }

        public long getStockSequence() {
            return StockSequence;
        }

        public void setStockSequence(long stockSequence) {
            StockSequence = stockSequence;
        }

    }
}
