/*
 * Read-only view of one playing media item: title, artist, duration, position, artwork PNG bytes
 * and play state.
 */
package dev.brarorel.mediaplayerinfo;

public interface IMedia {
    String getTitle();

    String getArtist();

    long getDuration();

    long getPosition();

    byte[] getArtworkPng();

    boolean getPlaying();
}
