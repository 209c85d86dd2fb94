package tea1.mobile.TeaUtil;

/**
 * Which list the statement call returns; the value is the last path segment of
 * api/Statement/GetStatement.
 */
public enum StatementType {
    Statement(1),
    Transactions(2);

    /**
     * Sent in the URL, so these numbers must match the server's.
     */
    private final int value;

    StatementType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
