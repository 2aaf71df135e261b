package eu.galmerix.mixin;

import dalrevio.event.ChatLineEvent;
import dalrevio.service.EventBus;

import net.minecraft.client.GuiMessage;
import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Emits every line added to the chat, such as a server's chat line, as a
// ChatLineEvent.
@Mixin(ChatComponent.class)
public class MixinChatComponent {

    @Inject(method = "addMessageToQueue", at = @At("HEAD"))
    private void ventura$onChatLine(GuiMessage line, CallbackInfo ci) {
        EventBus bus = EventBus.getInstance();
        if (bus == null) return;

        bus.emit(new ChatLineEvent(line));
    }
}
