/*
 * Enumerates three hub kinds as constants. Their ordinals and values() follow declaration order,
 * starting with PricesHub.
 */
package tea1.mobile.RetrofitAndSignalR;

public enum HubType {
    PricesHub,
    EtradeHub,
    ChatHub;
}
