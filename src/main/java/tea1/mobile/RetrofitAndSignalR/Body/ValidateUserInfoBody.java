/*
 * Carries four strings (language, user name, CMACode and national id) that are filled through
 * setters and read back through getters, with no checks on any value.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

public class ValidateUserInfoBody {

    /**
     * These fields have mixed casing and no annotations, so a serializer that maps by field name
     * sees them exactly as spelled.
     */
    String Language;
    String userName;
    String CMACode;

    String NationalId;

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCMACode() {
        return CMACode;
    }

    public void setCMACode(String CMACode) {
        this.CMACode = CMACode;
    }

    public String getNationalId() {
        return NationalId;
    }

    public void setNationalId(String nationalID) {
        this.NationalId = nationalID;
    }


}
