package eu.syrino.misc.misc;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler;
import net.minecraft.client.multiplayer.prediction.PredictiveAction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;

public interface GameAccessor {
    Minecraft gameClient = Minecraft.getInstance();

    static void sendChatMessage(final String message) {
        MutableComponent prefix = Component.literal("Ventura → ")
                .withStyle(ChatFormatting.BLUE, ChatFormatting.BOLD);
        MutableComponent fullMessage = prefix.append(Component.literal(message).withStyle(ChatFormatting.WHITE));

        gameClient.gui.hud.getChat().addClientSystemMessage(fullMessage);
    }

    static void sendSequencedPacket(PredictiveAction packetCreator) {
        if (gameClient.getConnection() == null || gameClient.level == null) return;

        try (BlockStatePredictionHandler handler = gameClient.level.getBlockStatePredictionHandler().startPredicting()) {
            int sequence = handler.currentSequence();
            gameClient.getConnection().send(packetCreator.predict(sequence));
        }
    }

    static void sendPacket(Packet<?> packet) {
        gameClient.getConnection().send(packet);
    }
}
