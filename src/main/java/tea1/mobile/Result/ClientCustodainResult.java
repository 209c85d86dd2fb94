/*
 * Describes one custodian option for a client: an id, English and Arabic names and a default
 * marker. toString picks which name to show from the interface language.
 */
package tea1.mobile.Result;

import java.text.DecimalFormat;

import tea1.mobile.MessagUtil.Utilities;

public class ClientCustodainResult {
	private int bkeeperid;
	private String bkeepername_eng;
	private String bkeepername_arab;

	/**
	 * An int, not a boolean, so it stays 0 unless setDefaultCompanyCustodain supplies another
	 * value.
	 */
	private int defaultCompanyCustodain;

	public int getDefaultCompanyCustodain() {
		return defaultCompanyCustodain;
	}

	public void setDefaultCompanyCustodain(int value) {
		this.defaultCompanyCustodain = value;
	}

	public int getBkeeperid() {
		return bkeeperid;
	}

	public void setBkeeperid(int err) {
		this.bkeeperid = err;
	}

	public String getBkeepername_arab() {
		return bkeepername_arab;
	}

	public void setBkeepername_arab(String pOPERATORNAME_Arab) {
		this.bkeepername_arab = pOPERATORNAME_Arab;
	}

	public String getBkeepername_eng() {
		return bkeepername_eng;
	}

	public void setBkeepername_eng(String pOPERATORNAME_eng) {
		this.bkeepername_eng = pOPERATORNAME_eng;
	}

	@Override
	public String toString() {
		try {
			DecimalFormat formatter = new DecimalFormat("####");
			// Returns bkeepername_arab when Utilities.isArabicInterface() is true and
			// bkeepername_eng otherwise. The result is null if the chosen name was never set.
			return Utilities.isArabicInterface() ? bkeepername_arab : bkeepername_eng;
		} catch (Exception ex) {
			ex.printStackTrace();
			// The fallback makes the same language choice as the try branch.
			return Utilities.isArabicInterface() ? bkeepername_arab : bkeepername_eng;
		}

	}

}
