// Stand-in for Minecraft's PlayerModel (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.model.player;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends EntityModel<AvatarRenderState> {
    private final boolean slim;

    public PlayerModel(boolean slim) {
        this.slim = slim;
    }

    public boolean isSlim() {
        return this.slim;
    }
}
