/*
 * Controls one media session, exposing its current media plus previous, play/pause and next
 * actions.
 */
package dev.brarorel.mediaplayerinfo;

public interface IMediaSession {
    IMedia getMedia();

    void previous();

    void playPause();

    void next();
}
