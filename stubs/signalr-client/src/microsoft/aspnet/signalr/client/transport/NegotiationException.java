// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): the server refused to open a connection.
// Its cause carries the HTTP status line, e.g. "HTTP 401 Unauthorized".
package microsoft.aspnet.signalr.client.transport;

public class NegotiationException extends Exception {

    public NegotiationException(String message, Throwable cause) {
        super(message, cause);
    }
}
