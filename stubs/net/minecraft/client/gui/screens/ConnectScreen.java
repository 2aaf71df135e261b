// Stand-in for Minecraft's ConnectScreen (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

/** Shown while joining a server; the stand-in opens no connection, it only records the target. */
public class ConnectScreen extends Screen {
    private final Screen parent;
    private final ServerAddress address;
    private final ServerData serverData;

    private ConnectScreen(Screen parent, ServerAddress address, ServerData serverData) {
        super(Component.translatable("connect.connecting"));
        this.parent = parent;
        this.address = address;
        this.serverData = serverData;
    }

    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData serverData,
            boolean quickPlay, TransferState transferState) {
        minecraft.gui.setScreen(new ConnectScreen(parent, address, serverData));
    }

    public Screen getParent() {
        return this.parent;
    }

    public ServerAddress getAddress() {
        return this.address;
    }

    public ServerData getServerData() {
        return this.serverData;
    }
}
