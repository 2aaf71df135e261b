package eu.galmerix.mixin;

import dalrevio.event.GameUpdateEvent;
import dalrevio.event.ClickRequestEvent;
import dalrevio.event.UseEvent;
import dalrevio.event.UseItemCooldownEvent;
import dalrevio.gui.DeferredInventoryScreen;
import dalrevio.module.utility.FastUseModule;
import dalrevio.module.utility.InventoryMoveModule;
import dalrevio.module.utility.NoMissDelayModule;
import dalrevio.service.EventBus;
import dalrevio.service.ModuleManager;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Minecraft.startUseItem / startAttack / handleKeybinds hooks: lets listeners change
 * rightClickDelay or cancel item use, Fast Use and No Miss Delay shorten the
 * delays, and request attack/use key clicks after vanilla keybind handling.
 */
@Mixin(Minecraft.class)
public class MixinMinecraftClient {
    @Shadow
    private int rightClickDelay;
    @Shadow
    private int missTime;
    @Shadow
    public LocalPlayer player;

    // Every game tick, in a world or not.
    @Inject(method = "tick", at = @At("HEAD"))
    private void ventura$onGameUpdate(CallbackInfo ci) {
        final EventBus eventBus = EventBus.getInstance();
        if (eventBus != null) {
            eventBus.emit(new GameUpdateEvent());
        }
    }

    @Inject(method = "startUseItem", at = @At("HEAD"))
    private void ventura$onUse(CallbackInfo ci) {
        final EventBus eventBus = EventBus.getInstance();
        if (eventBus != null) {
            eventBus.emit(new UseEvent());
        }
    }

    // After the game's own rightClickDelay = 4, so the delay set here is the one the game keeps.
    @Inject(method = "startUseItem", at = @At(value = "FIELD", target = "Lnet/minecraft/client/Minecraft;rightClickDelay:I", opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void ventura$fastUse(CallbackInfo ci) {
        if (ModuleManager.getInstance().getModule(FastUseModule.class) instanceof FastUseModule fastUse
                && fastUse.isEnabled() && this.player != null) {
            this.rightClickDelay = fastUse.getItemUseCooldown(this.player.getMainHandItem());
        }
    }

    @Inject(
            method = "startUseItem",
            at = @At(value = "FIELD", target = "Lnet/minecraft/client/Minecraft;rightClickDelay:I", opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER),
            cancellable = true
    )
    private void ventura$onItemUse(CallbackInfo ci) {
        final EventBus eventBus = EventBus.getInstance();
        if (eventBus == null) {
            return;
        }

        final UseItemCooldownEvent useItemCooldownEvent = new UseItemCooldownEvent(rightClickDelay);
        eventBus.emit(useItemCooldownEvent);
        if (useItemCooldownEvent.isCancelled()) {
            ci.cancel();
        }
        this.rightClickDelay = useItemCooldownEvent.getUseItemCooldown();
    }

    @Inject(method = "startAttack", at = @At(value = "FIELD", target = "Lnet/minecraft/client/Minecraft;missTime:I", opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void ventura$noMissDelay(CallbackInfoReturnable<Boolean> cir) {
        if (ventura$noMissDelayCancels(NoMissDelayModule.NoMissDelayCancel.MISS_DELAY)) {
            this.missTime = 0;
        }
    }

    @Redirect(method = "startAttack", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;resetAttackStrengthTicker()V"))
    private void ventura$noAttackCooldown(LocalPlayer player) {
        if (!ventura$noMissDelayCancels(NoMissDelayModule.NoMissDelayCancel.ATTACK_COOLDOWN)) {
            player.resetAttackStrengthTicker();
        }
    }

    @Unique
    private static boolean ventura$noMissDelayCancels(NoMissDelayModule.NoMissDelayCancel cancel) {
        return ModuleManager.getInstance().getModule(NoMissDelayModule.class) instanceof NoMissDelayModule noMissDelay
                && noMissDelay.isEnabled() && NoMissDelayModule.cancel.isSelected(cancel);
    }

    // The inventory key opens Inventory Move's screen, which lets the movement keys through, while the module is on.
    @Redirect(method = "handleKeybinds", at = @At(value = "NEW", target = "net/minecraft/client/gui/screens/inventory/InventoryScreen"))
    private InventoryScreen ventura$inventoryMove(Player player) {
        return ModuleManager.getInstance().getModule(InventoryMoveModule.class) instanceof InventoryMoveModule inventoryMove
                && inventoryMove.isEnabled() ? new DeferredInventoryScreen(player) : new InventoryScreen(player);
    }

    @Inject(method = "handleKeybinds", at = @At("TAIL"))
    private void ventura$onHandleInputEvents(CallbackInfo ci) {
        final EventBus eventBus = EventBus.getInstance();
        if (eventBus == null) {
            return;
        }

        final Minecraft client = Minecraft.getInstance();
        if (client == null || client.options == null) {
            return;
        }

        final ClickRequestEvent clickRequest = new ClickRequestEvent(false, false);
        eventBus.emit(clickRequest);

        if (clickRequest.isAttackClick()) {
            KeyMapping.click(KeyBindingHelper.getBoundKeyOf(client.options.keyAttack));
        }
        if (clickRequest.isUseClick()) {
            KeyMapping.click(KeyBindingHelper.getBoundKeyOf(client.options.keyUse));
        }
    }
}
