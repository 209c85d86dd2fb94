/*
 * A click listener that hides the held dialog's snack bar and then closes the dialog. Both are
 * read through the shared holder when the click arrives.
 */
package tea1.mobile.view.component;

import android.view.View;

class AddUpdateOrderDialogDismissAndCloseListener implements View.OnClickListener {
    final AddUpdateOrderDialogAction parent;
    AddUpdateOrderDialogDismissAndCloseListener(final AddUpdateOrderDialogAction o) {
        super();
        parent = o;
    }
    @Override
    public void onClick(View v) {
        parent.dialog.snackBar.dismiss();
        parent.dialog.dismissMe();
    }
}
