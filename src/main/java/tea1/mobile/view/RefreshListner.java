/*
 * Declares one package-private callback, onCurrencyLoaded, taking no arguments and returning
 * nothing.
 */
package tea1.mobile.view;

interface RefreshListner {
    void onCurrencyLoaded();
}
