/*
 * Maps one transaction entry from JSON: credit and debit amounts as doubles, a transaction number
 * and a type id as longs, and the date, description, invoice id, operation type and balance as
 * strings. The class has getters only, so its values come from deserialization or from code in the
 * same package.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionsResponse {

   /**
    * Primitive amounts read 0 when a key is absent, so a missing Credit looks the same as a zero
    * credit.
    */
   @SerializedName( "Credit")
            @Expose
    double Credit;
    @SerializedName("Debit")
    @Expose
    double Debit ;
    @SerializedName("TransDate")
    @Expose
    String TransDate ;
    @SerializedName( "TransNo")
    @Expose
    long  TransNo;
    @SerializedName( "Description")
    @Expose
    String Description;
    @SerializedName( "InvoiceId")
    @Expose
    String InvoiceId;
    @SerializedName( "OperationType")
    @Expose
    String OperationType;
    /**
     * The JSON key is Balance while the field is the lowercase balance; the SerializedName
     * annotation binds the two.
     */
    @SerializedName( "Balance")
    @Expose
     String balance   ;
    @SerializedName( "TransTypeId")
    @Expose
    long TransTypeId ;

    public String getBalance() {
        return balance;
    }

    public String getDescription() {
        return Description;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public String getOperationType() {
        return OperationType;
    }

    public String getTransDate() {
        return TransDate;
    }

    public double getCredit() {
        return Credit;
    }

    public double getDebit() {
        return Debit;
    }

    public long getTransNo() {
        return TransNo;
    }

    public long getTransTypeId() {
        return TransTypeId;
    }
}
