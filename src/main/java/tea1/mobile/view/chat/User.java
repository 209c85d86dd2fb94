/*
 * Holds one chat participant for the chat library's IUser contract. Id, name and avatar are
 * returned exactly as given, and the online flag is exposed as an extra getter.
 */
package tea1.mobile.view.chat;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * Sender of a chat message: the signed-in client or the agent.
 */
public class User implements IUser {

    private String id;
    private String name;
    private String avatar;
    private boolean online;

    /**
     * All four values are fixed here and there are no setters, so a changed status needs a new
     * User.
     */
    public User(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public boolean isOnline() {
        return online;
    }
}
