// Stand-in for Minecraft's MultiPlayerGameMode (not served by any registry): plain state only, no game logic.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler;
import net.minecraft.client.multiplayer.prediction.PredictiveAction;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

/** The player's actions as packets to the server, and the block being broken. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    public BlockPos destroyBlockPos = new BlockPos(-1, -1, -1);
    public float destroyProgress;
    private boolean isDestroying;
    private int carriedIndex;
    private GameType localPlayerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public GameType getPlayerMode() {
        return this.localPlayerMode;
    }

    public void setLocalMode(GameType localPlayerMode) {
        this.localPlayerMode = localPlayerMode;
    }

    /** Each tick, a change of the held hotbar slot goes to the server. */
    public void tick() {
        this.ensureHasSentCarriedItem();
    }

    public void ensureHasSentCarriedItem() {
        if (this.minecraft.player == null) {
            return;
        }
        int selected = this.minecraft.player.getInventory().getSelectedSlot();
        if (selected != this.carriedIndex) {
            this.carriedIndex = selected;
            this.connection.send(new ServerboundSetCarriedItemPacket(selected));
        }
    }

    public void attack(Player player, Entity target) {
        this.ensureHasSentCarriedItem();
        this.connection.send(new ServerboundAttackPacket(target.getId()));
        player.attack(target);
        player.resetAttackStrengthTicker();
    }

    /** Numbers the packet the action makes and sends it. */
    public void startPrediction(ClientLevel level, PredictiveAction action) {
        if (level == null) {
            this.connection.send(action.predict(0));
            return;
        }
        try (BlockStatePredictionHandler handler = level.getBlockStatePredictionHandler().startPredicting()) {
            this.connection.send(action.predict(handler.currentSequence()));
        }
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        this.ensureHasSentCarriedItem();
        this.startPrediction(this.minecraft.level, sequence -> new ServerboundUseItemPacket(hand, sequence, player.getYRot(), player.getXRot()));
        if (player.getItemInHand(hand).has(DataComponents.FOOD) || player.getItemInHand(hand).getItem() instanceof TridentItem) {
            player.startUsingItem(hand);
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        this.ensureHasSentCarriedItem();
        InteractionResult[] result = {InteractionResult.PASS};
        this.startPrediction(this.minecraft.level, sequence -> {
            result[0] = this.performUseItemOn(player, hand, hitResult);
            return new ServerboundUseItemOnPacket(hand, hitResult, sequence);
        });
        return result[0];
    }

    /** The client-side half of using an item on a block: the stand-in leaves that to the server. */
    public InteractionResult performUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    public void releaseUsingItem(Player player) {
        this.ensureHasSentCarriedItem();
        player.releaseUsingItem();
    }

    public boolean startDestroyBlock(BlockPos pos, Direction direction) {
        this.destroyBlockPos = pos;
        this.destroyProgress = 0.0F;
        this.isDestroying = true;
        this.startPrediction(this.minecraft.level, sequence -> new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, pos, direction, sequence));
        return true;
    }

    /** Each tick on the same block adds the block's destroy progress; at 1 the block breaks (air here, and a stop packet to the server). */
    public boolean continueDestroyBlock(BlockPos pos, Direction direction) {
        if (!this.isDestroying || !pos.equals(this.destroyBlockPos)) {
            return this.startDestroyBlock(pos, direction);
        }
        this.destroyProgress += this.minecraft.level.getBlockState(pos).getDestroyProgress(this.minecraft.player, this.minecraft.level, pos);
        if (this.destroyProgress >= 1.0F) {
            this.isDestroying = false;
            this.destroyProgress = 0.0F;
            this.startPrediction(this.minecraft.level, sequence -> {
                this.minecraft.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                return new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, pos, direction, sequence);
            });
        }
        return true;
    }

    public void stopDestroyBlock() {
        this.isDestroying = false;
        this.destroyProgress = 0.0F;
    }

    public boolean isDestroying() {
        return this.isDestroying;
    }

    /** 0 to 9 while breaking, -1 otherwise. */
    public int getDestroyStage() {
        return this.destroyProgress > 0.0F ? (int) (this.destroyProgress * 10.0F) : -1;
    }

    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        this.connection.send(new ServerboundContainerClickPacket(containerId, 0, slotId, button, input));
    }
}
