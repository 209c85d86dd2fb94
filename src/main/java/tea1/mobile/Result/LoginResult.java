/*
 * Holds the outcome of a login: a code, Arabic and English messages, a key, operator ids and
 * second-step authentication details. The second-step fields are has2Auth, isOtp, secondAuthType,
 * randomchars, randomQuestion and randomQuestionID. It also carries a force-update flag and a
 * message id. The pairs getauthenticationKey/getAuthenticationKey and
 * setauthenticationKey/setAuthenticationKey differ only in case and use the same field, so either
 * pair sees the other's writes.
 */
package tea1.mobile.Result;

public class LoginResult {

	private int code;
	private String resultAr;

	private String resultEN;
	private String authenticationKey;

	private int poperatortypeid;
	private int poperatorid;

	/**
	 * The boolean flags default to false and the int ids default to 0 when nothing sets them.
	 */
	boolean has2Auth;

	boolean isOtp;
	String secondAuthType;
	String randomchars;
	String randomQuestion;
	/**
	 * Kept separate from randomQuestion, which holds the question text.
	 */
	int randomQuestionID;
	boolean isForceUpdate;
	
	
	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	/**
	 * Declared among the methods, but it is an ordinary instance field like the others.
	 */
	int messageId;

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getPoperatortypeid() {
		return poperatortypeid;
	}

	public void setPoperatortypeid(int poperatortypeid) {
		this.poperatortypeid = poperatortypeid;
	}

	public int getPoperatorid() {
		return poperatorid;
	}

	public void setPoperatorid(int poperatorid) {
		this.poperatorid = poperatorid;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * The lowercase-"a" form of getAuthenticationKey; both return authenticationKey.
	 */
	public String getauthenticationKey() {
		return authenticationKey;
	}

	public void setauthenticationKey(String authenticationKey) {
		this.authenticationKey = authenticationKey;
	}

	public String getResultAr() {
		return resultAr;
	}

	public void setResultAr(String resultAr) {
		this.resultAr = resultAr;
	}

	public String getResultEN() {
		return resultEN;
	}

	public void setResultEN(String resultEN) {
		this.resultEN = resultEN;
	}

	public boolean isHas2Auth() {
		return has2Auth;
	}

	public void setHas2Auth(boolean has2Auth) {
		this.has2Auth = has2Auth;
	}

	public boolean isOtp() {
		return isOtp;
	}

	public void setOtp(boolean isOtp) {
		this.isOtp = isOtp;
	}

	public String getSecondAuthType() {
		return secondAuthType;
	}

	public void setSecondAuthType(String secondAuthType) {
		this.secondAuthType = secondAuthType;
	}

	public String getRandomchars() {
		return randomchars;
	}

	public void setRandomchars(String randomchars) {
		this.randomchars = randomchars;
	}

	public String getRandomQuestion() {
		return randomQuestion;
	}

	public void setRandomQuestion(String randomQuestion) {
		this.randomQuestion = randomQuestion;
	}

	public String getAuthenticationKey() {
		return authenticationKey;
	}

	public void setAuthenticationKey(String authenticationKey) {
		this.authenticationKey = authenticationKey;
	}

	public int getRandomQuestionID() {
		return randomQuestionID;
	}

	public void setRandomQuestionID(int randomQuestionID) {
		this.randomQuestionID = randomQuestionID;
	}

}
