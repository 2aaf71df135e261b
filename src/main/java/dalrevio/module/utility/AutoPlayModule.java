package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.event.WorldEvent;
import dalrevio.module.combat.BackTrackModule;
import dalrevio.module.combat.KillAuraModule;
import dalrevio.module.movement.FakeLagModule;
import dalrevio.service.CombatManager;
import dalrevio.service.ModuleManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.MovementFixMode;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

@ModuleDescriptor(
        name = "Auto Play",
        category = Category.UTILITY,
        subcategory = "GAME"
)
public class AutoPlayModule extends Module {

    public AutoPlayModule(final ModuleDescriptor descriptor) {
        super(descriptor);
    }
    @Override
    protected void onDisable() {
        super.onDisable();
        KillAuraModule killAura = (KillAuraModule) ModuleManager.getInstance().getModule(KillAuraModule.class);
        FakeLagModule fakeLag = (FakeLagModule) ModuleManager.getInstance().getModule(FakeLagModule.class);
        BackTrackModule backTrack = (BackTrackModule) ModuleManager.getInstance().getModule(BackTrackModule.class);
        RotationsModule rotationsModule = (RotationsModule) ModuleManager.getInstance().getModule(RotationsModule.class);


        releaseKeys();
        if (AutoPlayModule.modules.isSelected(AutoPlayModules.KILL_AURA) && killAura.isEnabled()) killAura.toggle();
        if (AutoPlayModule.modules.isSelected(AutoPlayModules.FAKE_LAG) && fakeLag.isEnabled()) fakeLag.toggle();
        if (AutoPlayModule.modules.isSelected(AutoPlayModules.BACK_TRACK) && backTrack.isEnabled()) backTrack.toggle();
    }

    private final EventListener<WorldEvent> releaseKeysOnWorldChange = event -> releaseKeys();

