/*
 * Holds one market index's symbol with its current value, change and percentage, plus the previous
 * copies of those three. It also keeps a changed flag and an order number. Nothing here compares
 * current and previous values or sets isChanged, so callers keep these in step, for example by
 * copying VAL into prevVAL before storing a new VAL.
 */
package tea1.mobile.Result;

public class MarketIndexResult {
	String SYMBOL;
	/**
	 * Boxed Doubles, so all six value fields are null until they are set.
	 */
	Double VAL;
	Double DIFF;
	Double PERCENTAGE;

	/**
	 * Stays false until setChanged(true) is called.
	 */
	boolean isChanged = false;

	/**
	 * Defaults to 0.
	 */
	int order;

	Double prevVAL;
	Double prevDIFF;
	Double prevPERCENTAGE;

	public String getSYMBOL() {
		return SYMBOL;
	}

	public void setSYMBOL(String sYMBOL) {
		this.SYMBOL = sYMBOL;
	}

	public Double getVAL() {
		return VAL;
	}

	public void setVAL(Double vAL) {
		this.VAL = vAL;
	}

	public Double getDIFF() {
		return DIFF;
	}

	public void setDIFF(Double dIFF) {
		this.DIFF = dIFF;
	}

	public Double getPERCENTAGE() {
		return PERCENTAGE;
	}

	public void setPERCENTAGE(Double pERCENTAGE) {
		this.PERCENTAGE = pERCENTAGE;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public Double getPrevVAL() {
		return prevVAL;
	}

	public void setPrevVAL(Double prevVAL) {
		this.prevVAL = prevVAL;
	}

	public Double getPrevDIFF() {
		return prevDIFF;
	}

	public void setPrevDIFF(Double prevDIFF) {
		this.prevDIFF = prevDIFF;
	}

	public Double getPrevPERCENTAGE() {
		return prevPERCENTAGE;
	}

	public void setPrevPERCENTAGE(Double prevPERCENTAGE) {
		this.prevPERCENTAGE = prevPERCENTAGE;
	}

}
