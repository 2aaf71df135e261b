package dalrevio.combat;

import dalrevio.module.combat.ElytraAuraModule;
import dalrevio.world.RaycastUtils2;
import dalrevio.world.RotationManager;

import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public class ElytraAttackHelper implements GameAccessor {
	static ElytraAuraModule module = ElytraAuraModule.getInstance();

	public static boolean getAttackCooldownStrength(AttackCooldownMode mode, boolean legit) {
		float partialTicks = legit ? 0.5f : 1.5f;
		float minTicks = legit ? 1.0f : 9.0f;
		if (mode.equals(AttackCooldownMode.ELYTRA))
			return getAttackCooldownStrength(AttackCooldownMode.ELYTRA, partialTicks, legit ? 0.3f : 0.99f, (int) minTicks);

		return mode.equals(AttackCooldownMode.DEFAULT) ? getAttackCooldownStrength(AttackCooldownMode.DEFAULT, partialTicks, legit ? 0.3f : 0.94f, (int) minTicks) : true;
	}

	public static boolean getAttackCooldownStrength(AttackCooldownMode mode, float partialTicks, float minStrength, int minTicks) {
		if (mode.equals(AttackCooldownMode.ELYTRA) || mode.equals(AttackCooldownMode.DEFAULT)) {
			return getAttackCooldownStrength(partialTicks, minStrength, minTicks);
		}
		return true;
	}

	public static boolean getAttackCooldownStrength(float partialTicks, float minStrength, int minTicks) {
		return gameClient.player.getAttackStrengthScale(partialTicks) >= minStrength && gameClient.player.attackStrengthTicker > minTicks;
	}

	public static void attack(LivingEntity e) {
		if (gameClient.player == null || gameClient.level == null || e == null) {
			return;
		}

		if (gameClient.player.position().distanceTo(ElytraTargetPoints.getPointOnTarget(e)) <= getAttackRange(e)) {
			if (gameClient.player.attackStrengthTicker > 5) {
				if (getAttackCooldownStrength(AttackCooldownMode.ELYTRA, false)) {
					gameClient.gameMode.attack(gameClient.player, e);
					gameClient.player.swing(InteractionHand.MAIN_HAND);
				}
			}
		}
	}

	public static float getAttackRange(LivingEntity e) {
		if (e.isFallFlying())
			return Math.max((float) (module.isRecentlyFlying(e) ? 4.5f : 3.2f), ElytraAuraModule.attackRange.getValue().floatValue());
		return 2.8f;
	}

	public boolean canRaycastTarget(LivingEntity e) {
		return RaycastUtils2.intersectsBox(RotationManager.effectiveRotation.getRotationVec(), getAttackRange(e), e.getBoundingBox());
	}

	public enum AttackCooldownMode {
		ELYTRA, DEFAULT
	}
}