    private void releaseKeys() {
        gameClient.options.keyUp.setDown(false);
        gameClient.options.keyLeft.setDown(false);
        gameClient.options.keyRight.setDown(false);
        gameClient.options.keyDown.setDown(false);
        gameClient.options.keyJump.setDown(false);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        ItemStack item = gameClient.player.getInventory().getItem(0);
        KillAuraModule killAura = (KillAuraModule) ModuleManager.getInstance().getModule(KillAuraModule.class);
        FakeLagModule fakeLag = (FakeLagModule) ModuleManager.getInstance().getModule(FakeLagModule.class);
        BackTrackModule backTrack = (BackTrackModule) ModuleManager.getInstance().getModule(BackTrackModule.class);
        RotationsModule rotationsModule = (RotationsModule) ModuleManager.getInstance().getModule(RotationsModule.class);


        if (setModulePreferedSettings.getValue()) {
            KillAuraModule.gatheringRange.setValue(10);
            KillAuraModule.maxTargets.setValue(6);
            KillAuraModule.movementCorrection.addValue(MovementFixMode.STRICT);
        }

        switch (mode.getValue()){
            case MINESTAR -> {
                boolean canUse = item.getHoverName().getString().contains("Zacznij grę");

                if (item.getItem() == Items.DIAMOND_SWORD && canUse && !(gameClient.gui.screen() instanceof AbstractContainerScreen)) {
                    gameClient.player.getInventory().setSelectedSlot(0);
                    gameClient.gameMode.useItem(
                            gameClient.player,
                            InteractionHand.MAIN_HAND
                    );
                    gameClient.player.getInventory().setSelectedSlot(5);
                }

                Screen currentScreen = gameClient.gui.screen();

                if (currentScreen instanceof AbstractContainerScreen<?> base) {
                    // Main game menu: open the standard game category
                    if (base.getTitle().getString().equalsIgnoreCase("ɢʟᴏᴡɴᴇ ᴛʀʏʙʏ")) {
                        gameClient.gameMode.handleContainerInput(
                                gameClient.player.containerMenu.containerId,
                                switch (minestarGame.getValue()) {
                                    case AutoPlayMinestarGame.STANDARD_DIAMOND, AutoPlayMinestarGame.STANDARD_NETHERITE -> 2;
                                },
                                0,
                                ContainerInput.PICKUP,
                                gameClient.player
                        );
                    }
                    if (base.getTitle().getString().equalsIgnoreCase("Standard")) {
                        gameClient.gameMode.handleContainerInput(
                                gameClient.player.containerMenu.containerId,
                                minestarGame.getValue() == AutoPlayMinestarGame.STANDARD_DIAMOND ? 0 : 1,
                                0,
                                ContainerInput.PICKUP,
                                gameClient.player
                        );
                    }
                }

                if ((item.getItem() == Items.DIAMOND_SWORD || item.getItem() == Items.NETHERITE_SWORD) && !canUse) {
                    LivingEntity nearestTarget = CombatManager.getInstance().getTarget();

                    if (nearestTarget != null) {
                        Rotation rotation = RotationManager.getInstance().rotationBetweenPoints(nearestTarget.getEyePosition(), gameClient.player.getEyePosition());

                        if (rotateClientSide.getValue()) {
                            gameClient.player.setYRot(rotation.yaw());
                            gameClient.player.setXRot(rotation.pitch());
                        }
                    }

                    gameClient.options.keyUp.setDown(true);
                    gameClient.options.keyLeft.setDown(false);
                    gameClient.options.keyRight.setDown(false);
                    gameClient.options.keyDown.setDown(false);
                    gameClient.options.keyJump.setDown(true);

                    gameClient.player.getInventory().setSelectedSlot(0);

                    if (modules.isSelected(AutoPlayModules.KILL_AURA) && !killAura.isEnabled()) killAura.toggle();
                    if (modules.isSelected(AutoPlayModules.FAKE_LAG) && !fakeLag.isEnabled()) fakeLag.toggle();
                    if (modules.isSelected(AutoPlayModules.BACK_TRACK) && !backTrack.isEnabled()) backTrack.toggle();
                } else {
                    gameClient.options.keyUp.setDown(false);
                    gameClient.options.keyLeft.setDown(false);
                    gameClient.options.keyRight.setDown(false);
                    gameClient.options.keyDown.setDown(false);
                    gameClient.options.keyJump.setDown(false);

                    if (modules.isSelected(AutoPlayModules.KILL_AURA) && killAura.isEnabled()) killAura.toggle();
                    if (modules.isSelected(AutoPlayModules.FAKE_LAG) && fakeLag.isEnabled()) fakeLag.toggle();
                    if (modules.isSelected(AutoPlayModules.BACK_TRACK) && backTrack.isEnabled()) backTrack.toggle();
                }
            }
            case KRYSTALMC -> {
                boolean canUse = item.getHoverName().getString().contains("Kolejka pojedynków");

                if (item.getItem() == Items.DIAMOND_SWORD && canUse && !(gameClient.gui.screen() instanceof AbstractContainerScreen)) {
                    gameClient.player.getInventory().setSelectedSlot(0);
                    gameClient.gameMode.useItem(
                            gameClient.player,
                            InteractionHand.MAIN_HAND
                    );
                    gameClient.player.getInventory().setSelectedSlot(5);
                }

                Screen currentScreen = gameClient.gui.screen();

                if (currentScreen instanceof AbstractContainerScreen<?> base) {
                    if (base.getTitle().getString().contains("ᴋᴏʟᴇᴊᴋᴀ ᴘᴏᴊᴇᴅʏɴᴋóᴡ")) {
                        gameClient.gameMode.handleContainerInput(
                                gameClient.player.containerMenu.containerId,
                                switch (krystalmcGame.getValue()) {
                                    case AutoPlayKrystalmcGame.NORMAL -> 0;
                                },
                                0,
                                ContainerInput.PICKUP,
                                gameClient.player
                        );
                    }
                }

                if ((item.getItem() == Items.DIAMOND_SWORD || item.getItem() == Items.NETHERITE_SWORD) && !canUse) {
                    LivingEntity nearestTarget = CombatManager.getInstance().getTarget();

                    if (nearestTarget != null) {
                        Rotation rotation = RotationManager.getInstance().rotationBetweenPoints(nearestTarget.getEyePosition(), gameClient.player.getEyePosition());

                        if (rotateClientSide.getValue()) {
                            gameClient.player.setYRot(rotation.yaw());
                            gameClient.player.setXRot(rotation.pitch());
                        }
                    }

                    gameClient.options.keyUp.setDown(true);
                    gameClient.options.keyLeft.setDown(false);
                    gameClient.options.keyRight.setDown(false);
                    gameClient.options.keyDown.setDown(false);
                    gameClient.options.keyJump.setDown(true);

                    if (modules.isSelected(AutoPlayModules.KILL_AURA) && !killAura.isEnabled()) killAura.toggle();
                    if (modules.isSelected(AutoPlayModules.FAKE_LAG) && !fakeLag.isEnabled()) fakeLag.toggle();
                    if (modules.isSelected(AutoPlayModules.BACK_TRACK) && !backTrack.isEnabled()) backTrack.toggle();

                    gameClient.player.getInventory().setSelectedSlot(0);
                } else {
                    gameClient.options.keyUp.setDown(false);
                    gameClient.options.keyLeft.setDown(false);
                    gameClient.options.keyRight.setDown(false);
                    gameClient.options.keyDown.setDown(false);
                    gameClient.options.keyJump.setDown(false);

                    if (modules.isSelected(AutoPlayModules.KILL_AURA) && killAura.isEnabled()) killAura.toggle();
                    if (modules.isSelected(AutoPlayModules.FAKE_LAG) && fakeLag.isEnabled()) fakeLag.toggle();
                    if (modules.isSelected(AutoPlayModules.BACK_TRACK) && backTrack.isEnabled()) backTrack.toggle();
                }
            }
        }
    };

