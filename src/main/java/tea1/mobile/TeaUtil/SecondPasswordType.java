package tea1.mobile.TeaUtil;

/**
 * Second sign-in factor. The names are compared with the upper-cased type the server sends.
 */
public enum SecondPasswordType {
    /**
     * Renaming a constant breaks matching with the server's type names.
     */
    OFF,
    THREEQUESTIONS,
    VIRTUALKEY
}
