/*
 * Keeps a night vision effect on the player while enabled: enabling and every tick add an endless,
 * particle-free effect whenever none is present, and disabling removes it only if this module
 * added one.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

@ModuleDescriptor(name = "Full Bright", category = Category.RENDER, subcategory = "WORLD", brief = "Improves visibility.")
public class FullBrightModule extends dalrevio.Module {

    /**
     * Set only when this module added the effect, so disabling leaves alone night vision that was
     * already active when the module was enabled.
     */
    private boolean nightVisionApplied = false;

    private final EventListener<TickEvent> tickListener = tick -> {
        if (isEnabled()) {
            applyNightVision();
        }
    };

    private void applyNightVision() {
        if (gameClient.player != null) {
            var effect = gameClient.player.getEffect(MobEffects.NIGHT_VISION);

            if (effect == null) {
                // Duration -1 means the effect never runs out; ambient is true and particles are
                // hidden.
                gameClient.player.addEffect(
                        new MobEffectInstance(MobEffects.NIGHT_VISION, -1, 0, true, false)
                );
                nightVisionApplied = true;
            }
        }
    }

    private void removeNightVision() {
        if (gameClient.player != null) {
            if (nightVisionApplied && gameClient.player.hasEffect(MobEffects.NIGHT_VISION)) {
                gameClient.player.removeEffect(MobEffects.NIGHT_VISION);
            }
            nightVisionApplied = false;
        }
    }

    public FullBrightModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    protected void onEnable() {
        applyNightVision();
    }

    @Override
    protected void onDisable() {
        removeNightVision();
    }
}