    public enum AutoPlayModules {
        KILL_AURA,
        BACK_TRACK,
        FAKE_LAG
    }

    public enum AutoPlayMode {
        MINESTAR,
        KRYSTALMC
    }

    public enum AutoPlayMinestarGame {
        STANDARD_DIAMOND,
        STANDARD_NETHERITE
    }

    public enum AutoPlayKrystalmcGame {
        NORMAL
    }

    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final EnumSetting<AutoPlayModule.AutoPlayMode> mode = new EnumSetting<>("Mode", false, generic, AutoPlayModule.AutoPlayMode.MINESTAR);
    private static final BooleanSetting setModulePreferedSettings = new BooleanSetting("Set module prefered settings", true, generic);
    private static final EnumSetting<AutoPlayModule.AutoPlayModules> modules = new EnumSetting<>("Modules", true, generic, AutoPlayModules.KILL_AURA);
    private static final BooleanSetting rotateClientSide = new BooleanSetting("Rotate Client Side", true, generic);


    private static final SettingGroup minestar = new SettingGroup("Minestar", () -> mode.isSelected(AutoPlayMode.MINESTAR));
    private static final EnumSetting<AutoPlayModule.AutoPlayMinestarGame> minestarGame = new EnumSetting<>("Minestar Game", false, minestar, AutoPlayModule.AutoPlayMinestarGame.STANDARD_DIAMOND);
    private static final SettingGroup krystalmc = new SettingGroup("Krystalmc", () -> mode.isSelected(AutoPlayMode.KRYSTALMC));
    private static final EnumSetting<AutoPlayModule.AutoPlayKrystalmcGame> krystalmcGame = new EnumSetting<>("Krystalmc Game", false, krystalmc, AutoPlayModule.AutoPlayKrystalmcGame.NORMAL);
}
