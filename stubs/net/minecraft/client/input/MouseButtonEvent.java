// Stand-in for Minecraft's MouseButtonEvent (not served by any registry): plain state only, no game logic.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() {
        return this.buttonInfo.button();
    }

    public int modifiers() {
        return this.buttonInfo.modifiers();
    }
}
