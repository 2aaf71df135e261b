package dalrevio.combat;

import dalrevio.module.combat.ElytraAuraModule;
import dalrevio.util.InventoryUtils;
import dalrevio.util.Stopwatch;
import dalrevio.world.ProjectileShooterAccess;

import eu.syrino.misc.misc.GameAccessor;

import java.util.Arrays;

import lombok.experimental.UtilityClass;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec2;

@UtilityClass
public class ElytraFireworkHelper implements GameAccessor {
	// The rocket entity shows up only once the server answered the use, so a smart firework waits this long
	private final long SMART_FIREWORK_WAIT = 500L;
	private final Stopwatch fireworkTimer = new Stopwatch();

	// Comma separated pitch offsets in degrees, e.g. "-18,10", as Vec2 entries with the pitch in y
	public Vec2[] parsePitchOffsets(String offsets) {
		return Arrays.stream(offsets.split(","))
				.map(String::trim)
				.filter(offset -> !offset.isEmpty())
				.map(offset -> new Vec2(0.0f, Float.parseFloat(offset)))
				.toArray(Vec2[]::new);
	}

	// With Auto Firework, uses a hotbar firework while gliding at a target: smart waits until no rocket boosts the player, otherwise every Delay Firework
	public void tryUseFirework(LivingEntity target) {
		if (gameClient.player == null || gameClient.level == null || target == null || !gameClient.player.isFallFlying()) {
			return;
		}
		if (!ElytraAuraModule.features.isSelected(ElytraAuraModule.ElytraAuraFeatures.AUTO_FIREWORK)) {
			return;
		}
		if (ElytraAuraModule.smartFirework.getValue()) {
			if (isBoosted() || !fireworkTimer.hasElapsed(SMART_FIREWORK_WAIT)) {
				return;
			}
		} else if (!fireworkTimer.hasElapsed(ElytraAuraModule.fireworkDelay.getValue().longValue())) {
			return;
		}
		int slot = InventoryUtils.getInHotbar(Items.FIREWORK_ROCKET);
		if (slot == -1) {
			return;
		}
		InventoryUtils.queueInteraction(slot, false);
		fireworkTimer.reset();
	}

	private boolean isBoosted() {
		for (final Entity entity : gameClient.level.entitiesForRendering()) {
			if (entity instanceof FireworkRocketEntity && ((ProjectileShooterAccess) entity).getAttachedEntity() == gameClient.player) {
				return true;
			}
		}
		return false;
	}
}
