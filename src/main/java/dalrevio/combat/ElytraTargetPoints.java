package dalrevio.combat;

import dalrevio.module.combat.ElytraAuraModule;
import dalrevio.world.EntityResolverAccess;
import dalrevio.world.ProjectileShooterAccess;
import dalrevio.world.RotationManager;

import eu.syrino.misc.misc.GameAccessor;

import lombok.experimental.UtilityClass;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.phys.Vec3;

@UtilityClass
public final class ElytraTargetPoints implements GameAccessor {
	public enum TargetPointMode {
		DEFAULT,
		MIDDLE,
		FIREWORK
	}

	ElytraAuraModule elytraAura = ElytraAuraModule.getInstance();

	public Vec3 getFinalTargetVector(LivingEntity e, boolean relative) {
		Vec3 vec = getPointOnTarget(e);

		if (e.isFallFlying() && !e.onGround() && !ElytraTargetPoints.isStationary(e)) {

			Vec3 serverPos = ((EntityResolverAccess) e).getServerPos();

			PlayerInfo playerInfo = e instanceof AbstractClientPlayer playerEntity ? gameClient.getConnection().getPlayerInfo(playerEntity.getUUID()) : null;
			vec = vec.add(serverPos.scale((isFastFlying(e) ? (double) (playerInfo != null ? playerInfo.getLatency()/50f : 1.5) : 0.4f)));
			if(relative) {
				vec = vec.subtract(gameClient.player.getEyePosition());
			}

			return vec;
		} else {
			Vec3 point = e.position().add(0, e.getBbHeight(), 0);
			return relative ? point.subtract(gameClient.player.getEyePosition()) : point;
		}
	}

	public Vec3 getPointOnTarget(LivingEntity e) {
		return getPoint(e, TargetPointMode.DEFAULT);
	}

	public Vec3 getPoint(LivingEntity e, TargetPointMode targetPointMode) {
		return getPoint(gameClient.player.getEyePosition(), e, targetPointMode);
	}

	public Vec3 getPoint(Vec3 from, LivingEntity e, TargetPointMode targetPointMode) {
		if (from == null) {
			return Vec3.ZERO;
		}

		Vec3 pos = null;
		Vec3 c = ((EntityResolverAccess) e).getServerPos() != null ? ((EntityResolverAccess) e).getServerPos() : getPoint(e, TargetPointMode.DEFAULT);

		gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
		switch (targetPointMode.ordinal()) {
		case 0:
			pos = new Vec3(Mth.clamp(from.x, e.getBoundingBox().minX + 0.05f, e.getBoundingBox().maxX - 0.05f),
					Mth.clamp(from.y, e.getBoundingBox().minY + 0.05f, e.getBoundingBox().maxY - 0.05f),
					Mth.clamp(from.z, e.getBoundingBox().minZ + 0.05f, e.getBoundingBox().maxZ - 0.05f));
			break;
		case 1:
			Vec3 adjustedPos = getPoint(e, TargetPointMode.DEFAULT).add(c.subtract(getPoint(e, TargetPointMode.DEFAULT)));

			double maxX = adjustedPos.x + (e.getBbWidth() / 2d);
			double minX = adjustedPos.x - (e.getBbWidth() / 2d);
			double maxY = adjustedPos.y + e.getBbHeight();
			double minY = adjustedPos.y;
			double maxZ = adjustedPos.z + (e.getBbWidth() / 2d);
			double minZ = adjustedPos.z - (e.getBbWidth() / 2d);
			pos = new Vec3(Mth.clamp(from.x, minX + 0.05f, maxX - 0.05f),
					Mth.clamp(from.y, minY + 0.05f, maxY - 0.05f),
					Mth.clamp(from.z, minZ + 0.05f, maxZ - 0.05f));
			break;
		case 2:
			Vec3 middleVec = getPoint(e, TargetPointMode.MIDDLE);

			for(final Entity entity : gameClient.level.entitiesForRendering()) {
				float squaredDistance = 0.010000001f;

				if(entity instanceof FireworkRocketEntity && (((ProjectileShooterAccess) entity).getAttachedEntity() == e)) {
					if(!elytraAura.isRecentlyFlying(e)) {

						Vec3 fireworkPredictedPos = ((EntityResolverAccess) entity).getServerPos();
						if(RotationManager.squaredDistanceToBox(gameClient.player.getBoundingBox(), fireworkPredictedPos) < squaredDistance) {
							middleVec = fireworkPredictedPos;
						}

					}
				}
			}

			double max2X = middleVec.x + (e.getBbWidth() / 2d);
			double min2X = middleVec.x - (e.getBbWidth() / 2d);
			double max2Y = middleVec.y + e.getBbHeight();
			double min2Y = middleVec.y;
			double max2Z = middleVec.z + (e.getBbWidth() / 2d);
			double min2Z = middleVec.z - (e.getBbWidth() / 2d);

			pos = new Vec3(Mth.clamp(from.x, min2X + 0.05f, max2X - 0.05f),Mth.clamp(from.y, min2Y + 0.05f, max2Y - 0.05f),Mth.clamp(from.z, min2Z + 0.05f, max2Z - 0.05f));
			break;
		}
		return pos;
	}

	public Vec3 getUnLerpedPos(LivingEntity e) {
		return new Vec3(e.xo, e.yo, e.zo);
	}

	public float getSpeed(LivingEntity e) {
		if (e == null) {
			return 1.47f;
		}
		double d = Math.sqrt(Math.pow(e.getX() - e.xOld, 2) + Math.pow(e.getY() - e.yOld, 2) + Math.pow(e.getZ() - e.zOld, 2));
		float speed = (float) (d * 20);
		float roundedSpeed = Math.round(speed * 10.0f) / 10.0f;

		return roundedSpeed;
	}

	public boolean isFastFlying(LivingEntity e) {
		return getSpeed(e) >= 25 && !isStationary(e) && elytraAura.isRecentlyFlying(e) && e.isFallFlying();
	}

	public boolean isStationary(LivingEntity e) {
		if (e == null) {
			return false;
		}

		double x = e.xOld;
		double y = e.yOld;
		double z = e.zOld;

		float distance = (float) e.getPosition(gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true)).subtract(new Vec3(x, y, z)).length();

		return distance == 0f;
	}
}
