package dalrevio.world;

import dalrevio.EventListener;
import dalrevio.Scope;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.combat.Attacker;
import dalrevio.event.PacketEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.event.TickEvent;
import dalrevio.module.utility.AutoTrapModule;
import dalrevio.service.EventBus;
import dalrevio.service.ModuleManager;
import dalrevio.service.ThemeManager;
import dalrevio.util.ColorUtils;
import dalrevio.util.Stopwatch;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.Stack;

import lombok.Data;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

@Slf4j
@ServicePriority(Integer.MAX_VALUE - 1)
public class BlockPlacementManager extends Service {

	@Getter
	@Setter
	private static BlockPlacementManager instance;
	private final HashMap<BlockPos, Long> recentlyPlaced = new HashMap<>();
	private final HashMap<BlockPos, PlacementRenderSnapshot> renderSnapshots = new HashMap<>();
	private static final int MAX_QUEUE_SIZE = 64;
	private final PriorityQueue<BlockPlacementRequest> requestQueue = new PriorityQueue<>(Comparator.comparing(BlockPlacementRequest::getPriority).reversed().thenComparingLong(BlockPlacementRequest::getEnqueueTime));
	private final Stack<Scope> scopeStack = new Stack<>();
	private BlockPlacementRequest currentRequest = null;
	private Scope currentScope = null;
	private Scope lastScope = null;
	private Rotation currentRotation = null;
	private Stopwatch delayWatch = new Stopwatch();
	private long nextDelay = 0;
	private static final Set<DelayData> delayedPackets = new LinkedHashSet<>();

	private final EventListener<PacketEvent> packetListener = event -> {
		Packet<?> packet = event.getPacket();

		if (packet instanceof ServerboundContainerClickPacket) {
		}
	};

