// Stand-in for Minecraft's PredictiveAction (not served by any registry): plain state only, no game logic.
package net.minecraft.client.multiplayer.prediction;

import net.minecraft.network.protocol.Packet;

@FunctionalInterface
public interface PredictiveAction {
    Packet<?> predict(int sequence);
}
