package dalrevio.gui;

import dalrevio.render.Renderer;

import java.awt.Color;

import net.minecraft.network.chat.Component;

public class CrashScreen extends ImmediateScreen {

    public CrashScreen() {
        super(Component.nullToEmpty("Crash"), false);
    }

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);

        Color primary = Color.WHITE;

        ImmediateGui.drawLabel("Zawieszony jak fedra", 22, primary);
    }
}
