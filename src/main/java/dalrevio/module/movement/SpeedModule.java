package dalrevio.module.movement;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.MovementVelocityEvent;
import dalrevio.event.PlayerInputEvent;
import dalrevio.event.PlayerPositionEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.MovementUtils;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.entity.LivingEntity;

@SuppressWarnings("ConstantConditions") @ModuleDescriptor(name = "Speed",
        category = Category.MOVEMENT,
        subcategory = "RAGE",
        brief = "Enhances your movement speed.")
public class SpeedModule extends dalrevio.Module {
    /* Basic group */
    private static final SettingGroup basic = new SettingGroup("Basic");

    private static final EnumSetting<SpeedMode> mode = new EnumSetting<>("Mode",
            false, basic, SpeedMode.LEGIT);

    /* Custom mode group */
    private static final SettingGroup custom = new SettingGroup("Custom",
            () -> mode.getValue() == SpeedMode.CUSTOM);

    private static final NumberSetting speed = new NumberSetting("Speed", 0.5, 0.01, 20.0, 0.01, custom);
    private static final NumberSetting yMotion = new NumberSetting("Y motion", 0.42, 0.0001, 10.0, 0.0001, custom);

    /* Grim mode group */
    private static final SettingGroup grimGroup = new SettingGroup("Grim",
            () -> mode.getValue() == SpeedMode.GRIM);

    private static final NumberSetting grimSpeed = new NumberSetting("Speed", 0.076, 0.0001, 2.0, 0.0001, grimGroup);
    private static final NumberSetting grimBoxExpand = new NumberSetting("Entity box expand", 0.2, 0.001, 2.0, 0.0001, grimGroup);

    private static final BooleanSetting fixedStrafeYaw = new BooleanSetting("Fixed strafe yaw", true, basic);
    private static final BooleanSetting damageBoost = new BooleanSetting("Damage boost", false, basic);

    /* Damage group */
    private static final SettingGroup damage = new SettingGroup("Damage",
            () -> mode.getValue() == SpeedMode.DAMAGE || damageBoost.getValue());

    private static final NumberSetting hurtTime = new NumberSetting("Hurt time", 1, 1, 9, 1, damage);
    private static final NumberSetting damageSpeed = new NumberSetting("Speed", 0.4, 0.0001, 2.0, 0.0001, damage);

    /* Strafe group */
    private static final SettingGroup strafe = new SettingGroup("Strafe",
            () -> mode.getValue() == SpeedMode.STRAFE);

    private static final BooleanSetting customStrafeSpeed = new BooleanSetting("Custom strafe speed", false, strafe);

    /* Strafe modifier group */
    private static final SettingGroup strafeModifier = new SettingGroup("Strafe modifier",
            () -> mode.getValue() == SpeedMode.STRAFE && customStrafeSpeed.getValue());

    private static final NumberSetting strafeModifierSpeed = new NumberSetting("Speed", 0.4, 0.0001, 2, 0.0001, strafeModifier);

    public SpeedModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    enum SpeedMode {
        LEGIT, CUSTOM, STRAFE, CUBECRAFT, HYPERIUM, GRIM, DAMAGE, TEST_HOP, MATRIX
    }

    private int airTicks;
    private int groundTicks;

