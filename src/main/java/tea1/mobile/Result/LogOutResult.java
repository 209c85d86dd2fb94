/*
 * Holds the outcome of a logout: a numeric code and a result message in Arabic and in English.
 */
package tea1.mobile.Result;

public class LogOutResult {

	private int code;
	private String resultAr;
	private String resultEN;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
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
}
