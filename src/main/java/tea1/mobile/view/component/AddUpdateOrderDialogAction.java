/*
 * Holds the dialog that the snack-bar listeners and callbacks in this package act on.
 */
package tea1.mobile.view.component;

class AddUpdateOrderDialogAction {
    AddUpdateOrderDialog dialog;
}
