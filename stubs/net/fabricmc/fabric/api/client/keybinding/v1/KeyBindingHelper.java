// Stand-in for Fabric's API KeyBindingHelper (not served by any registry): plain state only, no loader logic.
package net.fabricmc.fabric.api.client.keybinding.v1;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /** The key the mapping is bound to now, which the player may have changed from its default. */
    public static InputConstants.Key getBoundKeyOf(KeyMapping keyBinding) {
        return keyBinding.getKey();
    }
}
