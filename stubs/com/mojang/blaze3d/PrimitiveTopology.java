// Stand-in for Mojang's blaze3d PrimitiveTopology (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d;

public enum PrimitiveTopology {
    DEBUG_LINES,
    LINES,
    TRIANGLES,
    QUADS
}
