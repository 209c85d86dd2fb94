package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the sign-in (Token) call. All values are text.
 */
public class reply {

    /**
     * Bearer token for every later call and the hubs.
     */
    @SerializedName("access_token")
    @Expose
    String accessToken;

    /**
     * Client account id, a number in text.
     */
    @SerializedName("AccountId")
    @Expose
    String accountId;

    /**
     * "0" normal, "1" the password expires soon (FirstExpirationPeriod), "2" the first password
     * must be created.
     */
    @SerializedName("FirstLogin")
    @Expose
    String firstLogin;

    /**
     * Read with FirstLogin "1": how soon the password expires, as text.
     */
    @SerializedName("FirstExpirationPeriod")
    @Expose
    String firstExpirationPeriod;

    /**
     * "0" no second factor, "1" ask for it, "2" offer to create one (SecondExpirationPeriod), "3"
     * one must be created.
     */
    @SerializedName("SecondLogin")
    @Expose
    String secondLogin;

    /**
     * Read with SecondLogin "2": how long until a second factor must be created, as text.
     */
    @SerializedName("SecondExpirationPeriod")
    @Expose
    String secondExpirationPeriod;

    /**
     * Second factor: "THREEQUESTIONS" or "VIRTUALKEY".
     */
    @SerializedName("AuthType")
    @Expose
    String authType;

    /**
     * VALID, NOTVALID, EXPIRED or TIMEOUT.
     */
    @SerializedName("miststatus")
    @Expose
    String miststatus;

    /**
     * Shown when miststatus is EXPIRED or TIMEOUT.
     */
    @SerializedName("mistmessage")
    @Expose
    String mistmessage;

    /**
     * Security question to answer, a number in text, and its text.
     */
    @SerializedName("QuestionId")
    @Expose
    String questionId;

    @SerializedName("QuestionDesc")
    @Expose
    String questionDesc;

    /**
     * Virtual-key positions to ask for, numbers in text, each with its label.
     */
    @SerializedName("Position1")
    @Expose
    String position1;

    @SerializedName("Position1Desc")
    @Expose
    String position1Desc;

    @SerializedName("Position2")
    @Expose
    String position2;

    @SerializedName("Position2Desc")
    @Expose
    String position2Desc;

    @SerializedName("Position3")
    @Expose
    String position3;

    @SerializedName("Position3Desc")
    @Expose
    String position3Desc;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * A number in text, so parse it before numeric use.
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * Compare as text, for example "2".equals(getFirstLogin()). The value is null when the key is
     * missing.
     */
    public String getFirstLogin() {
        return firstLogin;
    }

    public String getFirstExpirationPeriod() {
        return firstExpirationPeriod;
    }

    /**
     * Compare as text against "0" to "3"; null when the key is missing.
     */
    public String getSecondLogin() {
        return secondLogin;
    }

    public String getSecondExpirationPeriod() {
        return secondExpirationPeriod;
    }

    /**
     * Compare exactly against THREEQUESTIONS or VIRTUALKEY. Any other value matches neither.
     */
    public String getAuthType() {
        return authType;
    }

    /**
     * Upper-case text, so compare against VALID, NOTVALID, EXPIRED or TIMEOUT exactly.
     */
    public String getMiststatus() {
        return miststatus;
    }

    public String getMistmessage() {
        return mistmessage;
    }

    /**
     * A number in text, sent back with the answer to the question shown from QuestionDesc.
     */
    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    /**
     * Positions are numbers in text, each paired with its Desc label for display.
     */
    public String getPosition1() {
        return position1;
    }

    public String getPosition1Desc() {
        return position1Desc;
    }

    public String getPosition2() {
        return position2;
    }

    public String getPosition2Desc() {
        return position2Desc;
    }

    public String getPosition3() {
        return position3;
    }

    public String getPosition3Desc() {
        return position3Desc;
    }
}
