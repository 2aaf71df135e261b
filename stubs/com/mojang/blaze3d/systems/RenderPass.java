// Stand-in for Mojang's blaze3d RenderPass (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.systems;

public interface RenderPass extends AutoCloseable {
    @Override
    void close();
}
