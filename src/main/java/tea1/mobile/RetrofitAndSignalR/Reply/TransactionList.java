/*
 * Holds a list of TransactionsResponse entries from the Transactions key plus opening and closing
 * balances, which are kept as strings rather than numbers.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.CopyOnWriteArrayList;

public class TransactionList {
    /**
     * A CopyOnWriteArrayList lets one thread iterate while another adds or removes entries without
     * ConcurrentModificationException; the field has no setter, so only deserialization or
     * same-package code assigns it.
     */
    @SerializedName ("Transactions")
    CopyOnWriteArrayList<TransactionsResponse>transactions;
    @SerializedName("CloseBalance")
    String CloseBalance;
    @SerializedName("OpenBalance")
    String OpenBalance;

    public CopyOnWriteArrayList<TransactionsResponse> getTransactions() {
        return transactions;
    }


    public String getCloseBalance() {
        return CloseBalance;
    }

    public void setCloseBalance(String closeBalance) {
        CloseBalance = closeBalance;
    }

    public String getOpenBalance() {
        return OpenBalance;
    }

    public void setOpenBalance(String openBalance) {
        OpenBalance = openBalance;
    }
}
