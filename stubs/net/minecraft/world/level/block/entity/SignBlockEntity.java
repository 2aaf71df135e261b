// Stand-in for Minecraft's SignBlockEntity (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

/** A sign's text (one line here). */
public class SignBlockEntity extends BlockEntity {
    private Component text = Component.empty();

    public SignBlockEntity(BlockPos pos, BlockState blockState) {
        super(pos, blockState);
    }

    public Component getText() {
        return this.text;
    }

    public void setText(Component text) {
        this.text = text;
    }
}
