// Stand-in for Minecraft's Entity (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Anything that stands in a level: position (and the one of the tick before), velocity, rotations, a bounding box made
 * from its size, flags, id, UUID and name. Moving adds the motion to the position; only a fall collides, with the ground.
 */
public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean invisible;
    private int remainingFireTicks;
    private boolean glowing;
    private Component customName;
    private RemovalReason removalReason;
    private Entity vehicle;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    public float yRot;
    public float xRot;
    public float yRotO;
    public float xRotO;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean noPhysics;
    public double fallDistance;
    public int tickCount;
    protected Vec3 stuckSpeedMultiplier = Vec3.ZERO;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(position);
    }

    // Identity

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public String getScoreboardName() {
        return getStringUUID();
    }

    // Position

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double getX(double scale) {
        return position.x + bb.getXsize() * scale;
    }

    public double getZ(double scale) {
        return position.z + bb.getZsize() * scale;
    }

    public int getBlockX() {
        return blockPosition.getX();
    }

    public int getBlockY() {
        return blockPosition.getY();
    }

    public int getBlockZ() {
        return blockPosition.getZ();
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = dimensions.makeBoundingBox(position);
    }

    public void setPos(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    public void absSnapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setOldPos();
        setYRot(yRot);
        setXRot(xRot);
        setOldRot();
    }

    public void setOldPos() {
        this.xo = this.xOld = getX();
        this.yo = this.yOld = getY();
        this.zo = this.zOld = getZ();
    }

    public void setOldRot() {
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public Vec3 oldPosition() {
        return new Vec3(xOld, yOld, zOld);
    }

    /** The position blended between the last tick's and this tick's. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (getX() - xo) * partialTick, yo + (getY() - yo) * partialTick, zo + (getZ() - zo) * partialTick);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // Size and eyes

    public AABB getBoundingBox() {
        return bb;
    }

    public void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public void refreshDimensions() {
        this.dimensions = getDimensions(pose);
        this.bb = dimensions.makeBoundingBox(position);
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public float getEyeHeight(Pose pose) {
        return getDimensions(pose).eyeHeight();
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0.0, getEyeHeight(), 0.0);
    }

    public float getPickRadius() {
        return 0.0F;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    // Rotation and view

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? getYRot() : yRotO + (getYRot() - yRotO) * partialTick;
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? getXRot() : xRotO + (getXRot() - xRotO) * partialTick;
    }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(this.getViewXRot(partialTick), this.getViewYRot(partialTick));
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public float getVisualRotationYInDegrees() {
        return getYRot();
    }

    public Direction getMotionDirection() {
        return Direction.fromYRot(getYRot());
    }

    public float getYHeadRot() {
        return getYRot();
    }

    public void setYHeadRot(float yHeadRot) {
    }

    // Motion

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 addition) {
        setDeltaMovement(deltaMovement.add(addition));
    }

    /** The input turned by the yaw and scaled to the speed, as walking adds it to the velocity. */
    protected static Vec3 getInputVector(Vec3 input, float speed, float yRot) {
        double lengthSqr = input.lengthSqr();
        if (lengthSqr < 1.0E-7) {
            return Vec3.ZERO;
        }
        Vec3 scaled = (lengthSqr > 1.0 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(Math.toRadians(yRot));
        double cos = Math.cos(Math.toRadians(yRot));
        return new Vec3(scaled.x * cos - scaled.z * sin, scaled.y, scaled.z * cos + scaled.x * sin);
    }

    public void moveRelative(float speed, Vec3 input) {
        Vec3 movement = getInputVector(input, speed, this.getYRot());
        setDeltaMovement(getDeltaMovement().add(movement));
    }

    /** Adds the movement to the position; cobwebs and the like scale it once. No collisions. */
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            return;
        }
        if (stuckSpeedMultiplier.lengthSqr() > 1.0E-7) {
            movement = movement.multiply(stuckSpeedMultiplier);
            stuckSpeedMultiplier = Vec3.ZERO;
            setDeltaMovement(Vec3.ZERO);
        }
        movement = this.maybeBackOffFromEdge(movement, type);
        Vec3 collided = this.collide(movement);
        setPos(getX() + collided.x, getY() + collided.y, getZ() + collided.z);
        this.verticalCollision = collided.y != movement.y;
        this.horizontalCollision = collided.x != movement.x || collided.z != movement.z;
        this.onGround = this.verticalCollision && movement.y < 0.0;
        this.fallDistance = this.onGround ? 0.0 : Math.max(0.0, this.fallDistance - collided.y);
        if (this.verticalCollision) {
            setDeltaMovement(deltaMovement.x, 0.0, deltaMovement.z);
        }
        if (level != null) {
            BlockPos.betweenClosed(BlockPos.containing(bb.minX, bb.minY, bb.minZ), BlockPos.containing(bb.maxX, bb.maxY, bb.maxZ))
                    .forEach(pos -> level.getBlockState(pos).entityInside(level, pos, this, InsideBlockEffectApplier.NOOP, true));
        }
    }

    /** A fall stops on top of the first block below, and a block beside stops the step toward it; upwards nothing collides. */
    private Vec3 collide(Vec3 movement) {
        if (level == null) {
            return movement;
        }
        double x = level.noCollision(this, bb.move(movement.x, 0.0, 0.0)) ? movement.x : 0.0;
        double z = level.noCollision(this, bb.move(0.0, 0.0, movement.z)) ? movement.z : 0.0;
        if (movement.y >= 0.0 || level.noCollision(this, bb.move(0.0, movement.y, 0.0))) {
            return new Vec3(x, movement.y, z);
        }
        double top = Math.floor(bb.minY + movement.y) + 1.0;
        return new Vec3(x, Math.min(0.0, top - bb.minY), z);
    }

    /** Where sneaking would stop the entity at a ledge; the stand-in never shortens the movement. */
    protected Vec3 maybeBackOffFromEdge(Vec3 movement, MoverType type) {
        return movement;
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
    }

    public void push(Vec3 vector) {
        push(vector.x, vector.y, vector.z);
    }

    public float maxUpStep() {
        return 0.6F;
    }

    public void makeStuckInBlock(BlockState state, Vec3 speedMultiplier) {
        this.fallDistance = 0.0;
        this.stuckSpeedMultiplier = speedMultiplier;
    }

    /** Moves one step of the given count toward the position and rotation the server sent. */
    protected void lerpPositionAndRotationStep(int steps, double x, double y, double z, double yRot, double xRot) {
        double part = 1.0 / steps;
        setPos(getX() + (x - getX()) * part, getY() + (y - getY()) * part, getZ() + (z - getZ()) * part);
        float yRotDelta = (float) (((yRot - getYRot()) % 360.0 + 540.0) % 360.0 - 180.0);
        setYRot(getYRot() + (float) (yRotDelta * part));
        setXRot(getXRot() + (float) ((xRot - getXRot()) * part));
    }

    /** One tick of bookkeeping: remembers the old position and rotation. */
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xOld = xo = getX();
        yOld = yo = getY();
        zOld = zo = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    // Flags

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(int remainingFireTicks) {
        this.remainingFireTicks = remainingFireTicks;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isCurrentlyGlowing() {
        return glowing;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInWater() {
        return level != null && !level.getFluidState(blockPosition).isEmpty();
    }

    public boolean isInLava() {
        return false;
    }

    public boolean isInLiquid() {
        return isInWater() || isInLava();
    }

    public boolean isUnderWater() {
        return level != null && !level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).isEmpty();
    }

    public boolean isSwimming() {
        return pose == Pose.SWIMMING;
    }

    public boolean isVisuallySwimming() {
        return isSwimming();
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public void setVehicle(Entity vehicle) {
        this.vehicle = vehicle;
    }

    /** Whether a health bar is shown when riding it: for living entities. */
    public boolean showVehicleHealth() {
        return this instanceof LivingEntity;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public void gameEvent(GameEvent event) {
    }

    // Removal

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void setRemoved(RemovalReason reason) {
        this.removalReason = reason;
        if (level != null) {
            level.removeEntity(this);
        }
    }

    public void onClientRemoval() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + ", id=" + id + ", " + position + "]";
    }

    /** Why an entity left its level. */
    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }
}
