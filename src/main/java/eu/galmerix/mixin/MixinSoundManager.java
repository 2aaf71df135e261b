package eu.galmerix.mixin;

import dalrevio.module.render.RemovalsModule;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sound mixin: removes the sounds chosen in Removals, each by the sound event its name stands for.
 */
@Mixin(SoundManager.class)
public abstract class MixinSoundManager {
    @Unique
    private static final Map<Identifier, RemovalsModule.RemovalsSounds> ventura$REMOVABLE_SOUNDS = Map.of(
            Identifier.withDefaultNamespace("particle.soul_escape"), RemovalsModule.RemovalsSounds.SOUL_DECAY,
            Identifier.withDefaultNamespace("entity.player.levelup"), RemovalsModule.RemovalsSounds.LEVEL_UP,
            Identifier.withDefaultNamespace("item.trident.throw"), RemovalsModule.RemovalsSounds.SPEAR_THROW,
            Identifier.withDefaultNamespace("item.totem.use"), RemovalsModule.RemovalsSounds.LIFE_SAVE);

    @Inject(method = "play", at = @At("HEAD"), cancellable = true)
    private void ventura$removeSound(SoundInstance sound, CallbackInfo ci) {
        RemovalsModule.RemovalsSounds removable = ventura$REMOVABLE_SOUNDS.get(sound.getIdentifier());
        if (removable != null && RemovalsModule.isSoundEnabled(removable)) {
            ci.cancel();
        }
    }
}
