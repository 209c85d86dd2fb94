/*
 * Lists two fragment kinds, Forms and Transaction, with no other data.
 */
package tea1.mobile.view;

public enum FragmentType {
    Forms,
    Transaction
}
