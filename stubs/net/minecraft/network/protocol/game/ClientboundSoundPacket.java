// Stand-in for Minecraft's ClientboundSoundPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;

public class ClientboundSoundPacket implements Packet<ClientGamePacketListener> {
    private final Holder<SoundEvent> sound;
    private final double x;
    private final double y;
    private final double z;
    private final float volume;
    private final float pitch;

    /**
     * Coordinates keep full double precision here, while Minecraft stores them as ints scaled by
     * eight, so its getters return values rounded to an eighth; this stub also has no sound source
     * or seed.
     */
    public ClientboundSoundPacket(Holder<SoundEvent> sound, double x, double y, double z, float volume, float pitch) {
        this.sound = sound;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
    }

    public Holder<SoundEvent> getSound() {
        return this.sound;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public float getVolume() {
        return this.volume;
    }

    public float getPitch() {
        return this.pitch;
    }

    @Override
    public void handle(PacketListener listener) {
        if (listener instanceof ClientGamePacketListener client) {
            client.handleSoundEvent(this);
        }
    }
}
