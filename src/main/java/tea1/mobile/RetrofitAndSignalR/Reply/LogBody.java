/*
 * Carries error details as five strings, filled through setters: error text, call stack,
 * operation, app symbol and symbol type.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

public class LogBody {
    /**
     * These fields have no Gson annotations, so a default Gson writes and reads keys equal to
     * their names, such as Error and CallStack; renaming a field renames its key.
     */
    String Error;
    String CallStack;
    String Operation;
    String AppSymbol;
    String SymbolType;

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    public String getCallStack() {
        return CallStack;
    }

    public void setCallStack(String callStack) {
        CallStack = callStack;
    }

    public String getOperation() {
        return Operation;
    }

    public void setOperation(String operation) {
        Operation = operation;
    }

    public String getAppSymbol() {
        return AppSymbol;
    }

    public void setAppSymbol(String appSymbol) {
        AppSymbol = appSymbol;
    }

    public String getSymbolType() {
        return SymbolType;
    }

    public void setSymbolType(String symbolType) {
        SymbolType = symbolType;
    }
}
