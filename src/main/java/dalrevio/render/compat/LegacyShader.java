/*
 * Its ordinal indexes the program cache in LegacyShaders.
 */
package dalrevio.render.compat;

public enum LegacyShader {
    POSITION_COLOR,
    POSITION_TEX_COLOR,
    POSITION_COLOR_NORMAL,
    POSITION_TEX_COLOR_NORMAL,
    LINES
}
