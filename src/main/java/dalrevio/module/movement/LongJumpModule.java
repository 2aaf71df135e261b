package dalrevio.module.movement;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.BlockShapeEvent;
import dalrevio.event.MovementVelocityEvent;
import dalrevio.event.PacketEvent;
import dalrevio.event.PlayerInputEvent;
import dalrevio.event.PlayerPositionEvent;
import dalrevio.service.FallDistanceTracker;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.MovementFixMode;
import dalrevio.world.MovementUtils;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import com.mojang.blaze3d.platform.InputConstants;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

@ModuleDescriptor(name = "Long Jump", category = Category.MOVEMENT, subcategory = "RAGE", brief = "Jump further.")
public class LongJumpModule extends dalrevio.Module
{
	private static final SettingGroup basic = new SettingGroup("Basic");
	private static final EnumSetting<LongJumpMode> mode = new EnumSetting<>("Mode", false, basic,
		LongJumpMode.VANILLA);
	
	private static final SettingGroup custom =
		new SettingGroup("Custom", () -> mode.getValue() == LongJumpMode.VANILLA
			|| mode.getValue() == LongJumpMode.GRIM_SHULKER);
	private static final NumberSetting xzMultiplier =
		new NumberSetting("XZ multiplier", 0.5, 0.01, 20.0, 0.01, custom);
	private static final NumberSetting jumpHeight =
		new NumberSetting("Jump height", 0.4, 0.01, 10.0, 0.01, custom);
	private static final NumberSetting collisionBoxExpand =
		new NumberSetting("Collision box expand", 0.23, 0.001, 2.0, 0.001, custom);
	
	private static final EnumSetting<LongJumpWhen> when =
		new EnumSetting<>("When", true, custom, LongJumpWhen.COLLIDED, LongJumpWhen.ON_BLOCK);
	
	enum LongJumpMode
	{
		VANILLA,
		GRIM_SHULKER, MATRIX
	}
	
	enum LongJumpWhen
	{
		ON_BLOCK,
		COLLIDED
	}
	
	public LongJumpModule(ModuleDescriptor descriptor)
	{
		super(descriptor);
	}
	
	private boolean boxOpened;
	private boolean collidedWithShulker = false;

    private final EventListener<BlockShapeEvent> shapeListener = event ->
    {
    	if (mode.getValue().ordinal() == 1 && when.isSelected(LongJumpWhen.COLLIDED) && collidedWithShulker)
        {
            event.setShape(Shapes.empty());
            collidedWithShulker = false;
        }
    };
	
