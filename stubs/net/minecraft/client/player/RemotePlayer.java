// Stand-in for Minecraft's RemotePlayer (not served by any registry): plain state only, no game logic.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

/** Another player in the world. */
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }
}
