/*
 * Holds a market summary: total value and volume, trade and stock counts, gainer and loser counts
 * and a date. The counts are primitive longs, so any count never set reads as 0, while DATELIMIT
 * stays null until setDATELIMIT is called.
 */
package tea1.mobile.Result;

import java.util.Date;

public class MarketSummaryResult {

	/**
	 * A long, so the total value holds only whole numbers.
	 */
	long TOTAL_VALUE;
	Date DATELIMIT;
	long TOTAL_VOLUME;
	long TRADE_COUNT;
	long STOCK_COUNT;
	/**
	 * GAINERS and LOSERS are separate counts; this class does not check them against STOCK_COUNT.
	 */
	long GAINERS;
	long LOSERS;

	public long getGAINERS() {
		return GAINERS;
	}

	public void setGAINERS(long gAINERS) {
		GAINERS = gAINERS;
	}

	public long getTOTAL_VALUE() {
		return TOTAL_VALUE;
	}

	public void setTOTAL_VALUE(long tOTAL_VALUE) {
		this.TOTAL_VALUE = tOTAL_VALUE;
	}

	public Date getDATELIMIT() {
		return DATELIMIT;
	}

	public void setDATELIMIT(Date dATELIMIT) {
		this.DATELIMIT = dATELIMIT;
	}

	public long getTOTAL_VOLUME() {
		return TOTAL_VOLUME;
	}

	public void setTOTAL_VOLUME(long tOTAL_VOLUME) {
		this.TOTAL_VOLUME = tOTAL_VOLUME;
	}

	public long getTRADE_COUNT() {
		return TRADE_COUNT;
	}

	public void setTRADE_COUNT(long tRADE_COUNT) {
		this.TRADE_COUNT = tRADE_COUNT;
	}

	public long getSTOCK_COUNT() {
		return STOCK_COUNT;
	}

	public void setSTOCK_COUNT(long sTOCK_COUNT) {
		this.STOCK_COUNT = sTOCK_COUNT;
	}

	public long getLOSERS() {
		return LOSERS;
	}

	public void setLOSERS(long lOSERS) {
		this.LOSERS = lOSERS;
	}

}
