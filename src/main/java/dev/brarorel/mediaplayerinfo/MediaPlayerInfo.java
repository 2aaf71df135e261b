/*
 * Single shared instance that lists media sessions; getMediaSessions returns the immutable empty
 * list from Collections, so callers iterating it see no sessions.
 */
package dev.brarorel.mediaplayerinfo;

import java.util.Collections;
import java.util.List;

public final class MediaPlayerInfo {
    public static final MediaPlayerInfo Instance = new MediaPlayerInfo();

    private MediaPlayerInfo() {}

    public List<IMediaSession> getMediaSessions() {
        return Collections.emptyList();
    }
}
