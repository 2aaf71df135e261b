package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.effect.MobEffects;

@ModuleDescriptor(
        name = "No Bad Effects",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class NoBadEffectsModule extends dalrevio.Module {

    public NoBadEffectsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.player.getEffect(MobEffects.NAUSEA) != null) {
            gameClient.player.removeEffectNoUpdate(MobEffects.NAUSEA);
        }

        if (gameClient.player.getEffect(MobEffects.BLINDNESS) != null) {
            gameClient.player.removeEffectNoUpdate(MobEffects.BLINDNESS);
        }
    };

}
