// Stand-in for ChatKit (com.stfalcon.chatkit), written for this app from its callers.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

/** A chat message as the list shows it. */
public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
