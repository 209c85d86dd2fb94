/*
 * Holds a language and a guid with plain accessors. The field names, lower-case guid included, act
 * as keys for a name-based serializer.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

public class ValidateForgetPassBody {
    String Language;
    String guid;

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String value) {
        this.Language = value;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

}
