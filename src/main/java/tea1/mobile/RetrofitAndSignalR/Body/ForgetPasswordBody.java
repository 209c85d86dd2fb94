/*
 * Holds language, user name, a numeric Type, email and an application symbol, with plain
 * accessors. No Gson annotations are present, so a name-based serializer would use these
 * capitalized field names as keys.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

public class ForgetPasswordBody {
    String Language;
    String UserName;
    int Type;
    String Email;
    /**
     * Defaults to MOBILE, so callers need not set it, while Type stays 0 until set.
     */
    String ApplicationSymbol="MOBILE";

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String value) {
        this.UserName = value;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String value) {
        this.Language = value;
    }

    public int getType() {
        return Type;
    }

    public void setType(int value) {
        this.Type = value;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        this.Email = value;
    }


    public String getApplicationSymbol() {
        return ApplicationSymbol;
    }

    public void setApplicationSymbol(String value) {
        this.ApplicationSymbol = value;
    }
}
