// Stand-in for Minecraft's Options (not served by any registry): plain state only, no game logic.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;

import org.lwjgl.glfw.GLFW;

/** The game settings: key mappings with their default keys, and the few values callers read. */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W);
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A);
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S);
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D);
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E);
    public final KeyMapping keyChat = new KeyMapping("key.chat", GLFW.GLFW_KEY_T);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", GLFW.GLFW_KEY_F5);
    /**
     * Unlike the real array, which lists every binding, this one leaves out keyTogglePerspective,
     * so code walking keyMappings never sees it.
     */
    public final KeyMapping[] keyMappings = {
        this.keyAttack, this.keyUse, this.keyUp, this.keyLeft, this.keyDown, this.keyRight, this.keyJump,
        this.keyShift, this.keySprint, this.keyInventory, this.keyChat, this.keyPickItem
    };
    public boolean skipMultiplayerWarning;
    private final File optionsFile;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private final OptionInstance<Double> sensitivity = new OptionInstance<>("options.sensitivity", 0.5);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("options.renderDistance", 12);
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private int serverRenderDistance;

    public Options(File gameDirectory) {
        // This stub only remembers the path; the real Options also loads the saved settings from
        // options.txt here, so this stub always starts with the defaults above.
        this.optionsFile = new File(gameDirectory, "options.txt");
    }

    public OptionInstance<Integer> fov() {
        return this.fov;
    }

    public OptionInstance<Double> sensitivity() {
        return this.sensitivity;
    }

    public OptionInstance<Integer> renderDistance() {
        return this.renderDistance;
    }

    public CameraType getCameraType() {
        return this.cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public void setServerRenderDistance(int serverRenderDistance) {
        this.serverRenderDistance = serverRenderDistance;
    }

    /** The smaller of the own render distance and the server's, when the server sent one. */
    public int getEffectiveRenderDistance() {
        return this.serverRenderDistance > 0 ? Math.min(this.renderDistance.get(), this.serverRenderDistance) : this.renderDistance.get();
    }
}
