package eu.galmerix.mixin;

import dalrevio.module.utility.ClientSpooferModule;
import dalrevio.service.ModuleManager;

import net.minecraft.client.ClientBrandRetriever;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client brand: Client Spoofer names the brand of its mode to the server.
 */
@Mixin(ClientBrandRetriever.class)
public class MixinClientBrandRetriever {
    @Inject(method = "getClientModName", at = @At("HEAD"), cancellable = true)
    private static void ventura$onGetClientModName(CallbackInfoReturnable<String> cir) {
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null && moduleManager.getModule(ClientSpooferModule.class) instanceof ClientSpooferModule clientSpoofer
                && clientSpoofer.isEnabled()) {
            cir.setReturnValue(clientSpoofer.get());
        }
    }
}
