/*
 * Holds a multi-select list of visual elements and another of sounds, with static lookups that
 * other code can call to ask whether one is currently suppressed. A given entry counts as active
 * only when the module instance exists, is enabled and has that entry selected.
 */
package dalrevio.module.render;

import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.setting.EnumSetting;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(name = "Removals", category = Category.RENDER, subcategory = "WORLD")
public class RemovalsModule extends Module {
    /**
     * The settings are static, so every caller of the static checks reads the same selection.
     */
    private static final EnumSetting<RemovalsRemovals> removals = new EnumSetting<>("Removals", true, RemovalsRemovals.DAMAGE_VIEW);
    private static final EnumSetting<RemovalsSounds> sounds = new EnumSetting<>("Sounds", true, RemovalsSounds.LIFE_SAVE);

    public enum RemovalsRemovals {
        NO_ARMOR,
        CLEAR_FOLIAGE,
        HIDE_TOTEM,
        BOSSBAR,
        SCOREBOARD,
        SCREEN_DARKEN,
        NAUSEA,
        BLOCK_EFFECT,
        SIGN_CONTENT,
        FIRE_EFFECT,
        ENTITY_INVISIBLE,
        SHADOWS,
        DAMAGE_VIEW
    }

    public enum RemovalsSounds {
        SOUL_DECAY,
        LEVEL_UP,
        SPEAR_THROW,
        LIFE_SAVE
    }

    public RemovalsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Returns false when no instance is registered; otherwise it requires both the module to be
     * enabled and the removal to be among the selected values.
     */
    public static boolean isRemovalEnabled(RemovalsRemovals removal) {
        Module module = (Module) Module.getSelfInstance(RemovalsModule.class);
        if (module == null) return false;
        return ((Module) Module.getSelfInstance(RemovalsModule.class)).isEnabled() && removals.getValues().contains(removal);
    }

    /**
     * Same rules as the removal check, applied to the sound selection.
     */
    public static boolean isSoundEnabled(RemovalsSounds sound) {
        Module module = (Module) Module.getSelfInstance(RemovalsModule.class);
        if (module == null) return false;
        return ((Module) Module.getSelfInstance(RemovalsModule.class)).isEnabled() && sounds.getValues().contains(sound);
    }
}
