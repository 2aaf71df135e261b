package dalrevio.gui;

import dalrevio.network.PacketDirection;
import dalrevio.render.Level;

/**
 * Case numbers for the enum switches in ImmediateGui, indexed by ordinal. 0 means the constant
 * has no case of its own.
 */
class ImmediateGuiSwitchMappings {
    /**
     * getZLevel: 1 to 4 are the background levels, 5 to 8 the text levels, 9 the block atlas.
     */
    static final int[] levels = new int[Level.values().length];

    /**
     * Packet setting options: 1 is C2S, 2 is S2C, and BOTH has no case.
     */
    static final int[] packetDirections = new int[PacketDirection.values().length];

    static {
        levels[Level.BACKGROUND_1.ordinal()] = 1;
        levels[Level.BACKGROUND_2.ordinal()] = 2;
        levels[Level.BACKGROUND_3.ordinal()] = 3;
        levels[Level.BACKGROUND_4.ordinal()] = 4;
        levels[Level.TEXT_1.ordinal()] = 5;
        levels[Level.TEXT_2.ordinal()] = 6;
        levels[Level.TEXT_3.ordinal()] = 7;
        levels[Level.TEXT_4.ordinal()] = 8;
        levels[Level.GAME_BLOCK_ATLAS.ordinal()] = 9;

        packetDirections[PacketDirection.C2S.ordinal()] = 1;
        packetDirections[PacketDirection.S2C.ordinal()] = 2;
    }
}
