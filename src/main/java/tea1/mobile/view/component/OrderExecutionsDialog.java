/*
 * A dialog fragment type that adds no members of its own to teaDialogFragment.
 */
package tea1.mobile.view.component;

import tea1.mobile.view.control.teaDialogFragment;

public class OrderExecutionsDialog extends teaDialogFragment {
}
