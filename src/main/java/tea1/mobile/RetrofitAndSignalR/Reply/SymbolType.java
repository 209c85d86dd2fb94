/*
 * Holds a numeric type id, a symbol and a description, each with a getter and setter.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

public class SymbolType {
    int TYPEID;
    String SYMBOL,TypeDesc;

    public int getTYPEID() {
        return TYPEID;
    }

    public void setTYPEID(int TYPEID) {
        this.TYPEID = TYPEID;
    }

    public String getSYMBOL() {
        return SYMBOL;
    }

    public void setSYMBOL(String SYMBOL) {
        this.SYMBOL = SYMBOL;
    }

    public String getTypeDesc() {
        return TypeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        TypeDesc = typeDesc;
    }

    /**
     * Converting the object to text yields only the description, so it prints as that text and
     * returns null when TypeDesc was never set.
     */
    public String toString(){
        return getTypeDesc();
    }
}
