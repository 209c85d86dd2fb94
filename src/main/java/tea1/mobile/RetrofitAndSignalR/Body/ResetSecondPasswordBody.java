/*
 * Holds a language, a Guid and a password with plain accessors. The unannotated field names serve
 * as keys for any name-based serializer.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

public class ResetSecondPasswordBody {

    String Language;
    String Guid;
    String Password;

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

    public String getPassword() {
        return Password;
    }

    public void setPassword(String value) {
        this.Password = value;
    }

}
