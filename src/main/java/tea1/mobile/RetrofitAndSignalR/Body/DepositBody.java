package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deposit request. Type 0 is a deposit with an attached image (FileContent is its base64 JPEG),
 * 1 a transfer from the client's bank. The company bank the money goes to is sent as ToBank, as
 * the withdrawal form calls that field. Unset fields are left out.
 */
public class DepositBody {

    /**
     * Boxed so an unset value stays null and is left out. Type below is a primitive and is always
     * sent.
     */
    @Expose
    @SerializedName("AccountNumber")
    Long AccountNumber;

    @Expose
    @SerializedName("Amount")
    Double Amount;

    @Expose
    @SerializedName("ContentType")
    String ContentType;

    @Expose
    @SerializedName("CountryBranch")
    String CountryBranch;

    @Expose
    @SerializedName("Currency")
    String Currency;

    @Expose
    @SerializedName("Date")
    String Date;

    @Expose
    @SerializedName("FileContent")
    String FileContent;

    @Expose
    @SerializedName("FileName")
    String FileName;

    @Expose
    @SerializedName("FromBank")
    String FromBank;

    @Expose
    @SerializedName("SwiftCode")
    String SwiftCode;

    /**
     * Stays 0, a deposit with an image, when setType is never called.
     */
    @Expose
    @SerializedName("Type")
    int Type;

    /**
     * The Java name follows the withdrawal form, but the value goes out as ToBank, the company
     * bank that receives the money.
     */
    @Expose
    @SerializedName("ToBank")
    String WithdrawBank;

    /**
     * Takes a primitive, so once this is called AccountNumber can no longer be null.
     */
    public void setAccountNumber(long accountNumber) {
        AccountNumber = accountNumber;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public void setCountryBranch(String countryBranch) {
        CountryBranch = countryBranch;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setFileContent(String fileContent) {
        FileContent = fileContent;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFromBank(String fromBank) {
        FromBank = fromBank;
    }

    public void setSwiftCode(String swiftCode) {
        SwiftCode = swiftCode;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setWithdrawBank(String withdrawBank) {
        WithdrawBank = withdrawBank;
    }
}
