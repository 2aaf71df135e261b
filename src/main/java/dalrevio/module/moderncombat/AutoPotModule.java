package dalrevio.module.moderncombat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketEvent;
import dalrevio.event.TickEvent;
import dalrevio.inventory.InventorySlot;
import dalrevio.service.InventoryManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.setting.StatusEffectSetting;
import dalrevio.util.Stopwatch;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.MovementFixMode;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;

import java.util.HashSet;
import java.util.Iterator;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SplashPotionItem;
import net.minecraft.world.item.alchemy.PotionContents;

@ModuleDescriptor(name = "Auto Pot", category = Category.MODERN_COMBAT, subcategory = "PLAYER", inactive = false)
public class AutoPotModule extends dalrevio.Module {

    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final NumberSetting activateHp = new NumberSetting("Activate On", 5, 2, 20, 1, generic).setUnit("HP");
    private static final NumberSetting delayAfter = new NumberSetting("Delay after", 100, 0, 1000, 1, generic).setUnit("ms");
    private static final StatusEffectSetting desiredEffects = new StatusEffectSetting("Desired effects", true, generic, MobEffects.INSTANT_HEALTH.value());
    private static final BooleanSetting ignoreSwing = new BooleanSetting("Ignore swing", false, generic);
    private final Stopwatch timer = new Stopwatch();

    int previousSlot = -1;
    boolean readyToUse;
    boolean preparing;
    int prepareTicks;
    boolean started = false;
    InventorySlot potionSlot = null;

    public AutoPotModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.player.swinging && ignoreSwing.getValue()) return;

        if (activateHp.getValue().intValue() < gameClient.player.getHealth()) return;
        if (!timer.hasElapsed(delayAfter.getValue().intValue())) return;

        if (!started && !readyToUse) {
            InventoryManager.findInHotbar(AutoPotModule::isDesiredPotion).ifPresent(slot -> {
                RotationManager.requestRotation(this, new Rotation(gameClient.player.yRot, 90), BlockPlacementRequestPriority.VERY_IMPORTANT, 180, 180, MovementFixMode.SILENT);
                prepareTicks = 0;
                started = true;
                preparing = true;
                potionSlot = slot;
            });
        } else if (preparing) {
            prepareTicks++;
            if (prepareTicks >= 2) {
                readyToUse = true;
                preparing = false;
                prepareTicks = 0;
            }
        }
    };

    private final EventListener<PacketEvent> packetListener = event -> {
        if (event.getPacket() instanceof ServerboundMovePlayerPacket packet) {
            if (readyToUse) {
                LocalPlayer player = gameClient.player;
                if (previousSlot == -1) {
                    previousSlot = player.getInventory().getSelectedSlot();
                }
                potionSlot.select();
                gameClient.gameMode.ensureHasSentCarriedItem();
                gameClient.gameMode.startPrediction(gameClient.level, (j) -> new ServerboundUseItemPacket(InteractionHand.MAIN_HAND, j, packet.yRot, packet.xRot));
                potionSlot.restore();
                preparing = false;
                started = false;
                prepareTicks = 0;
                readyToUse = false;
                timer.reset();
            }
        }
    };

    public static boolean isDesiredPotion(ItemStack stack) {
        Item item = stack.getItem();
        if (item instanceof SplashPotionItem) {
            HashSet<String> desiredIds = new HashSet<>();
            desiredEffects.getValues().forEach(effect -> {
                desiredIds.add(BuiltInRegistries.MOB_EFFECT.getKey(effect).toString());
            });
            PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            if (contents == null) {
                return false;
            } else {
                Iterator<MobEffectInstance> iterator = contents.customEffects().iterator();
                while (iterator.hasNext()) {
                    MobEffectInstance effect = iterator.next();
                    if (desiredIds.contains(effect.getEffect().getRegisteredName())) {
                        return true;
                    }
                }
                if (contents.potion().isPresent()) {
                    Iterator<MobEffectInstance> potionIterator = contents.potion().get().value().getEffects().iterator();
                    while (potionIterator.hasNext()) {
                        MobEffectInstance effect = potionIterator.next();
                        if (desiredIds.contains(effect.getEffect().getRegisteredName())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        preparing = false;
        started = false;
        prepareTicks = 0;
        readyToUse = false;
    }
}
