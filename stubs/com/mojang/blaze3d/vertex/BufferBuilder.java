// Stand-in for Mojang's blaze3d BufferBuilder (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.PrimitiveTopology;

import java.util.ArrayList;
import java.util.List;

/** Collects vertices as x, y, z, u, v, argb, nx, ny, nz; build() hands them on once. */
public class BufferBuilder implements VertexConsumer {
    private final PrimitiveTopology topology;
    private final VertexFormat format;
    private final List<float[]> vertices = new ArrayList<>();
    private float[] current;

    public BufferBuilder(PrimitiveTopology topology, VertexFormat format) {
        this.topology = topology;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        this.current = new float[] {x, y, z, 0.0F, 0.0F, Float.intBitsToFloat(-1), 0.0F, 0.0F, 0.0F};
        this.vertices.add(this.current);
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        this.current[5] = Float.intBitsToFloat(argb);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        this.current[3] = u;
        this.current[4] = v;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        this.current[6] = x;
        this.current[7] = y;
        this.current[8] = z;
        return this;
    }

    /** Null when nothing was added, as callers check. */
    public MeshData build() {
        return this.vertices.isEmpty() ? null : new MeshData(this.topology, this.format, List.copyOf(this.vertices));
    }
}
