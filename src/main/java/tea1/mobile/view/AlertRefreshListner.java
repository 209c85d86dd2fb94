/*
 * Package-private callback interface with a single refresh method.
 */
package tea1.mobile.view;

interface AlertRefreshListner {
    void onRefesh();
}
