// Stand-in for Minecraft's AbstractClientPlayer (not served by any registry): plain state only, no game logic.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private PlayerSkin skin = PlayerSkin.defaultSkin();

    protected AbstractClientPlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    public PlayerSkin getSkin() {
        return this.skin;
    }

    public void setSkin(PlayerSkin skin) {
        this.skin = skin;
    }
}
