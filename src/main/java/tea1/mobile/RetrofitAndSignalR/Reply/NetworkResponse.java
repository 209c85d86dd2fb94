/*
 * Callback receiving either a parsed result of type H or a failure message.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

public interface NetworkResponse<H> {

    void onSuccess(H response);

    void onFailure(String s);
}
