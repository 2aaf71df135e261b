package eu.galmerix.mixin;

import dalrevio.event.CursorDeltaEvent;
import dalrevio.event.MouseButtonEvent;
import dalrevio.service.EventBus;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class MixinMouse {

    @Shadow private double accumulatedDX;
    @Shadow private double accumulatedDY;

    @Inject(method = "onButton", at = @At("HEAD"), cancellable = true)
    private void ventura$onMouseButton(long window, MouseButtonInfo buttonInfo, int action, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        EventBus bus = EventBus.getInstance();

        if (client == null || client.mouseHandler == null || bus == null) return;
        // Only process events targeted at the main game window
        if (window != client.getWindow().handle()) return;

        MouseButtonEvent event = new MouseButtonEvent(
                (float) client.mouseHandler.xpos(),
                (float) client.mouseHandler.ypos(),
                buttonInfo.button(), action
        );
        bus.emit(event);

        if (event.isCancelled()) {
            ci.cancel();
        }
    }

    @Inject(method = "turnPlayer", at = @At("HEAD"))
    private void ventura$onUpdateMouse(double timeDelta, CallbackInfo ci) {
        EventBus bus = EventBus.getInstance();
        if (bus == null) return;

        CursorDeltaEvent event = new CursorDeltaEvent(accumulatedDX, accumulatedDY);
        bus.emit(event);

        accumulatedDX = event.getCursorDeltaX();
        accumulatedDY = event.getCursorDeltaY();
    }
}
