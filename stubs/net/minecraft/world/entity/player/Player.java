// Stand-in for Minecraft's Player (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A player: profile, inventory (which holds the hands and armour), cooldowns and attack strength. */
public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public int attackStrengthTicker;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.name();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : inventory.getEquipment(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.getSelectedSlot(), stack);
        } else {
            inventory.setEquipment(slot, stack);
        }
    }

    /** Goes back to the player's own inventory menu. */
    public void closeContainer() {
        this.containerMenu = this.inventoryMenu;
    }

    public boolean isCreative() {
        return false;
    }

    public boolean isVisuallyCrawling() {
        return getPose() == Pose.SWIMMING && !isInWater();
    }

    /** Attacks the target; a sprinting hit stops the sprint and slows the player, else the stand-in only resets the attack strength. */
    public void attack(Entity target) {
        if (isSprinting()) {
            setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            setSprinting(false);
        }
        resetAttackStrengthTicker();
    }

    public void resetAttackStrengthTicker() {
        this.attackStrengthTicker = 0;
    }

    public float getCurrentItemAttackStrengthDelay() {
        return 12.5F;
    }

    /** The attack strength from 0 to 1 since the last attack. */
    public float getAttackStrengthScale(float partialTick) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay()));
    }

    /** Whether sneaking keeps the player from walking off ledges. */
    protected boolean isStayingOnGroundSurface() {
        return isShiftKeyDown();
    }

    /** On the ground and staying on its surface, a step that would leave no block under the player is dropped. */
    @Override
    protected Vec3 maybeBackOffFromEdge(Vec3 movement, MoverType type) {
        if (movement.y > 0.0 || !onGround() || !isStayingOnGroundSurface()) {
            return movement;
        }
        double x = level().noCollision(this, getBoundingBox().move(movement.x, -maxUpStep(), 0.0)) ? 0.0 : movement.x;
        double z = level().noCollision(this, getBoundingBox().move(x, -maxUpStep(), movement.z)) ? 0.0 : movement.z;
        return new Vec3(x, movement.y, z);
    }

    public double entityInteractionRange() {
        return 3.0;
    }

    public double blockInteractionRange() {
        return 4.5;
    }

    @Override
    public void tick() {
        // Only a spectator passes through blocks; whatever else set it is undone each tick.
        noPhysics = isSpectator();
        super.tick();
        attackStrengthTicker++;
        cooldowns.tick();
    }
}