    private final EventListener<PlayerPositionEvent> positionListener = event ->
    {
    	int modeIndex = mode.getValue().ordinal();
    	if (modeIndex == 0)
    	{
            if (gameClient.player.onGround())
            {
                gameClient.player.push(0.0, jumpHeight.getValue().floatValue(), 0.0);
                MovementUtils.setStrafeSpeed(xzMultiplier.getValue().floatValue());
            }

            MovementUtils.strafe();
    	}
    	else if (modeIndex == 1 && gameClient.player != null && gameClient.level != null)
        {
            if (when.isSelected(LongJumpWhen.COLLIDED))
            {
            	AABB playerBox = gameClient.player.getBoundingBox();
                BlockPos playerPos = BlockPos.containing(gameClient.player.position());

                for (int x = playerPos.getX() - 2; x <= playerPos.getX() + 2; x++)
                {
                    for (int y = playerPos.getY(); y <= playerPos.getY() + 2; y++)
                    {
                        for (int z = playerPos.getZ() - 2; z <= playerPos.getZ() + 2; z++)
                        {
                        	BlockPos pos = new BlockPos(x, y, z);
                            BlockState state = gameClient.level.getBlockState(pos);
                            if (state.getBlock() instanceof ShulkerBoxBlock)
                            {
                                AABB shulkerBox = new AABB(pos).inflate(collisionBoxExpand.getValue().doubleValue());
                                if (playerBox.intersects(shulkerBox))
                                {
                                    collidedWithShulker = true;
                                    gameClient.player.jumpFromGround();
                                    gameClient.player.push(
                                    		gameClient.player.getDeltaMovement().x * xzMultiplier.getValue().doubleValue(),
                                    		jumpHeight.getValue().doubleValue(),
                                    		gameClient.player.getDeltaMovement().z * xzMultiplier.getValue().doubleValue());
                                }
                            }
                        }
                    }
                }
            }

            if (when.isSelected(LongJumpWhen.ON_BLOCK))
            {
                BlockPos belowPos = gameClient.player.blockPosition().below();
                BlockState belowState = gameClient.level.getBlockState(belowPos);
                if (belowState.getBlock() instanceof ShulkerBoxBlock)
                {
                    BlockEntity blockEntity = gameClient.level.getBlockEntity(belowPos);
                    if (blockEntity instanceof ShulkerBoxBlockEntity shulkerEntity)
                    {
                    	float progress = shulkerEntity.getProgress(gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true));

                        if (progress > 0.0f)
                        {
                            boxOpened = true;
                        }
                        else
                        {
                        	boxOpened = false;

                            Rotation rotation = RotationManager.getInstance().rotationBetweenPoints(Vec3.atCenterOf(belowPos), gameClient.player.getEyePosition());
                            RotationManager.requestRotation(this, rotation, BlockPlacementRequestPriority.VERY_IMPORTANT, 180.0f, 180.0f, MovementFixMode.STRICT);

                            InteractionResult result = gameClient.gameMode.useItemOn(gameClient.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(belowPos), Direction.UP, belowPos, false));

                            if (result.consumesAction())
                            {
                            	gameClient.getConnection().send(new ServerboundSwingPacket(InteractionHand.MAIN_HAND));
                                gameClient.player.clientSideCloseContainer();
                                boxOpened = true;
                            }
                        }

                        if (boxOpened && progress > 0.2)
                        {
                            gameClient.player.jumpFromGround();
                            gameClient.player.push(
                            		gameClient.player.getDeltaMovement().x * xzMultiplier.getValue().doubleValue(),
                            		jumpHeight.getValue().doubleValue(),
                            		gameClient.player.getDeltaMovement().z * xzMultiplier.getValue().doubleValue());
                        }
                    }
                }

                // Keep movement keys responsive while a container screen is open
                if (gameClient.gui.screen() instanceof AbstractContainerScreen)
                {
                	KeyMapping[] movementKeys = new KeyMapping[]
                	{
                			gameClient.options.keyUp,
                			gameClient.options.keyDown,
                			gameClient.options.keyLeft,
                			gameClient.options.keyRight,
                			gameClient.options.keyJump,
                			gameClient.options.keyShift
                	};

                    for (KeyMapping key : movementKeys)
                    {
                        boolean down = InputConstants.isKeyDown(gameClient.getWindow(), KeyBindingHelper.getBoundKeyOf(key).getValue());
                        KeyMapping.set(KeyBindingHelper.getBoundKeyOf(key), down);
                    }
                }
            }
        }
    };
    
    private boolean matrixBoost;
	
	@Override
	protected void onEnable()
	{
		super.onEnable();
		
		matrixBoost = false;
	}
	
    private final EventListener<MovementVelocityEvent> velocityListener = event ->
    {
    	if (mode.getValue().ordinal() == 2)
    	{
    		matrixBoost = true;
            gameClient.player.push(0.0, 0.00348, 0.0);

            if (matrixBoost && FallDistanceTracker.getInstance().getDistance() > 0.1)
            {
                gameClient.player.setDeltaMovement(gameClient.player.getDeltaMovement().x, 0.42, gameClient.player.getDeltaMovement().z);
                MovementUtils.setStrafeSpeed(1.97);
            }
    	}
    };
    
    private final EventListener<PlayerInputEvent> inputListener = event ->
    {
    	if (mode.getValue().ordinal() == 2)
    	{
            event.setJumping(true);
    	}
    };

    private final EventListener<PacketEvent> packetListener = event ->
    {
    	if (mode.getValue().ordinal() == 2)
    	{
    		Packet<?> packet = event.getPacket();
			
			if (packet instanceof ClientboundPlayerPositionPacket positionPacket)
			{
				event.setCancelled(true);

				double x = positionPacket.change().position().x();
				double y = positionPacket.change().position().y();
				double z = positionPacket.change().position().z();

				float yaw = gameClient.player.yRot;
				float pitch = gameClient.player.xRot;

				GameAccessor.sendPacket(new ServerboundMovePlayerPacket.PosRot(
					x,
					y,
					z,
					yaw,
					pitch,
					false,
					gameClient.player.horizontalCollision));

				gameClient.player.setPos(x, y, z);
				gameClient.player.jumpFromGround();
				toggle();
			}
    	}
    };
}
