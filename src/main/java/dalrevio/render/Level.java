package dalrevio.render;

/**
 * Render levels.
 */
public enum Level {
    /**
     * blur areas
     */
    BLUR,
    /**
     * glass effects
     */
    LIQUID_GLASS,
    /** GUI base layers */
    CLICKGUI_BASES,
    /** background layers */
    BACKGROUND_1,
    /**
     * BACKGROUND_2 to BACKGROUND_4 continue the background group; ItemIconRenderer draws item
     * sprites on GAME_BLOCK_ATLAS.
     */
    BACKGROUND_2,
    BACKGROUND_3,
    BACKGROUND_4,
    /** atlas render layer */
    GAME_BLOCK_ATLAS,
    /** text group */
    TEXT_1,
    TEXT_2,
    TEXT_3,
    TEXT_4,
    /** background popup group */
    BACKGROUND_POPUP_1,
    BACKGROUND_POPUP_2,
    /** text popup group */
    TEXT_POPUP_1,
    TEXT_POPUP_2,
    /** atlas popup layer */
    GAME_BLOCK_ATLAS_POPUP_1;
}
