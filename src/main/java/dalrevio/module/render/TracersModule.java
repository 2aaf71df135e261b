/*
 * Draws tracer lines every frame from a point just ahead of the camera to chosen entities and
 * scanned blocks in range. The tick listener advances the block scanner once per game tick. The
 * render listener then makes two passes over entities and scanner results, and each pass appends a
 * TracerLine to the frame's 3D line list. Both ends of each line are interpolated with the partial
 * tick, so the lines follow smoothly between ticks. The block pass also removes out-of-range
 * blocks from the scanner, and the frame ends with resetScanTime.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render3dEvent;
import dalrevio.event.TickEvent;
import dalrevio.service.CombatManager;
import dalrevio.setting.BlockSetting;
import dalrevio.setting.ColorSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.BlockScanner;
import dalrevio.world.TracerLine;

import com.google.common.collect.Lists;

import eu.syrino.api.module.data.Category;

import java.awt.Color;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

@ModuleDescriptor(
		name = "Tracers",
		category = Category.RENDER,
		subcategory = "WORLD"
)
public class TracersModule extends dalrevio.Module {
	private static final SettingGroup generic = new SettingGroup("Generic");
	private static final NumberSetting entitiesRange = new NumberSetting("Entities Range", 100, 1, 1000, 1, generic);
	private static final EntityTypeSetting entities = new EntityTypeSetting("Entities", true, generic, EntityTypes.PLAYER);
	private static final NumberSetting blocksRange = new NumberSetting("Blocks Range", 5, 1, 1000, 1, generic);
	private static final BlockSetting blocks = new BlockSetting("Blocks", true, generic);
	private static final ColorSetting entityColor = new ColorSetting("Entity Color", Color.red, generic);
	private static final ColorSetting blocksColor = new ColorSetting("Blocks Color", Color.red, generic);
	private static final ColorSetting friendEntityColor = new ColorSetting("Friend Entity Color", Color.green, generic);
	/**
	 * The scanner shares the same block selection and range settings that the render pass reads,
	 * so changing either affects both scanning and drawing.
	 */
	private final BlockScanner blockScanner = new BlockScanner(blocks, blocksRange);

	public TracersModule(ModuleDescriptor descriptor) {
		super(descriptor);
	}

	@Override
	protected void onEnable() {
		super.onEnable();
		// This runs after the superclass enable, so the scanner starts over each time the module
		// is turned on.
		blockScanner.reset();
	}

	private final EventListener<TickEvent> tickListener = event -> {
		// Scanning advances once per game tick rather than once per rendered frame.
		blockScanner.tick();
	};

	private final EventListener<Render3dEvent> renderListener = event -> {
		for (Entity entity : gameClient.level.entitiesForRendering()) {
			// An entity is skipped if it is farther than the range, is the local player, or has a
			// type that is not selected. With a range of 100, an entity 120 blocks away is not
			// drawn.
			if (entity.distanceTo(gameClient.player) > entitiesRange.getValue().floatValue() || entity == gameClient.player || !entities.getValues().contains(entity.getType()))
				continue;
			Color color = entityColor.getValue();

			// Friends are matched by their plain display name string, and the friend colour
			// replaces the default entity colour.
			if (CombatManager.getInstance().getFriends().contains(entity.getName().getString()))
				color = friendEntityColor.getValue();

			// Each axis is interpolated as previous + (current - previous) * partialTick. For
			// example, xo = 10, x = 11 and partial 0.25 give 10.25. The Y value adds eye height
			// for the current pose.
			double playerX  = gameClient.player.xo + (gameClient.player.getX() - gameClient.player.xo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
			double playerY  = gameClient.player.getEyeHeight(gameClient.player.getPose()) + gameClient.player.yo + (gameClient.player.getY() - gameClient.player.yo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
			double playerZ  = gameClient.player.zo + (gameClient.player.getZ() - gameClient.player.zo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
			// Line start: a point ahead of the player's eyes along the camera's view direction
			Vec3 origin = new Vec3(0, 0, 75)
					.xRot((float) -Math.toRadians(gameClient.gameRenderer.mainCamera().xRot()))
					.yRot((float) -Math.toRadians(gameClient.gameRenderer.mainCamera().yRot()))
					.add(playerX, playerY, playerZ);
			// The entity end uses the same interpolation, starting from the entity's feet.
			double entityX = entity.xo + (entity.getX() - entity.xo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
			double entityY = entity.yo + (entity.getY() - entity.yo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
			double entityZ = entity.zo + (entity.getZ() - entity.zo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);

			// Adding half the bounding-box height aims the line at the entity's vertical middle,
			// so a height of 1.8 adds 0.9.
			event.getRender3d().getLines().add(new TracerLine(origin.toVector3f(), new Vector3f((float) entityX, (float) (entityY + entity.getBbHeight() / 2), (float) entityZ), color));
		}

		// The loop runs over a copy because removeBlock changes the scanner's own collection
		// during the loop.
		for (BlockScanner.ScannedBlockPosition scannedBlockPosition : Lists.newArrayList(blockScanner.getBlocks())) {
			// The threshold is the range squared, so a range of 5 gives 25.
			if (scannedBlockPosition.getDistance(gameClient.player.position()) > blocksRange.getValue().doubleValue() * blocksRange.getValue().doubleValue()) {
				// Blocks outside the range are dropped from the scanner itself, not just left
				// undrawn for this frame.
				blockScanner.removeBlock(scannedBlockPosition);
				continue;
			}
			double playerX  = gameClient.player.xo + (gameClient.player.getX() - gameClient.player.xo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
			double playerY  = gameClient.player.getEyeHeight(gameClient.player.getPose()) + gameClient.player.yo + (gameClient.player.getY() - gameClient.player.yo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
			double playerZ  = gameClient.player.zo + (gameClient.player.getZ() - gameClient.player.zo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
			// This is the same camera-relative start point as in the entity pass, recomputed for
			// each block.
			Vec3 origin = new Vec3(0, 0, 75)
					.xRot((float) -Math.toRadians(gameClient.gameRenderer.mainCamera().xRot()))
					.yRot((float) -Math.toRadians(gameClient.gameRenderer.mainCamera().yRot()))
					.add(playerX, playerY, playerZ);
			// Adding 0.5 to each axis aims at the block's centre, so block (3, 64, -2) becomes
			// (3.5, 64.5, -1.5).
			double blockX = scannedBlockPosition.x() + 0.5;
			double blockY = scannedBlockPosition.y() + 0.5;
			double blockZ = scannedBlockPosition.z() + 0.5;

			event.getRender3d().getLines().add(new TracerLine(origin.toVector3f(), new Vector3f((float) blockX, (float) blockY, (float) blockZ), blocksColor.getValue()));
		}

		// This is called once per frame, after both passes have finished.
		blockScanner.resetScanTime();
	};
}
