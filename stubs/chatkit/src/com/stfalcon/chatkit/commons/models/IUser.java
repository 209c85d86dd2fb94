// Stand-in for ChatKit (com.stfalcon.chatkit), written for this app from its callers.
package com.stfalcon.chatkit.commons.models;

/** The author of a message; the adapter compares getId with the sender id it was given. */
public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
