// Stand-in for Minecraft's ProfileKeyPairManager (not served by any registry): plain state only, no game logic.
package net.minecraft.client.multiplayer;

/** Holds the chat-signing key pair of the signed-in profile. */
public interface ProfileKeyPairManager {
    ProfileKeyPairManager EMPTY = () -> false;

    boolean shouldRefreshKeyPair();
}
