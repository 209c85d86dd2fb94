// Stand-in for ChatKit (com.stfalcon.chatkit), written for this app from its callers.
package com.stfalcon.chatkit.commons;

/** Loader for avatar images. The app passes none and the stand-in shows no avatars. */
public interface ImageLoader {
}
