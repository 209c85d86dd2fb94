/*
 * Describes one customer account: an id, a name, three boolean flags and an optional list of
 * custodian entries. Gson's @SerializedName maps JSON keys such as "AccountId" and "IsMargin" onto
 * the Java fields. When a Gson instance is built to skip fields without @Expose, only the
 * annotated fields are read or written; cmacode, uniqcode, email, phoneno and custodains are then
 * left out. toString gives the label "(id) name".
 */
package tea1.mobile.Result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class AccountsResult implements Serializable {

	@Expose
	@SerializedName("AccountId")
	int customeraccountid;
	String cmacode;
	String uniqcode;
	@Expose
	@SerializedName("IsMargin")
	boolean isMargin;
	@Expose
	@SerializedName("IsShort")
	boolean isShort;
	@Expose
	@SerializedName("IsICS")
	boolean isICS;

	@Expose
	@SerializedName("CustomerName")
	String customername;
	String email;
	String phoneno;
	
	List<ClientCustodainResult> custodains;
	
	
	
	@Expose
	@SerializedName("miststatus")
	String mistStatus;
	
	

	public String getMistStatus() {
		return mistStatus;
	}

	public void setMistStatus(String mistStatus) {
		this.mistStatus = mistStatus;
	}

	public int getCustomeraccountid() {
		return customeraccountid;
	}

	public void setCustomeraccountid(int customeraccountid) {
		this.customeraccountid = customeraccountid;
	}

	public String getCmacode() {
		return cmacode;
	}

	public void setCmacode(String cmacode) {
		this.cmacode = cmacode;
	}

	public String getUniqcode() {
		return uniqcode;
	}

	public void setUniqcode(String uniqcode) {
		this.uniqcode = uniqcode;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public boolean isShort() {
		return isShort;
	}

	public boolean isMargin() {
		return isMargin;
	}

	public void setShort(boolean isShort) {
		this.isShort = isShort;
	}

	public boolean isICS() {
		return isICS;
	}

	public void setICS(boolean isICS) {
		this.isICS = isICS;
	}

	@Override
	public String toString() {
		// Builds the label from the id and name. For id 1203 and name "Sara" the result is "(1203)
		// Sara", and a null name appears as "null".
		try {
			DecimalFormat formatter = new DecimalFormat("##");
			return "("+customeraccountid+") "+customername;
		} catch (Exception ex) {
			ex.printStackTrace();
			// The fallback adds spaces inside the parentheses, giving "( 1203 ) Sara".
			String out = "( " + customeraccountid + " ) " + customername;

			return out;

		}

	}

	public List<ClientCustodainResult> getCustodains() {
		return custodains;
	}

	public void setCustodains(List<ClientCustodainResult> custodains) {
		this.custodains = custodains;
	}

}
