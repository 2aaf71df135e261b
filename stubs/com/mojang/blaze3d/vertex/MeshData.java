// Stand-in for Mojang's blaze3d MeshData (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.PrimitiveTopology;

import java.util.List;

/** The vertices one BufferBuilder collected: every vertex is its format's floats in order. */
public record MeshData(PrimitiveTopology topology, VertexFormat format, List<float[]> vertices) implements AutoCloseable {
    public int vertexCount() {
        return this.vertices.size();
    }

    @Override
    public void close() {
    }
}
