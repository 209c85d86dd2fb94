/*
 * Holds a license flag, an account manager id and an account id, all private, with no
 * serialization annotations and no checks.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

public class ChatLicenseResponse {

    private boolean isLicenseAvailable;
    private String accountMangerId ;
    private String accountId;

    /**
     * The flag's accessors wrap the field named isLicenseAvailable, which stays false until set.
     */
    public boolean isLicenseAvailable() {
        return isLicenseAvailable;
    }

    public void setLicenseAvailable(boolean licenseAvailable) {
        isLicenseAvailable = licenseAvailable;
    }

    public String getAccountMangerId() {
        return accountMangerId;
    }

    public void setAccountMangerId(String accountMangerId) {
        this.accountMangerId = accountMangerId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