	private final EventListener<Render3dEvent> renderListener = event -> {
		if (this.currentRotation != null && this.currentRequest != null && this.currentScope != null) {
			RotationManager.requestRotation(ModuleManager.getInstance().getModule(AutoTrapModule.class), this.currentRotation, BlockPlacementRequestPriority.VERY_IMPORTANT, 180.0f, 180.0f, MovementFixMode.SILENT);
		}

		for (Map.Entry<BlockPos, PlacementRenderSnapshot> entry : new HashSet<>(this.renderSnapshots.entrySet())) {
			long spawnTime = entry.getValue().getSpawnTime();
			long elapsed = System.currentTimeMillis() - spawnTime;

			if (elapsed > 500) {
				this.renderSnapshots.remove(entry.getKey());
			}
			else {
				// fade in over the first 100 ms, then fade out until 500 ms
				float opacity = elapsed < 100 ? elapsed / 100f : (elapsed > 0 ? 1 - ((elapsed - 0) / (float) (500)) : 1);
				int alpha = (int) (opacity * entry.getValue().getOpacity());

				Color color = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), alpha);
				event.getRender3d().addBox(new AABB(entry.getKey()), color);
			}
		}
	};
	private final Stopwatch cleanupWatch = new Stopwatch();
	private final EventListener<TickEvent> tickListener = event -> {
		if (this.nextDelay != 0L) {
			if (!this.delayWatch.hasElapsed(this.nextDelay)) {
				return;
			}

			this.delayWatch.reset();
			this.nextDelay = 0L;
		}

		this.recentlyPlaced.entrySet().removeIf(entry -> System.currentTimeMillis() - entry.getValue() > 1000);

		if (this.cleanupWatch.hasElapsed(500)) {
			this.cleanupWatch.reset();
		}

		if (this.requestQueue.isEmpty()) {
			this.currentRotation = null;
		}
		else {
			if (this.currentScope == null) {
				this.pollNextRequest();
			}

			if (this.currentScope != null) {
				int points = this.currentScope.getTaskPerTick();

				do {
					if (points == 0) {
						return;
					}

					if (this.currentRequest == null) {
						this.pollNextRequest();
					}

					if (this.tryPlace()) {
						points--;
					}

					this.currentRequest = null;

					if (this.requestQueue.isEmpty()) {
						return;
					}
				}
				while (true);
			}
			else {
				this.currentRotation = null;
			}
		}
	};

	public BlockPlacementManager() {
		EventBus.getInstance().register(this);
	}

	public synchronized void enqueue(BlockPlacementRequest request) {
		try {
			request.setScope(this.scopeStack.peek());

			if (this.requestQueue.size() >= MAX_QUEUE_SIZE) {
				BlockPlacementRequest peek = this.requestQueue.peek();
				if (peek != null && peek.getPriority().ordinal() > request.getPriority().ordinal()) {
					this.requestQueue.poll();
				}
				else {
					return;
				}
			}

			this.requestQueue.offer(request);

			this.renderSnapshots.put(
				request.getPlacementPosition(),
				new PlacementRenderSnapshot(System.currentTimeMillis(), request.getScope().getRenderOpacity())
			);
		}
		catch (Exception ignored) {
		}
	}

	public synchronized void pushScope(Scope scope) {
		this.scopeStack.push(scope);
	}

	public synchronized void popScope() {
		this.scopeStack.pop();
	}

	public void pollNextRequest() {
		this.currentRequest = requestQueue.poll();

		if (this.currentRequest != null) {
			BlockPlacementRequestScopeOperation scopeOperation = this.currentRequest.getScopeOperation();

			if (scopeOperation == null) {
				this.currentScope = this.currentRequest.getScope();
			}
			else {
				this.currentScope = switch (scopeOperation) {
					case NEXT -> this.currentRequest.getScope();
					case SAME -> this.currentScope;
				};
			}
		}
	}

	public boolean tryPlace() {
		if (this.currentRequest == null) {
			return true;
		}

		if (!this.currentScope.getCanBuild().test(this.currentRequest)) {
			return true;
		}

		if (
			Attacker.squaredDistanceToEye(Vec3.atCenterOf(this.currentRequest.getPlacementPosition())) > this.currentScope.getRange() * this.currentScope.getRange()
		) {
			return false;
		}

		final BlockState state = gameClient.level.getBlockState(this.currentRequest.getPlacementPosition());
		if (this.currentRequest.requiresEmptyTarget() && !gameClient.level.getBlockState(
			this.currentRequest.getPlacementPosition()).isAir() && !state.liquid()) {
			return false;
		}

		final BlockHitResult obv = BlockPlacementUtils.getPlaceResult(
			this.currentRequest.getPlacementPosition(),
			true
		);

		if (obv == null) {
			return false;
		}

		final float yOnTopOfPlayer = (float) (this.currentRequest.getPlacementPosition().getY() - gameClient.player.position().y);

		if (yOnTopOfPlayer >= 2.0f && !BlockPlacementUtils.canPlaceOnSide(
			BlockPos.containing(
				obv.getLocation()),
			obv.getDirection()
		)) {
			return false;
		}

		this.currentRotation = RotationManager.getInstance().rotationBetweenPoints(obv.getLocation(), BlockPlacementUtils.getEyesPos(gameClient.player));
		RotationManager.requestRotation(
			ModuleManager.getInstance().getModule(AutoTrapModule.class),
			currentRotation,
			BlockPlacementRequestPriority.VERY_IMPORTANT,
			180f,
			180f,
			MovementFixMode.SILENT
		);
		
		Vec3 lookVec = RotationManager.lastUncancelledPacketRotation.getRotationVec();
		Vec3 eyePos = gameClient.player.getEyePosition(1f);
		eyePos.add(lookVec.scale(currentScope.getRange()));
		
		final int previous = gameClient.player.getInventory().getSelectedSlot();
		gameClient.player.getInventory().setSelectedSlot(this.currentRequest.getSlot());
		BlockPlacementUtils.placeBlock(this.currentRotation, this.currentRequest.getPlacementPosition(), this.currentScope.isFlag(),true);
		gameClient.player.getInventory().setSelectedSlot(previous);
		this.recentlyPlaced.put(this.currentRequest.getPlacementPosition(), System.currentTimeMillis());

		this.nextDelay = this.currentRequest.getDelay();
		this.delayWatch.reset();
		return true;
	}

	private void sendPacket(Packet packet) {
		try {
			//noinspection unchecked
			packet.handle(gameClient.getConnection());
		}
		catch (Exception ignored) {
		}
	}

	private void flushDelayedPackets(boolean force) {
		synchronized (delayedPackets) {

			delayedPackets.removeIf(data -> {
				if (force || data.getDelay() <= System.currentTimeMillis() - 500) {
					this.sendPacket(data.getPacket());
					return true;
				}

				return false;
			});

		}
	}

	public boolean isPlaceable(BlockPos pos) {
		return !this.recentlyPlaced.containsKey(pos);
	}

	@Override
	public void start() throws Exception {
	}

	@Override
	public void stop() throws Exception {
	}

	@Data
	static class DelayData {

		private final Packet<?> packet;
		private final long delay;

		@Override
		public String toString() {
			return "BuildingService.DelayData(packet=" + this.getPacket() + ", delay=" + this.getDelay() + ")";
		}

	}

	@Getter
	@RequiredArgsConstructor
	static final class PlacementRenderSnapshot {

		private final long spawnTime;
		private final int opacity;

	}
}
