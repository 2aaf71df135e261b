package dalrevio.module.movement;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.MovementPredictionEvent;
import dalrevio.event.PlayerInputEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.event.JumpEvent;
import dalrevio.event.TickEvent;
import dalrevio.render.Line3d;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.Pair;
import dalrevio.util.RaycastUtils;
import dalrevio.world.BlockFacePointStrategy;
import dalrevio.world.BlockFaceUtils;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.BlockPlacementSearchOptions;
import dalrevio.world.BlockTargetPlanner;
import dalrevio.world.Face;
import dalrevio.world.FacePointContext;
import dalrevio.world.MovementFixMode;
import dalrevio.world.MovementKeys;
import dalrevio.world.MovementPathFinder;
import dalrevio.world.MovementUtils;
import dalrevio.world.Prediction;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;
import dalrevio.world.ScaffoldFallbackPlan;
import dalrevio.world.ScaffoldPlacementTarget;
import dalrevio.world.ScaffoldRotationSmoother;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

@ModuleDescriptor(name = "Scaffold", category = Category.MOVEMENT, subcategory = "BASICS", brief = "Places blocks under you.")
public class ScaffoldModule extends Module {
    // Rotation settings
    private static final SettingGroup rotation = new SettingGroup("Rotation");
    private static final EnumSetting<ScaffoldRotationMode> rotationMode = new EnumSetting<>("Rotation mode", false, rotation, ScaffoldRotationMode.CENTER);
    private static final NumberSetting minRotationSpeed = new NumberSetting("Min. Rotation speed", 180, 1, 180, 0.01, rotation);
    private static final NumberSetting maxRotationSpeed = new NumberSetting("Max. Rotation speed", 180, 1, 180, 0.01, rotation);

    // Placement settings
    private static final SettingGroup placement = new SettingGroup("Placement");
    private static final EnumSetting<ScaffoldMode> mode = new EnumSetting<>("Mode", false, placement, ScaffoldMode.GOD_BRIDGE);
    public static final BooleanSetting silentSwing = new BooleanSetting("Silent swing", true, placement);
    public static final BooleanSetting invertMovementDirection = new BooleanSetting("Invert movement direction", false, placement);
    public static final BooleanSetting switchToBlock = new BooleanSetting("Switch to block", true, placement);

    //Movement Settings
    public static final EnumSetting<MovementFixMode> movementCorrection = new EnumSetting<>("Movement correction", false, new SettingGroup("Movement settings"), MovementFixMode.SILENT);

    // Sneaking settings (general - applies to all modes)
    private static final SettingGroup sneaking = new SettingGroup("Sneaking");
    private static final EnumSetting<ScaffoldSneakMode> sneakMode = new EnumSetting<>("Sneaking", false, sneaking, ScaffoldSneakMode.DISABLED);
    private static final SettingGroup sneakingOptions = new SettingGroup("Sneaking options",
            () -> !sneakMode.isSelected(ScaffoldSneakMode.DISABLED));
    private static final NumberSetting startAfterXBlocks = new NumberSetting("Start after x blocks", 0, 0, 10, 1, sneakingOptions);
    private static final NumberSetting sneakDurationTicks = new NumberSetting("Sneak duration (ticks)", 4, 1, 20, 1, sneakingOptions);
    private static final NumberSetting everyXBlocks = new NumberSetting("Every x blocks", 1, 1, 10, 1, sneakingOptions);
    private static final BooleanSetting onlyOnEdge = new BooleanSetting("Only on edge", false, sneakingOptions);
    private static final SettingGroup edgeOption = new SettingGroup("Edge option", () -> sneakingOptions.getVisible().getAsBoolean() && onlyOnEdge.getValue());
    private static final NumberSetting edgeDistance = new NumberSetting("Edge distance", 0.3, 0.1f, 0.5, 0.01, edgeOption);

    private static final SettingGroup godGroup = new SettingGroup("God bridge", () -> mode.isSelected(ScaffoldMode.GOD_BRIDGE));
    private static final EnumSetting<ScaffoldFallbackAction> fallbackAction = new EnumSetting<>("Fallback action", false, godGroup, ScaffoldFallbackAction.JUMP);
    private static final NumberSetting sneakTicks = new NumberSetting("Sneak ticks", 4, 1, 15, 1, godGroup);