    private final EventListener<PlayerPositionEvent> playerPositionListener = event -> {
        if (gameClient.player.onGround()) {
            groundTicks++;
            airTicks = 0;
        } else {
            airTicks++;
            groundTicks = 0;
        }

        switch (mode.getValue()) {
            case DAMAGE -> {
                if (gameClient.player.hurtTime == hurtTime.getValue().intValue()) {
                    MovementUtils.setTargetStrafeSpeed(damageSpeed.getValue().floatValue(), fixedStrafeYaw.getValue());
                }
            }
            case CUSTOM -> {
                if (MovementUtils.isMoving() && gameClient.player.onGround()) {
                    gameClient.player.jumpFromGround();
                    gameClient.player.setDeltaMovement(gameClient.player.getDeltaMovement().x, yMotion.getValue().floatValue(),
                            gameClient.player.getDeltaMovement().z);
                }

                MovementUtils.setTargetStrafeSpeed(MovementUtils.isMoving() ? speed.getValue().floatValue() : 0.0, fixedStrafeYaw.getValue());
            }
            case TEST_HOP -> {
                if (gameClient.player.onGround()) {
                    gameClient.player.setDeltaMovement(gameClient.player.getDeltaMovement().x, 0.40444491418477924,
                            gameClient.player.getDeltaMovement().z);
                }
            }
            case CUBECRAFT -> {
                if (gameClient.player.isInWater() || gameClient.player.isInLava()) return;

                event.setY(event.getY() + 7.5E-4);

                if (!MovementUtils.isMoving()) return;

                if (gameClient.player.onGround()) {
                    if (!gameClient.player.jumping) {
                        gameClient.player.jumpFromGround();
                        MovementUtils.setTargetStrafeSpeed(0.44f, fixedStrafeYaw.getValue());
                    }

                    gameClient.player.setDeltaMovement(gameClient.player.getDeltaMovement().x, -7.5E-4,
                            gameClient.player.getDeltaMovement().z);
                } else if (!gameClient.player.jumping) {
                    gameClient.player.push(0.0, -0.075, 0.0);
                }
            }
            case HYPERIUM -> gameClient.level.players().stream()
                    .filter(player -> player instanceof LivingEntity)
                    .map(player -> (LivingEntity) player)
                    .filter(entity -> entity != gameClient.player &&
                            gameClient.player.getBoundingBox().inflate(0.12, 0.05, 0.12)
                                    .intersects(entity.getBoundingBox()))
                    .forEach(entity -> MovementUtils.addTargetStrafeSpeed(0.076, fixedStrafeYaw.getValue()));
            case GRIM -> gameClient.level.players().stream()
                    .filter(player -> player instanceof LivingEntity)
                    .map(player -> (LivingEntity) player)
                    .filter(entity -> entity != gameClient.player &&
                            gameClient.player.getBoundingBox().inflate(grimBoxExpand.getValue().floatValue(), 0.05,
                                    grimBoxExpand.getValue().floatValue()).intersects(entity.getBoundingBox()))
                    .forEach(entity -> MovementUtils.addTargetStrafeSpeed(grimSpeed.getValue().floatValue(),
                            fixedStrafeYaw.getValue()));
            case STRAFE -> {
                if (customStrafeSpeed.getValue() && MovementUtils.isMoving()) {
                    MovementUtils.setTargetStrafeSpeed(strafeModifierSpeed.getValue().floatValue(),
                            fixedStrafeYaw.getValue());
                } else {
                    MovementUtils.strafe();
                }
            }
        }

        if (damageBoost.getValue() && !mode.isSelected(SpeedMode.DAMAGE) &&
                gameClient.player.hurtTime == hurtTime.getValue().intValue()) {
            MovementUtils.setTargetStrafeSpeed(damageSpeed.getValue().floatValue(), fixedStrafeYaw.getValue());
        }
    };

    private final EventListener<MovementVelocityEvent> movementVelocityListener = event -> {
        if (mode.getValue() == SpeedMode.MATRIX) {

            boolean slow = MovementUtils.getHorizontalSpeed() < 0.2;
            boolean onStep = gameClient.player.getY() % (1 / 64D) == 0.0;

            if (onStep || slow) {
                MovementUtils.strafe();
            }

            if (gameClient.player.onGround()) {
                MovementUtils.smoothStrafe(65);
            }

            gameClient.player.push(0.0, -0.00348, 0.0);

            if (airTicks == 1) {
                MovementUtils.smoothStrafe(75);
            }

            MovementUtils.applySingleKeyBoost();
            MovementUtils.applyMultiKeyDrag();
        }
    };

    private final EventListener<PlayerInputEvent> playerInputListener = event -> {
        if (!(mode.getValue() != SpeedMode.CUBECRAFT && mode.getValue() != SpeedMode.CUSTOM)) return;

        event.setJumping(true);
    };

    @Override
    protected void onEnable() {
        super.onEnable();
    }
}
