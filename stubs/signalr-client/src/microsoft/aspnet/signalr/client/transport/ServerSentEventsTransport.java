// Stand-in for the old SignalR Java client (microsoft.aspnet.signalr.client): the transport a connection is started with.
// The stand-in's only transport is one long-lived stream of newline-delimited JSON per connection.
package microsoft.aspnet.signalr.client.transport;

import microsoft.aspnet.signalr.client.Logger;

/**
 * Here it only holds the logger, unlike the real transport, which runs the server-sent events
 * stream itself.
 */
public class ServerSentEventsTransport {

    private final Logger logger;

    public ServerSentEventsTransport(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }
}
