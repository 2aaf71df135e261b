// Stand-in for Mojang's blaze3d CommandEncoder (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

public interface CommandEncoder {
    RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTexture, Optional<OptionalInt> clearColor,
            GpuTextureView depthTexture, OptionalDouble clearDepth);
}
