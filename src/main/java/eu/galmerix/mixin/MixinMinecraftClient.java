package eu.galmerix.mixin;

import dalrevio.event.GameUpdateEvent;
import dalrevio.event.UnresolvedType034;
import dalrevio.event.UseEvent;
import dalrevio.event.UseItemCooldownEvent;
import dalrevio.service.EventBus;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Minecraft.startUseItem / handleKeybinds hooks: lets listeners change
 * rightClickDelay or cancel item use, and request attack/use key clicks
 * after vanilla keybind handling.
 */
@Mixin(Minecraft.class)
public class MixinMinecraftClient {
    @Shadow
    private int rightClickDelay;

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

    @Inject(
            method = "startUseItem",
            at = @At("HEAD"),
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

        final UnresolvedType034 unresolvedType034 = new UnresolvedType034(false, false);
        eventBus.emit(unresolvedType034);

        if (unresolvedType034.unresolvedMethod1513()) {
            KeyMapping.click(client.options.keyAttack.getDefaultKey());
        }
        if (unresolvedType034.unresolvedMethod1514()) {
            KeyMapping.click(client.options.keyUse.getDefaultKey());
        }
    }
}
