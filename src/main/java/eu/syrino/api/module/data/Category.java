package eu.syrino.api.module.data;

import dalrevio.event.UnresolvedType010;
import dalrevio.event.UnresolvedType017;
import dalrevio.event.UnresolvedType019;
import dalrevio.event.UnresolvedType022;
import dalrevio.util.StringValuesProvider;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum Category {
    COMBAT("Combat", UnresolvedType022.class),
    MODERN_COMBAT("Modern Combat", UnresolvedType022.class),
    MOVEMENT("Movement", UnresolvedType019.class),
    UTILITY("Utility", UnresolvedType017.class),
    RENDER("Render", UnresolvedType010.class),
    CONFIGS("Configs", UnresolvedType022.class),
    THEMES("Themes", UnresolvedType022.class),
    MARKET("Market", UnresolvedType022.class),
    USER_INTERFACE("User Interface", UnresolvedType022.class);

    private final String name;
    private final Class<? extends StringValuesProvider> subcategories;
}
