// Stand-in for Minecraft's LivingEntity (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An entity with health, effects, equipment, attribute base values, body and head rotation, swinging and item use.
 * Ticking only keeps the bookkeeping (old rotations, timers); there is no damage, AI or movement logic.
 */
public class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<Attribute>, Double> attributeBaseValues = new HashMap<>();
    private float health = 20.0F;
    private float absorptionAmount;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private boolean fallFlying;
    private int autoSpinAttackTicks;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;
    public float attackAnim;
    public boolean jumping;
    public int noJumpDelay;
    public float xxa;
    public float yya;
    public float zza;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    // Health

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float absorptionAmount) {
        this.absorptionAmount = absorptionAmount;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public int getArmorValue() {
        return (int) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR);
    }

    // Attributes

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        Double value = attributeBaseValues.get(attribute);
        return value != null ? value : attribute.value().getDefaultValue();
    }

    public void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        attributeBaseValues.put(attribute, value);
    }

    /** The base value; item modifiers are left to the callers that read them. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttributeBaseValue(attribute);
    }

    public float getSpeed() {
        return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
    }

    // Effects

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        activeEffects.put(instance.getEffect(), instance);
        return true;
    }

    public void forceAddEffect(MobEffectInstance instance, Entity source) {
        activeEffects.put(instance.getEffect(), instance);
    }

    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
        return activeEffects.remove(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return removeEffectNoUpdate(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean hadAny = !activeEffects.isEmpty();
        activeEffects.clear();
        return hadAny;
    }

    // Equipment and item use

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand;
    }

    public void startUsingItem(InteractionHand hand) {
        this.usedItemHand = hand;
        this.useItem = getItemInHand(hand);
        this.useItemRemaining = 72000;
    }

    /** Lets go of the item in use: the item's own release, then it is no longer used. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemRemaining = 0;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? 72000 - useItemRemaining : 0;
    }

    public boolean isBlocking() {
        return isUsingItem() && useItem.is(net.minecraft.world.item.Items.SHIELD);
    }

    public void swing(InteractionHand hand) {
        this.swinging = true;
        this.swingingArm = hand;
        this.swingTime = 0;
    }

    /** How many ticks an arm swing lasts. */
    protected int getCurrentSwingDuration() {
        return 6;
    }

    // Flight, jumps and spin attacks

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void startFallFlying() {
        this.fallFlying = true;
        setPose(Pose.FALL_FLYING);
    }

    public void stopFallFlying() {
        this.fallFlying = false;
        setPose(Pose.STANDING);
    }

    public boolean isAutoSpinAttack() {
        return autoSpinAttackTicks > 0;
    }

    public void startAutoSpinAttack(int ticks, float damage, ItemStack stack) {
        this.autoSpinAttackTicks = ticks;
        setPose(Pose.SPIN_ATTACK);
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    protected float getJumpPower() {
        return 0.42F;
    }

    /** Sets the upward speed of a jump; a sprint jump also pushes along the yaw. */
    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, getJumpPower(), motion.z);
        if (isSprinting()) {
            float yaw = this.getYRot() * ((float) Math.PI / 180.0F);
            addDeltaMovement(new Vec3(-Math.sin(yaw) * 0.2, 0.0, Math.cos(yaw) * 0.2));
        }
    }

    /** Jumps when asked to on the ground, then travels by the movement input. */
    public void aiStep() {
        if (jumping && onGround()) {
            jumpFromGround();
        }
        travel(new Vec3(xxa, yya, zza));
    }

    /** A glide steers the motion, else the input pushes it; then the motion moves the entity (a glide ends on the ground) and plain gravity and drag slow it. */
    protected void travel(Vec3 input) {
        if (isFallFlying()) {
            setDeltaMovement(updateFallFlyingMovement(getDeltaMovement()));
        } else {
            moveRelative(onGround() ? getSpeed() : 0.02F, input);
        }
        move(MoverType.SELF, getDeltaMovement());
        if (onGround() && isFallFlying()) {
            stopFallFlying();
        }
        Vec3 motion = getDeltaMovement();
        double drag = onGround() ? 0.546 : 0.91;
        setDeltaMovement(motion.x * drag, (motion.y - getEffectiveGravity()) * 0.98, motion.z * drag);
    }

    /** A living entity can be aimed at while it is in the level. */
    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public boolean onClimbable() {
        return false;
    }

    public boolean hasLineOfSight(Entity other) {
        return level() != null && other.level() == level();
    }

    protected double getDefaultGravity() {
        return 0.08;
    }

    protected double getEffectiveGravity() {
        return getDefaultGravity();
    }

    /** The velocity of a glide for this tick. The game steers it by pitch and look; the stand-in reads them and keeps the motion. */
    protected Vec3 updateFallFlyingMovement(Vec3 motion) {
        float pitch = this.getXRot();
        Vec3 look = this.getLookAngle();
        return motion;
    }

    // Body and head

    protected float getMaxHeadRotationRelativeToBody() {
        return 50.0F;
    }

    /** Turns the body toward the given rotation, keeping the head within its range of the body. */
    protected void tickHeadTurn(float bodyRotation) {
        float delta = wrapDegrees(bodyRotation - yBodyRot);
        yBodyRot += delta * 0.3F;
        float headDelta = wrapDegrees(getYRot() - yBodyRot);
        float max = getMaxHeadRotationRelativeToBody();
        if (Math.abs(headDelta) > max) {
            yBodyRot += headDelta - Math.signum(headDelta) * max;
        }
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /** Bookkeeping only: old rotations, the head turn, swing and hurt timers, item use and effect durations. */
    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        tickHeadTurn(this.getYRot());
        if (swinging && ++swingTime >= getCurrentSwingDuration()) {
            swinging = false;
            swingTime = 0;
        }
        attackAnim = swinging ? (float) swingTime / getCurrentSwingDuration() : 0.0F;
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (isUsingItem() && --useItemRemaining <= 0) {
            stopUsingItem();
        }
        if (autoSpinAttackTicks > 0) {
            autoSpinAttackTicks--;
        }
        activeEffects.values().removeIf(MobEffectInstance::tickDown);
    }
}
