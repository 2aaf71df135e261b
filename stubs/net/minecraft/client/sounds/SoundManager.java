// Stand-in for Minecraft's SoundManager (not served by any registry): plain state only, no sound engine.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays the client's sounds; the stand-in logs each as "[host] sound played: id". */
public class SoundManager {
    public void play(SoundInstance sound) {
        System.out.println("[host] sound played: " + sound.getIdentifier());
    }
}
