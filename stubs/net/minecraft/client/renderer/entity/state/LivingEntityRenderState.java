// Stand-in for Minecraft's LivingEntityRenderState (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float deathTime;
    public float scale = 1.0F;
    public boolean hasRedOverlay;
    public boolean isUpsideDown;
    public boolean isInvisibleToPlayer;
    public boolean isAutoSpinAttack;
    public Direction bedOrientation;
    public Pose pose = Pose.STANDING;

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }
}
