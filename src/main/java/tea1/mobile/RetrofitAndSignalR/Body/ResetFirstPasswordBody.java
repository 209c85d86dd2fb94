/*
 * Holds language, a Guid, a new password and an application symbol, with plain accessors. The
 * fields carry no annotations, so their exact names act as keys for a name-based serializer.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

public class ResetFirstPasswordBody {
    String Language;
    String Guid;
    String NewPassword;
    /**
     * Starts as MOBILE unless setApplicationSymbol replaces it.
     */
    String ApplicationSymbol="MOBILE";

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String value) {
        this.Language = value;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String value) {
        this.Guid = value;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public void setNewPassword(String value) {
        this.NewPassword = value;
    }

    public String getApplicationSymbol() {
        return ApplicationSymbol;
    }

    public void setApplicationSymbol(String value) {
        this.ApplicationSymbol = value;
    }
}
