/*
 * Holds the string and integer constants that PushHandler and the push services share: broadcast
 * action names, intent extra keys, and the codes that tell the top-stock lists apart.
 */
package tea1.mobile.TeaUtil.PushUtils;

public class Configs {
    public static final String ACTION_MARKETBYORDER = "tea1.mobile.TeaUtil.action.MarkerByOrder";
    public static final String ACTION_TOPGAINERS = "tea1.mobile.TeaUtil.action.TOPGAINERS";
    public static final String ACTION_TOPLOSERS = "tea1.mobile.TeaUtil.action.TOPLOSERS";
    public static final String ACTION_MOSTACTIVE = "tea1.mobile.TeaUtil.action.MOSTACTIVE";
    public static final String ACTION_WATCHLIST = "tea1.mobile.TeaUtil.action.WATCHLIST";

    /**
     * These codes travel under EXTRA_TOP_TYPE, so a single TopStocksService intent can carry
     * gainers (1), losers (2) or most active (3).
     */
    public static final int TYPE_TOP_GAINERS = 1;
    public static final int TYPE_TOP_LOSERS = 2;
    public static final int TYPE_MOST_ACTIVE = 3;

    /**
     * MarketForeignsArabService and MarketIndividualService declare their own keys with identical
     * text, so both sets of constants name the same extras.
     */
    public static final String EXTRA_NEW = "extra_new_tag";
    public static final String EXTRA_ORIGINAL = "extra_original_tag";
    public static final String MODIFIED_FLAG = "modified_flag";
    public static final String DATA = "data";
    public static final String EXTRA_TOP_TYPE = "TOP_TYPE";
}
