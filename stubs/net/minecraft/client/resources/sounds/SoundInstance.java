// Stand-in for Minecraft's SoundInstance (not served by any registry): plain state only, no sound engine.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

/** One playing of a sound. */
public interface SoundInstance {
    Identifier getIdentifier();
}
