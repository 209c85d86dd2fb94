package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Password change request, used for both the login password and the second password.
 */
public class PasswordBody {

    /**
     * The same two keys serve both the login password and the second password.
     */
    @Expose
    @SerializedName("OldPassword")
    String oldPass;

    @Expose
    @SerializedName("NewPassword")
    String newPass;

    public String getOldPass() {
        return oldPass;
    }

    public void setOldPass(String oldPass) {
        this.oldPass = oldPass;
    }

    public String getNewPass() {
        return newPass;
    }

    public void setNewPass(String newPass) {
        this.newPass = newPass;
    }
}
