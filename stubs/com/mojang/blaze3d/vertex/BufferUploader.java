// Stand-in for Mojang's blaze3d BufferUploader (not served by any registry): uploads a mesh and draws it with plain GL, no pipeline.
package com.mojang.blaze3d.vertex;

import dalrevio.render.compat.LegacyRenderSystem;
import dalrevio.render.compat.LegacyShaders;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Draws a mesh into the bound framebuffer: draw() with the program in use, drawWithShader() with the
 * program of the shader set on LegacyRenderSystem and its uniforms. Vertex slots as compat/LegacyShaders
 * binds them (Position 0, Color 1, UV0 2, Normal 3); quads are drawn as two triangles.
 */
public final class BufferUploader {
    private static final int STRIDE = 9 * Float.BYTES;
    private static MeshData lastDrawn;
    private static int vao;
    private static int vbo;

    private BufferUploader() {
    }

    public static void draw(MeshData meshData) {
        lastDrawn = meshData;
        List<float[]> vertices = meshData.vertices();
        if (meshData.topology() == com.mojang.blaze3d.PrimitiveTopology.QUADS) {
            vertices = new ArrayList<>();
            for (int i = 0; i + 3 < meshData.vertices().size(); i += 4) {
                for (int corner : new int[] {0, 1, 2, 0, 2, 3}) {
                    vertices.add(meshData.vertices().get(i + corner));
                }
            }
        }
        ByteBuffer data = BufferUtils.createByteBuffer(vertices.size() * STRIDE);
        vertices.forEach(vertex -> {
            for (float value : vertex) {
                data.putFloat(value);
            }
        });
        data.flip();
        if (vao == 0) {
            vao = GL30.glGenVertexArrays();
            vbo = GL15.glGenBuffers();
            GL30.glBindVertexArray(vao);
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
            GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, STRIDE, 0L);
            GL20.glVertexAttribPointer(1, GL12.GL_BGRA, GL11.GL_UNSIGNED_BYTE, true, STRIDE, 5L * Float.BYTES);
            GL20.glVertexAttribPointer(2, 2, GL11.GL_FLOAT, false, STRIDE, 3L * Float.BYTES);
            GL20.glVertexAttribPointer(3, 3, GL11.GL_FLOAT, false, STRIDE, 6L * Float.BYTES);
            for (int slot = 0; slot < 4; slot++) {
                GL20.glEnableVertexAttribArray(slot);
            }
        }
        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, data, GL15.GL_STREAM_DRAW);
        int mode = switch (meshData.topology()) {
            case DEBUG_LINES, LINES -> GL11.GL_LINES;
            case TRIANGLES, QUADS -> GL11.GL_TRIANGLES;
        };
        GL11.glDrawArrays(mode, 0, vertices.size());
        GL30.glBindVertexArray(0);
    }

    public static void drawWithShader(MeshData meshData) {
        int previous = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        int program = LegacyShaders.get(LegacyRenderSystem.getShader());
        GL20.glUseProgram(program);
        LegacyRenderSystem.bindUniforms(program);
        draw(meshData);
        GL20.glUseProgram(previous);
    }

    public static MeshData getLastDrawn() {
        return lastDrawn;
    }
}