    // Breezily bridge settings
    private static final SettingGroup breezilyBridge = new SettingGroup("Breezily bridge", () -> mode.isSelected(ScaffoldMode.BREEZILY_BRIDGE));
    private static final NumberSetting failSneakTicks = new NumberSetting("Fail sneak ticks", 4, 1, 15, 1, breezilyBridge);
    private static final NumberSetting minMovingDistance =new NumberSetting("Min moving distance", 0.45, 0.01f, 1, 0.01, breezilyBridge);
    private static final NumberSetting maxMovingDistance =new NumberSetting("Max moving distance", 0.5, 0.01f, 1, 0.01, breezilyBridge);
    //Telly Bridge settings
    private static final SettingGroup tellyBridge = new SettingGroup("Telly bridge", () -> mode.isSelected(ScaffoldMode.TELLY_BRIDGE));
    private static final EnumSetting<ScaffoldTellyMode> tellyMode = new EnumSetting<>("Mode", false, tellyBridge, ScaffoldTellyMode.NORMAL);
    private static final NumberSetting ticks = new NumberSetting("Ticks", 4, 1, 10, 1, tellyBridge);
    private static final NumberSetting jumpDelay=new NumberSetting("Jump delay",0.0,1.0,10.0,1.0,tellyBridge);
    private static final BooleanSetting keepY = new BooleanSetting("Keep Y", false, tellyBridge);

    // State variables
    private Line3d movementLine;
    private ScaffoldPlacementTarget placementTarget;
    private final Deque<Vec3> recentOffsets = new ArrayDeque<>();
    private final List<Vec3i> searchOffsets = buildSearchOffsets(Arrays.asList(0, -1, 1));
    private int forceSneakTicks = 0;
    private boolean offsetPositive = false;
    private float lastStrafeDirection = 0.0f;
    private long lastAirBelowTime = 0L;
    private double strafeThreshold = 0.45;

    // Counter for block placements (starts at 0)
    private int placedBlockCount = 0;

    // Sneak timer in ticks after placing blocks
    private int sneakTicksRemaining = 0;

    // ========== SLOT AND GROUND TRACKING ==========
    private int originalSlot;
    private int selectedBlockSlot;
    private int airTicks;           // Ticks spent in air since last on ground
    private int groundTicks;  // Ticks spent on ground
    private int groundY; // Y level of ground

