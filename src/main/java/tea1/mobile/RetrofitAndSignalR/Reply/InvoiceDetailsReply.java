/*
 * Maps an invoice details reply: a BaseInvoiceInfo object under the BaseInvoiceInfo key, plus the
 * Fees list of FeeInfo entries, each read and replaced through plain accessors.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoiceDetailsReply {


    @SerializedName("BaseInvoiceInfo")
    @Expose
    BaseInvoiceInfo baseInvoiceInfo;

    /**
     * Fees is null when the reply omits it, so loops over it need a check first.
     */
    @SerializedName("Fees")
    @Expose
    List<FeeInfo> Fees;

    public BaseInvoiceInfo getBaseInvoiceInfo() {
        return baseInvoiceInfo;
    }

    public void setBaseInvoiceInfo(BaseInvoiceInfo baseInvoiceInfo) {
        this.baseInvoiceInfo = baseInvoiceInfo;
    }


    public List<FeeInfo> getFees() {
        return Fees;
    }

    public void setFees(List<FeeInfo> fees) {
        Fees = fees;
    }
}
