// Stand-in for Minecraft's Attribute (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.ai.attributes;

/** A kind of attribute with its default value; {@link Attributes} registers each. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
