// Stand-in for Minecraft's SimpleSoundInstance (not served by any registry): plain state only, no sound engine.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;

    public SimpleSoundInstance(SoundEvent sound) {
        this.location = sound.location();
    }

    @Override
    public Identifier getIdentifier() {
        return this.location;
    }
}
