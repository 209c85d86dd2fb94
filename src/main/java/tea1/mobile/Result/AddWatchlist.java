package tea1.mobile.Result;

/**
 * Result of adding a stock to the watch list; no member is read.
 */
public class AddWatchlist {
}
