// Stand-in for Mojang's blaze3d GpuDevice (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.systems;

public class GpuDevice {
    private final CommandEncoder encoder = (label, colorTexture, clearColor, depthTexture, clearDepth) -> () -> { };

    public CommandEncoder createCommandEncoder() {
        return this.encoder;
    }
}
