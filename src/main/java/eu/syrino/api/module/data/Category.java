/*
 * Lists the module categories, each pairing a display label with a class that implements
 * StringValuesProvider and supplies its subcategories; Lombok generates the constructor and the
 * getters.
 */
package eu.syrino.api.module.data;

import dalrevio.event.RenderSubcategories;
import dalrevio.event.UtilitySubcategories;
import dalrevio.event.MovementSubcategories;
import dalrevio.event.CombatSubcategories;
import dalrevio.util.StringValuesProvider;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum Category {
    COMBAT("Combat", CombatSubcategories.class),
    MODERN_COMBAT("Modern Combat", CombatSubcategories.class),
    MOVEMENT("Movement", MovementSubcategories.class),
    UTILITY("Utility", UtilitySubcategories.class),
    RENDER("Render", RenderSubcategories.class),
    /**
     * Configs through User Interface reuse the combat provider, so they share COMBAT's subcategory
     * source.
     */
    CONFIGS("Configs", CombatSubcategories.class),
    THEMES("Themes", CombatSubcategories.class),
    MARKET("Market", CombatSubcategories.class),
    USER_INTERFACE("User Interface", CombatSubcategories.class);

    private final String name;
    /**
     * Holds a class reference rather than an instance.
     */
    private final Class<? extends StringValuesProvider> subcategories;
}
