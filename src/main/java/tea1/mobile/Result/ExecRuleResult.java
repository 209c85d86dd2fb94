/*
 * Describes one order execution rule: an id, a name, a block-limit marker and a default flag,
 * mapped from the JSON keys Id, Name, HasBlockLimit and IsDefault.
 */
package tea1.mobile.Result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExecRuleResult implements Serializable {
	@Expose
	@SerializedName("Id")
	long executionruleid;
	@Expose
	@SerializedName("Name")
	String Name;
	@Expose
	@SerializedName("HasBlockLimit")
	String blocklmtflag;
	@Expose
	@SerializedName("IsDefault")
	boolean defvalue;

	public long getExecutionruleid() {
		return executionruleid;
	}

	public void setExecutionruleid(long executionruleid) {
		this.executionruleid = executionruleid;
	}

	public String getBlocklmtflag() {
		return blocklmtflag;
	}

	public void setBlocklmtflag(String blocklmtflag) {
		this.blocklmtflag = blocklmtflag;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Returns the rule's name as its text form, so wherever the object is turned into text the
	 * name is shown, or null if Name is unset.
	 */
	public String toString() {
		return getName();
	}

	public boolean isDefvalue() {
		return defvalue;
	}

	public void setDefvalue(boolean defvalue) {
		this.defvalue = defvalue;
	}
}
