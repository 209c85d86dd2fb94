/*
 * Names three kinds of top-stock listing.
 */
package tea1.mobile.TeaUtil;

public enum TopStockType {
    gainer, losers, byvalue
}
