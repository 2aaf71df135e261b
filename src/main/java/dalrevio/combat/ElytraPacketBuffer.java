package dalrevio.combat;

import dalrevio.event.EnemyEvent;
import dalrevio.event.Event;
import dalrevio.event.PacketEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.event.UnresolvedType016;
import dalrevio.module.combat.ElytraAuraModule;
import dalrevio.service.CombatManager;
import dalrevio.util.Stopwatch;
import dalrevio.world.EntityResolverAccess;

import eu.syrino.misc.misc.GameAccessor;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import lombok.experimental.UtilityClass;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

@UtilityClass
public final class ElytraPacketBuffer implements GameAccessor {

	static ElytraAuraModule module = ElytraAuraModule.getInstance();

	private static Stopwatch flushTimer = new Stopwatch();
	private static Stopwatch targetMoveTimer = new Stopwatch();
	public static boolean buffering = false;

	final Queue<Packet<?>> packets = new ConcurrentLinkedQueue<>();

	boolean unresolvedField1209 = false;
	public static boolean targetNotFallFlying = false;

	Vec3 lastSentPosition = Vec3.ZERO;

	ArrayList<Vec3> targetPositionHistory = new ArrayList<>();

	public void on(Event event) {
		LivingEntity target = CombatManager.getInstance().getTarget();
		if (target != null) {
			targetNotFallFlying = !target.isFallFlying();
		}
		if (event instanceof Render3dEvent render3dEvent) {
			Vec3 lastPosition = lastSentPosition;

			gameClient.player.getPosition(gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true));
		}

		if (event instanceof EnemyEvent enemyEvent) {
			if (enemyEvent.getEnemy() == CombatManager.getInstance().getTarget()) {
				if (!(module.checkRecentlyFlying(target)) && !module.antiAimActive) {
					flushTimer.reset();
				}
			}
		}

		if (!(module.checkRecentlyFlying(target)) && targetNotFallFlying) {
			if (target != null) {
				if (event instanceof UnresolvedType016) {

					if (gameClient.player == null)
						return;

					if (gameClient.player.hurtTime > 0 || gameClient.player.position().distanceTo(gameClient.player.oldPosition()) < 0.15 || flushTimer.hasElapsed(600) || gameClient.player.distanceTo(target) > 5 || module.checkRecentlyFlying(target)) {

						flush();
						flushTimer.reset();
					}

					buffering = targetNotFallFlying;

					if(!(target.position().distanceTo(target.oldPosition()) == 0)) {
						targetMoveTimer.reset();
					}

					targetPositionHistory.add(((EntityResolverAccess) target).getServerPos());

					if(targetPositionHistory.size() > 10) {
						targetPositionHistory.removeFirst();
					}
				}

				if (event instanceof PacketEvent packetEvent) {				

					if (packetEvent.getPacket() instanceof ServerboundKeepAlivePacket)
						return;

					if (packetEvent.getType() == PacketEvent.PacketEventType.SENT) {
						boolean shouldBuffer = !ElytraAuraModule.fakeLagCondition.isSelected(ElytraAuraModule.ElytraAuraFakeLagCondition.TARGET_NO_FALL_FLYING) || !target.isFallFlying() || target.onGround() || ElytraTargetPoints.isStationary(target);

						if (ElytraAuraModule.features.isSelected(ElytraAuraModule.ElytraAuraFeatures.FAKE_LAG) && shouldBuffer) {

							packets.add(packetEvent.getPacket());
							packetEvent.setCancelled(true);
							buffering = true;
						}
					}
				}
			}
		} else {
			buffering = false;
			flush();
		}


	}
	private void flush() {
		for (Packet packet : packets) {
			if (packet instanceof ServerboundMovePlayerPacket movePlayerPacket) {
				lastSentPosition = new Vec3(
						movePlayerPacket.getX(gameClient.player.getX()),
						movePlayerPacket.getY(gameClient.player.getY()),
						movePlayerPacket.getZ(gameClient.player.getZ())
				);
			}
			module.paused = true;
			GameAccessor.sendPacket(packet);
			module.paused = false;
		}

		packets.clear();

		buffering = false;
	}

	public void resetAndFlush() {
		buffering = false;
		flush();
	}

	public boolean unresolvedMethod1754() {
		return unresolvedField1209;
	}
}
