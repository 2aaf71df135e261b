// Stand-in for Mojang's blaze3d RenderSystem (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static final GpuDevice DEVICE = new GpuDevice();

    private RenderSystem() {
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static Matrix4f getModelViewMatrixCopy() {
        return new Matrix4f(MODEL_VIEW_STACK);
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }
}
