// Stand-in for Mojang's blaze3d BufferUploader (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.vertex;

/** Remembers the last mesh handed in; the stand-in draws nothing. */
public final class BufferUploader {
    private static MeshData lastDrawn;

    private BufferUploader() {
    }

    public static void draw(MeshData meshData) {
        lastDrawn = meshData;
    }

    public static void drawWithShader(MeshData meshData) {
        lastDrawn = meshData;
    }

    public static MeshData getLastDrawn() {
        return lastDrawn;
    }
}
