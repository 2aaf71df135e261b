// Stand-in for Minecraft's ClientboundAddEntityPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final double x;
    private final double y;
    private final double z;
    private final float xRot;
    private final float yRot;
    private final Vec3 movement;

    /**
     * Rotations are kept as exact floats here, while Minecraft packs them into bytes so its
     * getters return rounded angles; this stub also has no data value or head yaw.
     */
    public ClientboundAddEntityPacket(int id, UUID uuid, double x, double y, double z, float xRot, float yRot, EntityType<?> type, Vec3 movement) {
        this.id = id;
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.type = type;
        this.movement = movement;
    }

    public int getId() {
        return this.id;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public EntityType<?> getType() {
        return this.type;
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

    public float getXRot() {
        return this.xRot;
    }

    public float getYRot() {
        return this.yRot;
    }

    public Vec3 getMovement() {
        return this.movement;
    }

    @Override
    public void handle(PacketListener listener) {
        if (listener instanceof ClientGamePacketListener client) {
            client.handleAddEntity(this);
        }
    }
}
