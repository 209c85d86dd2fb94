/*
 * Wraps one operator string, null until set, with a plain getter and setter.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

public class ConditionOperatorResponse {

    String operator;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
