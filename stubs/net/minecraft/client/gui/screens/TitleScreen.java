// Stand-in for Minecraft's TitleScreen (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
