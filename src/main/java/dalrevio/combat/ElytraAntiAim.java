package dalrevio.combat;

import dalrevio.module.combat.ElytraAuraModule;

import eu.syrino.misc.misc.GameAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import lombok.experimental.UtilityClass;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

@UtilityClass
public class ElytraAntiAim implements GameAccessor {
    ElytraAuraModule module = ElytraAuraModule.getInstance();
    public float lastYaw = 0;
    public float lastPitch = 0;
    
    // Picks a random yaw offset far from the last one and a random pitch, preferring a yaw whose view is not blocked
    public static Vec3 chooseRotation(final LivingEntity entity, final Vec2[] vec2, final Vec2[] vec3) {
        final Random random = new Random();
        final Vec2[] yaws = vec2;
        final Vec2[] pitches = vec3;
        final ArrayList<Vec2> validYaws = new ArrayList<>();
        Vec3 chosen = Vec3.ZERO;
        final float baseYaw = (float) Math.toDegrees(Math.atan2(entity.getEyePosition().z - gameClient.player.getEyePosition().z, entity.getEyePosition().x - gameClient.player.getEyePosition().x)) - 90.0F;
        for (final Vec2 angle : yaws) {
            final float targetYaw = Mth.wrapDegrees(baseYaw + angle.x);
            if (Math.abs(Mth.wrapDegrees(targetYaw - lastYaw)) > 45.0F) {
                validYaws.add(angle);
            }
        }
        if (validYaws.isEmpty()) {
            validYaws.addAll(Arrays.asList(yaws));
        }
        final Vec2 chosenYaw = validYaws.get(random.nextInt(validYaws.size()));
        chosen = new Vec3(Mth.wrapDegrees(baseYaw + chosenYaw.x), 0.0, 0.0);
        final Vec2 chosenPitch = pitches[random.nextInt(pitches.length)];
        chosen = new Vec3(chosen.x, chosenPitch.y, 0.0);
        final Vec3 lookVec = getLookVector((float) chosen.x, (float) chosen.y);
        final BlockHitResult hit = gameClient.level.clip(new ClipContext(gameClient.player.getEyePosition(), gameClient.player.getEyePosition().add(lookVec.scale(20.0)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, gameClient.player));
        if (hit.getType() == HitResult.Type.BLOCK) {
            for (final Vec2 angle2 : validYaws) {
                if (!angle2.equals(chosenYaw)) {
                    final float adjustedYaw = Mth.wrapDegrees(baseYaw + angle2.x);
                    final Vec3 adjustedLook = getLookVector(adjustedYaw, (float) chosen.y);
                    final BlockHitResult adjustedHit = gameClient.level.clip(new ClipContext(gameClient.player.getEyePosition(), gameClient.player.getEyePosition().add(adjustedLook.scale(20.0)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, gameClient.player));
                    if (adjustedHit.getType() != HitResult.Type.BLOCK) {
                        chosen = new Vec3(adjustedYaw, chosen.y, 0.0);
                        break;
                    }
                }
            }
        }
        lastYaw = (float) chosen.x;
        lastPitch = (float) chosen.y;
        return chosen;
    }
    
    private static Vec3 getLookVector(final float yaw, final float pitch) {
        final float adjustedYaw = (float) Math.toRadians(yaw);
        final float adjustedPitch = (float) Math.toRadians(pitch);
        final float cosPitch = Mth.cos(-adjustedPitch);
        return new Vec3(-Mth.sin(adjustedYaw) * cosPitch, Mth.sin(-adjustedPitch), Mth.cos(adjustedYaw) * cosPitch);
    }
}
