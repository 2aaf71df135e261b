// Stand-in for Minecraft's GameType (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level;

/** The game modes. */
public enum GameType {
    SURVIVAL("survival"),
    CREATIVE("creative"),
    ADVENTURE("adventure"),
    SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isCreative() {
        return this == CREATIVE;
    }

    public boolean isSurvival() {
        return this == SURVIVAL || this == ADVENTURE;
    }

    public boolean isBlockPlacingRestricted() {
        return this == ADVENTURE || this == SPECTATOR;
    }

    public static GameType byName(String name) {
        for (GameType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return SURVIVAL;
    }
}
