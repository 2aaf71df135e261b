// Stand-in for Minecraft's MouseHandler (not served by any registry): plain state only, no game logic.
package net.minecraft.client;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

import org.lwjgl.glfw.GLFW;

/** Cursor position, held buttons and the cursor movement not yet turned into player rotation. */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;
    private boolean isLeftPressed;
    private boolean isMiddlePressed;
    private boolean isRightPressed;
    private boolean mouseGrabbed;
    private long lastClickTime;
    private int lastClickButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** GLFW button callback: an open screen gets the click, else it records the held state and counts a click on the bound key mappings. */
    private void onButton(long window, MouseButtonInfo buttonInfo, int action) {
        boolean pressed = action == GLFW.GLFW_PRESS;
        var screen = this.minecraft.gui.screen();
        if (screen != null) {
            var size = this.minecraft.getWindow();
            var event = new MouseButtonEvent(this.xpos * size.getGuiScaledWidth() / size.getScreenWidth(),
                    this.ypos * size.getGuiScaledHeight() / size.getScreenHeight(), buttonInfo);
            if (pressed) {
                long now = System.currentTimeMillis();
                boolean doubleClick = now - this.lastClickTime < 250L && this.lastClickButton == buttonInfo.button();
                this.lastClickTime = now;
                this.lastClickButton = buttonInfo.button();
                screen.mouseClicked(event, doubleClick);
            } else {
                screen.mouseReleased(event);
                // A button let go over a screen is no longer held for the key mappings either.
                KeyMapping.set(com.mojang.blaze3d.platform.InputConstants.Type.MOUSE.getOrCreate(buttonInfo.button()), false);
            }
            return;
        }
        switch (buttonInfo.button()) {
            case GLFW.GLFW_MOUSE_BUTTON_LEFT -> this.isLeftPressed = pressed;
            case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> this.isMiddlePressed = pressed;
            case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> this.isRightPressed = pressed;
            default -> {
            }
        }
        var key = com.mojang.blaze3d.platform.InputConstants.Type.MOUSE.getOrCreate(buttonInfo.button());
        KeyMapping.set(key, pressed);
        if (pressed) {
            KeyMapping.click(key);
        }
    }

    /** The host hands GLFW mouse button events here. */
    public void handleButton(long window, int button, int action, int modifiers) {
        this.onButton(window, new MouseButtonInfo(button, modifiers), action);
    }

    /** GLFW cursor callback. */
    public void onMove(long window, double x, double y) {
        if (this.mouseGrabbed) {
            this.accumulatedDX += x - this.xpos;
            this.accumulatedDY += y - this.ypos;
        }
        this.xpos = x;
        this.ypos = y;
    }

    public void handleAccumulatedMovement() {
        this.turnPlayer(0.0);
    }

    /** Turns the player by the accumulated movement, scaled by the sensitivity option. */
    private void turnPlayer(double timeDelta) {
        double sensitivity = this.minecraft.options.sensitivity().get() * 0.6 + 0.2;
        double factor = sensitivity * sensitivity * sensitivity * 8.0;
        double dx = this.accumulatedDX * factor;
        double dy = this.accumulatedDY * factor;
        this.accumulatedDX = 0.0;
        this.accumulatedDY = 0.0;
        if (this.minecraft.player != null && this.mouseGrabbed) {
            var player = this.minecraft.player;
            player.setYRot(player.getYRot() + (float) dx * 0.15F);
            player.setXRot(Math.max(-90.0F, Math.min(90.0F, player.getXRot() + (float) dy * 0.15F)));
        }
    }

    public double xpos() {
        return this.xpos;
    }

    public double ypos() {
        return this.ypos;
    }

    public boolean isLeftPressed() {
        return this.isLeftPressed;
    }

    public boolean isMiddlePressed() {
        return this.isMiddlePressed;
    }

    public boolean isRightPressed() {
        return this.isRightPressed;
    }

    public boolean isMouseGrabbed() {
        return this.mouseGrabbed;
    }

    public void grabMouse() {
        this.mouseGrabbed = true;
    }

    public void releaseMouse() {
        this.mouseGrabbed = false;
    }
}
