/*
 * Holds a language and a password under the fixed keys Language and Password, with plain
 * accessors.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SecondPasswordInsertBody {

    @Expose
    @SerializedName("Language")
    String Language;


    @Expose
    @SerializedName("Password")
    String Password;

    public String getPassword() {
        return Password;
    }

    public void setPassword(String value) {
        this.Password = value;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String value) {
        this.Language = value;
    }
}