    public ScaffoldModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
        originalSlot = gameClient.player.getInventory().getSelectedSlot();
        airTicks = 0;
        placedBlockCount = 0;
        sneakTicksRemaining = 0;
        groundY = gameClient.player.blockPosition().getY() - 1;
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        gameClient.player.getInventory().setSelectedSlot(originalSlot);
    }

    private Vec3 getFallOffPositionOnLine(Line3d line3d) {
        var nearestPointToPlayer = line3d.getNearestPointTo(gameClient.player.position());
        var onLine = nearestPointToPlayer.add(new Vec3(0, -0.1, 0));

        var falloffPoint = MovementPathFinder.clipThroughCollisions(onLine, onLine.add(line3d.getDirection().normalize().scale(3)));
        if (falloffPoint == null) {
            return null;
        }
        return new Vec3(falloffPoint.x, gameClient.player.position().y, falloffPoint.z);
    }

    // Tick event — track ground time, count down sneak timer
    private final EventListener<TickEvent> handleTick = event -> {
        if (gameClient.player == null) {
            return;
        }

        // Count down sneak timer
        if (sneakTicksRemaining > 0) {
            sneakTicksRemaining--;
        }

        // Track ground time (for Telly)
        if (gameClient.player.onGround()) {
            airTicks = 0;
            groundY = gameClient.player.blockPosition().getY() - 1;
            groundTicks++;
        } else {
            airTicks++;
        }

        // Handle placing
        ScaffoldPlacementTarget target = placementTarget;
        Rotation rotations = RotationManager.getInstance().getServerRotation();
        BlockHitResult hitResult = RaycastUtils.raycastBlock(rotations);

        if (target == null || hitResult == null) {
            return;
        }
        selectedBlockSlot = -1;
        if(switchToBlock.getValue()) {
            if (findBestBlockSlot() == null) {
                if (selectedBlockSlot != -1) {
                    gameClient.player.getInventory().setSelectedSlot(selectedBlockSlot);
                }
            } else {
                selectedBlockSlot = findBestBlockSlot();
                gameClient.player.getInventory().setSelectedSlot(findBestBlockSlot());
            }
        }
        if (target.matchesHit(hitResult) && isFaceHitValid(hitResult)) {
            if(keepY.getValue() && hitResult.getBlockPos().getY() != groundY) {
                if(!gameClient.options.keyJump.isDown()) return;
            }
            boolean didPlace = false;

            // Store fall-off point
            Vec3 fallOff = movementLine != null ? getFallOffPositionOnLine(movementLine) : null;

            // Place the block
            InteractionResult result = gameClient.gameMode.useItemOn(gameClient.player, InteractionHand.MAIN_HAND, hitResult);

            if (result.consumesAction()) {
                if (silentSwing.getValue()) {
                    GameAccessor.sendPacket(new ServerboundSwingPacket(InteractionHand.MAIN_HAND));
                } else {
                    gameClient.player.swing(InteractionHand.MAIN_HAND);
                }
                MovementPathFinder.recordPlacement(target);
                placementTarget = null;
                didPlace = true;

                // Increase counter and check sneak conditions
                placedBlockCount++;
                if (!sneakMode.isSelected(ScaffoldSneakMode.DISABLED)) {
                    boolean shouldSneak = false;

                    // Check start after X blocks
                    if (placedBlockCount >= startAfterXBlocks.getValue().intValue()) {
                        // Check every X blocks
                        int everyX = everyXBlocks.getValue().intValue();
                        if ((placedBlockCount - startAfterXBlocks.getValue().intValue()) % everyX == 0) {
                            shouldSneak = true;

                            // Check Only on edge if enabled
                            if (onlyOnEdge.getValue()) {
                                shouldSneak = isOnEdge();
                            }
                        }
                    }

                    if (shouldSneak) {
                        sneakTicksRemaining = sneakDurationTicks.getValue().intValue();
                    }
                }
            }

            if (didPlace) {
                recordOffset(movementLine, fallOff);
            }
        }
    };

    // Movement prediction event — handle rotation
    private final EventListener<MovementPredictionEvent> predictionListener = event -> {
        Vec3 playerPos = gameClient.player.position();
        Pose pose = Pose.STANDING;

        placementTarget = findPlacementTarget(playerPos, pose, movementLine, gameClient.player.getMainHandItem());
        Rotation targetRotation = getRotations(placementTarget);

        // Handle god bridge fallback
        if (mode.isSelected(ScaffoldMode.GOD_BRIDGE)) {
            Rotation lookAt = targetRotation != null ? targetRotation :
                    RotationManager.activeRotation != null ? RotationManager.activeRotation :
                            new Rotation(gameClient.player.getYRot(), gameClient.player.getXRot());

            ScaffoldFallbackPlan fallbackPlan = getFallbackPlanForGodBridge(event.getPrediction(), placementTarget, lookAt);

            if (fallbackPlan.requiresJump()) {
                event.getInput().setJumping(true);
            }
            if (fallbackPlan.requiresSneak() > 0) {
                event.getInput().setSneaking(true);
                forceSneakTicks = fallbackPlan.requiresSneak();
            }
        }
        if (mode.isSelected(ScaffoldMode.BREEZILY_BRIDGE)) {
            Rotation lookAt = targetRotation != null ? targetRotation
                    : RotationManager.activeRotation != null ? RotationManager.activeRotation
                    : new Rotation(gameClient.player.getYRot(), gameClient.player.getXRot());

            ScaffoldFallbackPlan breezilyFallbackPlan = getFallbackPlanForBreezily(event.getPrediction(), placementTarget, lookAt);

            if (breezilyFallbackPlan.requiresSneak() > 0) {
                event.getInput().setSneaking(true);
                forceSneakTicks = breezilyFallbackPlan.requiresSneak();
            }
        }
        // Handle rotation
        if (targetRotation != null) {
            ScaffoldRotationSmoother.smooth(
                    new Pair<>(gameClient.player.yRot, gameClient.player.xRot), new Pair<>(targetRotation.yaw(), targetRotation.pitch()),
                    (yaw, pitch) -> {
                        RotationManager.requestRotation(this, new Rotation(yaw.floatValue(), pitch.floatValue()),
                                BlockPlacementRequestPriority.VERY_IMPORTANT, minRotationSpeed.getValue().floatValue(), maxRotationSpeed.getValue().floatValue(), movementCorrection.getValue());
                    });
        }
    };

    private final EventListener<Render3dEvent> renderListener = event -> {
        if (placementTarget != null) {
            event.getRender3d().addBox(new AABB(placementTarget.getPlacedBlock()));
        }
    };

    // Player Input Event - handle position based settings and sneak timer
    private final EventListener<PlayerInputEvent> handleMovementInput = event -> {
        // Sneak while the placement sneak timer runs
        if (sneakTicksRemaining > 0 && !sneakMode.isSelected(ScaffoldSneakMode.DISABLED)) {
            if (sneakMode.isSelected(ScaffoldSneakMode.NORMAL)) {
                event.setSneaking(true);
            }
        }

        // Handle fallback sneak
        if (forceSneakTicks > 0) {
            forceSneakTicks--;
            event.setSneaking(true);
        }

        movementLine = null;

        MovementKeys input = event.getInput();
        if (!input.backwards() && !input.forwards() && !input.left() && !input.right()) {
            return;
        }

        if (mode.isSelected(ScaffoldMode.BREEZILY_BRIDGE)) {
            if (gameClient.player.isShiftKeyDown() || event.isJumping()) {
                // Do nothing
            } else if (!gameClient.level.getBlockState(gameClient.player.blockPosition().below()).isAir()) {
                if (System.currentTimeMillis() - lastAirBelowTime <= 500L) {
                    double posX = gameClient.player.getX() - Math.floor(gameClient.player.getX());
                    double posZ = gameClient.player.getZ() - Math.floor(gameClient.player.getZ());
                    double threshold = 1.0 - strafeThreshold;

                    float direction = 0.0f;
                    Direction facing = Direction.fromYRot(gameClient.player.getYRot());

                    switch (facing) {
                        case SOUTH:
                            if (posX > threshold) direction = 1.0f;
                            if (posX < strafeThreshold) direction = -1.0f;
                            break;
                        case NORTH:
                            if (posX > threshold) direction = -1.0f;
                            if (posX < strafeThreshold) direction = 1.0f;
                            break;
                        case EAST:
                            if (posZ > threshold) direction = -1.0f;
                            if (posZ < strafeThreshold) direction = 1.0f;
                            break;
                        case WEST:
                            if (posZ > threshold) direction = 1.0f;
                            if (posZ < strafeThreshold) direction = -1.0f;
                            break;
                    }

                    if (lastStrafeDirection != direction && direction != 0.0f) {
                        lastStrafeDirection = direction;
                        if (minMovingDistance.getValue().doubleValue() > maxMovingDistance.getValue().doubleValue()) {
                            minMovingDistance.setValue(maxMovingDistance.getValue().doubleValue());
                        }
                        double minDistance = minMovingDistance.getValue().doubleValue();
                        double maxDistance = maxMovingDistance.getValue().doubleValue();
                        // nextDouble needs a non-empty range
                        strafeThreshold = minDistance < maxDistance ? new Random().nextDouble(minDistance, maxDistance) : maxDistance;
                    }

                    event.setInput(new MovementKeys(
                            event.getInput().forwards(),
                            event.getInput().backwards(),
                            lastStrafeDirection == -1.0f,
                            lastStrafeDirection == 1.0f
                    ));
                }
            } else {
                lastAirBelowTime = System.currentTimeMillis();
            }
        }

        if (mode.isSelected(ScaffoldMode.TELLY_BRIDGE) && groundTicks >= jumpDelay.getValue().intValue()) {
                event.setJumping(true);
        }

        movementLine = MovementPathFinder.computeMovementLine(input);
    };
    private final EventListener<JumpEvent> jumpListener = event -> groundTicks = 0;

    private Vec3 getNearestEdgePoint(FacePointContext context, BlockPos pos, Face face) {
        if (Mth.equal(face.getArea(), 0)) {
            return face.getFrom();
        }

        Rotation rotations = RotationManager.lastUncancelledPacketRotation;
        Line3d line = new Line3d(
                context.getEyePos().subtract(Vec3.atLowerCornerOf(pos)),
                rotations.getRotationVec()
        );

        // Obtener todos los vértices del plano
        Vec3 from = face.getFrom();
        Vec3 to = face.getTo();
        Vec3[] vertices = getEdges(from, to);

        // Encontrar vértice más cercano a la línea de visión
        Vec3 closestVertex = vertices[0];
        double minDistance = Double.MAX_VALUE;

        for (Vec3 vertex : vertices) {
            double distance = line.squaredDistanceTo(vertex);
            if (distance < minDistance) {
                minDistance = distance;
                closestVertex = vertex;
            }
        }
        // Añadir una pequeña variación aleatoria
        Random random = new Random();
        Vec3 variation = new Vec3(
                (random.nextGaussian() * 0.03),
                (random.nextGaussian() * 0.03),
                (random.nextGaussian() * 0.03)
        );

        return closestVertex.add(variation);
    }

    private Vec3[] getEdges(Vec3 from, Vec3 to) {
        return new Vec3[]{
                new Vec3(from.x, from.y, from.z), new Vec3(to.x, from.y, from.z),
                new Vec3(from.x, to.y, from.z), new Vec3(to.x, to.y, from.z),
                new Vec3((from.x + to.x)/2, from.y, from.z), new Vec3((from.x + to.x)/2, to.y, from.z),
                new Vec3(from.x, (from.y + to.y)/2, from.z), new Vec3(to.x, (from.y + to.y)/2, from.z)
        };
    }

    private ScaffoldPlacementTarget findPlacementTarget(Vec3 playerPos, Pose pose, Line3d movementLine, ItemStack item) {
        FacePointContext context = new FacePointContext(
                playerPos.add(0, gameClient.player.getEyeHeight(pose), 0),
                new Random().nextDouble(-0.02, 0.02)
        );

        BlockFacePointStrategy facePointStrategy = switch (mode.getValue()) {
            case GOD_BRIDGE -> new CenterFacePointStrategy();
            default -> switch (rotationMode.getValue()) {
                case CENTER -> new CenterFacePointStrategy();
                case NEAREST -> new ScaffoldFacePointStrategy(this, context);
                case STABLE -> new ScaffoldLineFacePointStrategy(this, context, movementLine);
                case EDGE -> new ScaffoldEdgeFacePointStrategy(this, context);
            };
        };

        var preferences = new BlockPlacementSearchOptions(
                searchOffsets,
                item,
                facePointStrategy,
                BlockPlacementSearchOptions.DISTANCE_PRIORITY,
                playerPos,
                pose
        );

        return BlockTargetPlanner.findScaffoldTarget(this.getTargetedPosition(BlockPos.containing(playerPos.x, playerPos.y, playerPos.z)), preferences);
    }

    private Rotation getRotations(ScaffoldPlacementTarget target) {
        MovementKeys input = MovementKeys.fromClientInput(gameClient.player.input);
        boolean hasNoInput = !input.left() && !input.right() && !input.forwards() && !input.backwards();

        if (mode.isSelected(ScaffoldMode.GOD_BRIDGE)) {
            if (hasNoInput) {
                return target != null ? getRotationForNoInput(target) : null;
            }

            float yaw = MovementUtils.getMovementDirectionOfInput(gameClient.player.getYRot(), input) + 180.0f;
            float roundedYaw = Math.round(yaw / 45.0f) * 45;
            boolean isStraight = roundedYaw % 90.0f == 0.0f;
            return !isStraight ? getRotationForDiagonalInput(roundedYaw) : getRotationForStraightInput(roundedYaw);
        }
        if (mode.isSelected(ScaffoldMode.BREEZILY_BRIDGE)) {
            if (hasNoInput) {
                return target != null ? getRotationForNoInput(target) : null;
            }

            float yaw = MovementUtils.getMovementDirectionOfInput(gameClient.player.getYRot(), input) + 180.0f;
            float roundedYaw = Math.round(yaw / 45.0f) * 45;
            boolean isStraight = roundedYaw % 90.0f == 0.0f;
            return !isStraight ? getRotationForDiagonalInput(roundedYaw) : getRotationStraightInput(roundedYaw);
        }
        if (mode.isSelected(ScaffoldMode.TELLY_BRIDGE) && airTicks <= ticks.getValue().intValue()) {
            if(tellyMode.isSelected(ScaffoldTellyMode.NORMAL)) {
                return null;
            }
        }
        var facing = target == null ? null : target.getRotation();
        if (facing == null) {
            return null;
        }

        return facing;
    }

    private Rotation getRotationForNoInput(ScaffoldPlacementTarget target) {
        float yaw = (float) (Math.floor(target.getRotation().yaw() / 90.0f) * 90);
        yaw += 45.0f;
        return new Rotation(yaw, 75.0f);
    }

    private Rotation getRotationForStraightInput(float yaw) {
        if (gameClient.player.onGround()) {
            float radians = BlockFaceUtils.toRadians(yaw);
            offsetPositive = Math.floor(gameClient.player.getX() + Math.cos(radians) * 0.5) != Math.floor(gameClient.player.getX()) ||
                    Math.floor(gameClient.player.getZ() + Math.sin(radians) * 0.5) != Math.floor(gameClient.player.getZ());

            BlockPos frontBlock = BlockPos.containing(gameClient.player.position().relative(Direction.fromYRot(yaw), 0.6).add(0, 0, 0));

            boolean playerAir = BlockFaceUtils.getState(gameClient.player.blockPosition().below()) != null &&
                    BlockFaceUtils.getState(gameClient.player.blockPosition().below()).isAir();
            boolean frontAir = BlockFaceUtils.getState(frontBlock.below()) != null &&
                    BlockFaceUtils.getState(frontBlock.below()).isAir();

            if (playerAir && frontAir) {
                offsetPositive = !offsetPositive;
            }
        }

        float offsetYaw = yaw + (offsetPositive? 45 : -45);
        return new Rotation(offsetYaw, 75.7f);
    }

    private Rotation getRotationStraightInput(float yaw) {
        return new Rotation(yaw, 80.0f);
    }

    private Rotation getRotationForDiagonalInput(float yaw) {
        return new Rotation(yaw, 75.7F);
    }

    // ======================== FIND THE POINTS IN THE BLOCK ========================
    static class CenterFacePointStrategy extends BlockFacePointStrategy {
        @Override
        public Vec3 getPointOnFace(Face face, BlockPos pos) {
            return face.getCenter();
        }
    }

    static class ScaffoldFacePointStrategy extends BlockFacePointStrategy {
        final FacePointContext placementContext;
        final ScaffoldModule scaffold;

        ScaffoldFacePointStrategy(ScaffoldModule scaffold, FacePointContext placementContext) {
            this.placementContext = placementContext;
            this.scaffold = scaffold;
        }

        @Override
        public Vec3 getPointOnFace(Face face, BlockPos pos) {
            return scaffold.getRayFacePoint(this.placementContext, pos, this.getInnerFace(face));
        }
    }

    static class ScaffoldEdgeFacePointStrategy extends BlockFacePointStrategy {
        final FacePointContext placementContext;
        final ScaffoldModule scaffold;

        ScaffoldEdgeFacePointStrategy(ScaffoldModule scaffold, FacePointContext placementContext) {
            this.placementContext = placementContext;
            this.scaffold = scaffold;
        }

        @Override
        public Vec3 getPointOnFace(Face face, BlockPos pos) {
            return scaffold.getNearestEdgePoint(this.placementContext, pos, this.getInnerFace(face));
        }
    }

    static class ScaffoldLineFacePointStrategy extends BlockFacePointStrategy {
        final FacePointContext placementContext;
        final Line3d movementLine;
        final ScaffoldModule scaffold;

        ScaffoldLineFacePointStrategy(ScaffoldModule scaffold, FacePointContext placementContext, Line3d movementLine) {
            this.placementContext = placementContext;
            this.movementLine = movementLine;
            this.scaffold = scaffold;
        }

        @Override
        public Vec3 getPointOnFace(Face face, BlockPos pos) {
            var moved = this.getInnerFace(face).offsetBy(Vec3.atLowerCornerOf(pos));
            var target = this.getTargetFace(moved, face);

            // Fall back to the whole face
            if (target == null) {
                target = moved;
            }
            return scaffold.getRayFacePoint(this.placementContext, pos, target.offsetBy(Vec3.atLowerCornerOf(pos).reverse()));
        }

        private Face getTargetFace(Face face, Face originalFace) {
            if (this.movementLine == null) {
                return null;
            }

            // Find the spot on the movement line we are closest to
            var positionOnLine = movementLine.getNearestPointTo(gameClient.player.position());
            // Direction from that spot towards the player
            var directionOfLine = gameClient.player.position().subtract(positionOnLine).normalize();

            // Intersect with the face
            var line = new Line3d(this.placementContext.getEyePos(), this.movementLine.getDirection());
            var intersection = face.plane().intersectLine(line);
            if (intersection == null) {
                return null;
            }

            var targetPos = gameClient.player.position().add(directionOfLine.scale(2));

            var orientedPlane = new AABB(
                    intersection.x, gameClient.player.position().y - 2, intersection.z,
                    targetPos.x, gameClient.player.position().y + 1, targetPos.z
            );

            Face clipped = face.clampTo(orientedPlane);
            if (clipped.getArea() < 0.0001) {
                return null;
            }
            return clipped;
        }
    }
    // ========================= END FINDING POINTS IN THE BLOCK ========================

    private Vec3 getRayFacePoint(FacePointContext context, BlockPos pos, Face face) {
        if (Mth.equal(face.getArea(), 0)) {
            return face.getFrom();
        }
        Rotation rotations = RotationManager.lastUncancelledPacketRotation;
        return face.intersectionWith(new Line3d(context.getEyePos().subtract(Vec3.atLowerCornerOf(pos)), rotations.getRotationVec()));
    }

    private boolean isFaceHitValid(BlockHitResult hitResult) {
        Vec3 relative = hitResult.getLocation().subtract(gameClient.player.getEyePosition());
        Direction side = hitResult.getDirection();

        if (side.getAxis() != Direction.Axis.Y) {
            double value = side == Direction.NORTH || side == Direction.SOUTH ? relative.z : relative.x;
            return !(Math.abs(value) < 0.0);
        }
        return true;
    }

    private List<Vec3i> buildSearchOffsets(List<Integer> horizontal) {
        return horizontal.stream().flatMap(x ->
                        horizontal.stream().flatMap(z ->
                                IntStream.iterate(0, i -> i - 1).limit(2).mapToObj(y -> new Vec3i(x, y, z))))
                .collect(Collectors.toList());
    }

    private BlockPos getTargetedPosition(BlockPos target){
        if(keepY.getValue() && !gameClient.options.keyJump.isDown()){
            return new BlockPos(target.getX(), groundY, target.getZ());
        }
        return target.offset(0, -1, 0);
    }

    private void recordOffset(Line3d line, Vec3 fallOff) {
        if (line == null || !isEnabled()) {
            return;
        }

        if (fallOff != null) {
            float yaw = (float) Math.atan2(line.getDirection().z, line.getDirection().x);
            Vec3 offset = gameClient.player.position().subtract(fallOff).yRot(yaw);

            this.recentOffsets.addLast(offset);
            if (this.recentOffsets.size() > 4) {
                this.recentOffsets.removeFirst();
            }
        }
    }

    private ScaffoldFallbackPlan getFallbackPlanForGodBridge(Prediction prediction, ScaffoldPlacementTarget target, Rotation plannedRotations) {
        int requiredRotationTicks = RotationManager.estimateRotationTicks(
                RotationManager.effectiveRotation,
                plannedRotations,
                minRotationSpeed.getValue().floatValue(),
                maxRotationSpeed.getValue().floatValue()
        );

        Prediction futurePred = prediction.clone();
        futurePred.process();

        boolean willFallOff = prediction.willFallOffEdge() || futurePred.willFallOffEdge();

        if (requiredRotationTicks >= 1 && willFallOff) {
            return new ScaffoldFallbackPlan(
                    false,
                    Math.max(1, requiredRotationTicks)
            );
        }

        BlockHitResult hit = RaycastUtils.raycastBlock(plannedRotations);

        if (target == null || hit == null) {
            return willFallOff
                    ? new ScaffoldFallbackPlan(false, sneakTicks.getValue().intValue())
                    : ScaffoldFallbackPlan.NONE;
        }

        if (!prediction.willFallOffEdge()) {
            return ScaffoldFallbackPlan.NONE;
        }

        boolean matches = target.matchesHit(hit);
        boolean validFace = isFaceHitValid(hit);

        if (!matches || !validFace) {
            return fallbackAction.isSelected(ScaffoldFallbackAction.SNEAK)
                    ? new ScaffoldFallbackPlan(false, sneakTicks.getValue().intValue())
                    : new ScaffoldFallbackPlan(true, 0);
        }

        return ScaffoldFallbackPlan.NONE;
    }
    private ScaffoldFallbackPlan getFallbackPlanForBreezily(Prediction prediction, ScaffoldPlacementTarget target, Rotation plannedRotations) {
        int requiredRotationTicks = RotationManager.estimateRotationTicks(
                RotationManager.effectiveRotation,
                plannedRotations,
                minRotationSpeed.getValue().floatValue(),
                maxRotationSpeed.getValue().floatValue()
        );

        Prediction futurePred = prediction.clone();
        futurePred.process();

        boolean willFallOff = prediction.willFallOffEdge() || futurePred.willFallOffEdge();

        if (requiredRotationTicks >= 1 && willFallOff) {
            return new ScaffoldFallbackPlan(
                    false,
                    Math.max(1, requiredRotationTicks)
            );
        }

        BlockHitResult hit = RaycastUtils.raycastBlock(plannedRotations);

        if (target == null || hit == null) {
            return willFallOff
                    ? new ScaffoldFallbackPlan(false, failSneakTicks.getValue().intValue())
                    : ScaffoldFallbackPlan.NONE;
        }

        if (!prediction.willFallOffEdge()) {
            return ScaffoldFallbackPlan.NONE;
        }

        boolean matches = target.matchesHit(hit);
        boolean validFace = isFaceHitValid(hit);

        if (!matches) {
            return new ScaffoldFallbackPlan(false, failSneakTicks.getValue().intValue());
        }

        if (!validFace) {
            return new ScaffoldFallbackPlan(false, failSneakTicks.getValue().intValue());
        }

        return ScaffoldFallbackPlan.NONE;
    }

    private boolean isOnEdge() {
        if (gameClient.player == null) return false;
        if (gameClient.level == null) return false;

        Vec3 pos = gameClient.player.position();

        // Posición dentro del bloque
        double xFrac = pos.x - Math.floor(pos.x);
        double zFrac = pos.z - Math.floor(pos.z);

        // Distancia al borde más cercano (0 = borde, 0.5 = centro)
        double distanceToEdgeX = Math.min(xFrac, 1.0 - xFrac);
        double distanceToEdgeZ = Math.min(zFrac, 1.0 - zFrac);

        return distanceToEdgeX < edgeDistance.getValue().doubleValue() || distanceToEdgeZ < edgeDistance.getValue().doubleValue();
    }
    private Integer findBestBlockSlot() {
        return getValidBlockSlots().stream()
                .max(Comparator.comparingInt(pair -> pair.getSecond().getCount()))
                .map(Pair::getFirst)
                .orElse(null);
    }

    private List<Pair<Integer, ItemStack>> getValidBlockSlots() {
        return IntStream.rangeClosed(0, 8)
                .mapToObj(this::getValidBlockPair)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private Pair<Integer, ItemStack> getValidBlockPair(int slot) {
        ItemStack stack = gameClient.player.getInventory().getItem(slot);
        return isValidScaffoldBlock(stack) ? new Pair<>(slot, stack) : null;
    }

    private boolean isValidScaffoldBlock(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem)) return false;

        Block block = ((BlockItem) stack.getItem()).getBlock();
        VoxelShape shape = block.defaultBlockState().getCollisionShape(gameClient.level, BlockPos.ZERO);

        List<Block> blacklist = List.of(
                Blocks.SAND, Blocks.RED_SAND, Blocks.GRAVEL,
                Blocks.ANVIL, Blocks.CHIPPED_ANVIL, Blocks.DAMAGED_ANVIL,
                Blocks.CONCRETE_POWDER.black(), Blocks.CONCRETE_POWDER.blue(),
                Blocks.CONCRETE_POWDER.gray(), Blocks.CONCRETE_POWDER.brown(),
                Blocks.CONCRETE_POWDER.cyan(), Blocks.CONCRETE_POWDER.green(),
                Blocks.CONCRETE_POWDER.lightBlue(), Blocks.CONCRETE_POWDER.lightGray(),
                Blocks.CONCRETE_POWDER.lime(), Blocks.CONCRETE_POWDER.magenta(),
                Blocks.CONCRETE_POWDER.orange(), Blocks.CONCRETE_POWDER.pink(),
                Blocks.CONCRETE_POWDER.purple(), Blocks.CONCRETE_POWDER.red(),
                Blocks.CONCRETE_POWDER.white(), Blocks.CONCRETE_POWDER.yellow(),
                Blocks.SNOW, Blocks.SNOW_BLOCK, Blocks.COBWEB,
                Blocks.CHEST, Blocks.TRAPPED_CHEST
        );

        if (shape.isEmpty()) return false;
        if (shape.bounds().getXsize() != 1) return false;
        if (shape.bounds().getYsize() != 1) return false;
        if (shape.bounds().getZsize() != 1) return false;
        if (!block.defaultBlockState().isRedstoneConductor(gameClient.level, BlockPos.ZERO)) return false;
        if (blacklist.contains(block)) return false;

        return true;
    }

    enum ScaffoldRotationMode {
        CENTER,
        NEAREST,
        STABLE,
        EDGE
    }

    enum ScaffoldMode {
        NORMAL,
        GOD_BRIDGE,
        BREEZILY_BRIDGE,
        TELLY_BRIDGE
    }

    enum ScaffoldSneakMode {
        NORMAL,
        DISABLED
    }
    enum ScaffoldTellyMode {
        NORMAL
    }

    enum ScaffoldFallbackAction {
        JUMP,
        SNEAK
    }
}
