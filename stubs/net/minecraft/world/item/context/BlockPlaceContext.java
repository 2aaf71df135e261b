// Stand-in for Minecraft's BlockPlaceContext (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** Who places which item where. */
public class BlockPlaceContext {
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockHitResult hitResult;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.hitResult = hitResult;
    }

    public Player getPlayer() {
        return player;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public ItemStack getItemInHand() {
        return itemStack;
    }

    public Level getLevel() {
        return player == null ? null : player.level();
    }

    /**
     * Always gives the block beside the clicked face; Minecraft gives the clicked block itself
     * when that block can be replaced.
     */
    public BlockPos getClickedPos() {
        return hitResult.getBlockPos().relative(hitResult.getDirection());
    }

    public Direction getClickedFace() {
        return hitResult.getDirection();
    }

    public BlockHitResult getHitResult() {
        return hitResult;
    }
}
