// Stand-in for Minecraft's ClientLevel (not served by any registry): plain state only, no game logic.
package net.minecraft.client.multiplayer;

import net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/** The world as the client knows it; the host fills it through Level's setters. */
public class ClientLevel extends Level implements BlockAndTintGetter {
    private final ClientPacketListener connection;
    private final BlockStatePredictionHandler blockStatePredictionHandler = new BlockStatePredictionHandler();
    private Component disconnectReason;

    public ClientLevel(ClientPacketListener connection) {
        super(true);
        this.connection = connection;
    }

    public ClientPacketListener getConnection() {
        return this.connection;
    }

    public BlockStatePredictionHandler getBlockStatePredictionHandler() {
        return this.blockStatePredictionHandler;
    }

    /** Records why the world was left; the host then tears the session down. */
    public void disconnect(Component reason) {
        this.disconnectReason = reason;
    }

    public Component getDisconnectReason() {
        return this.disconnectReason;
    }
}
