package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.setting.BlockSetting;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;

@ModuleDescriptor(name = "Fast Break", category = Category.UTILITY, subcategory = "PLAYER")
public class FastBreakModule extends dalrevio.Module {
    public static final EnumSetting<FastBreakMode> mode = new EnumSetting<>("Mode", false, FastBreakMode.VANILLA);
    private static final EnumSetting<FastBreakBlocks> blocks = new EnumSetting<>("Blocks", false, FastBreakBlocks.ALL);
    private static final BlockSetting selector;
    public static final NumberSetting modifier;
    private static final NumberSetting hasteAmplifier;
    private static final BooleanSetting instantMine;
    private int lastHasteAmplifier;
    private final EventListener<TickEvent> tickListener = (event) -> {
        if (mode.getValue() == FastBreakMode.HASTE) {
            if (this.lastHasteAmplifier != hasteAmplifier.getValue().intValue()) {
                this.removeHaste();
                this.lastHasteAmplifier = hasteAmplifier.getValue().intValue();
            }

            MobEffectInstance hasteEffect = gameClient.player.getEffect(MobEffects.HASTE);
            if (hasteEffect == null || hasteEffect.getAmplifier() <= hasteAmplifier.getValue().floatValue() - 1.0F) {
                gameClient.player.forceAddEffect(new MobEffectInstance(MobEffects.HASTE, -1, hasteAmplifier.getValue().intValue() - 1, false, false, false), null);
            }
        } else if (mode.getValue() == FastBreakMode.DAMAGE) {
            float progress = gameClient.gameMode.destroyProgress;
            BlockPos pos = gameClient.gameMode.destroyBlockPos;
            // finish the block once the next tick would bring it to 70% progress
            if (pos != null && !(progress <= 0.0F) && progress + gameClient.level.getBlockState(pos).getDestroyProgress(gameClient.player, gameClient.level, pos) >= 0.7F) {
                gameClient.gameMode.destroyProgress = 1.0F;
            }
        }

    };

    @Override
    protected void onDisable() {
        this.removeHaste();
    }

    private void removeHaste() {
        MobEffectInstance hasteEffect = gameClient.player.getEffect(MobEffects.HASTE);
        if (hasteEffect != null && !hasteEffect.showIcon()) {
            gameClient.player.removeEffect(MobEffects.HASTE);
        }

    }

    public boolean shouldBreakBlock(Block block) {
        switch (blocks.getValue()) {
            case ALL:
                return true;
            case INCLUDE:
                return selector.getValues().contains(block);
            case EXCLUDE:
                return !selector.getValues().contains(block);
            default:
                return false;
        }
    }

    public boolean isInstantDamageMining() {
        return this.isEnabled() && mode.getValue() == FastBreakMode.DAMAGE && instantMine.getValue();
    }

    static {
        selector = new BlockSetting("Selector", true, new SettingGroup("dsjiofjsd", () -> blocks.getValue() != FastBreakBlocks.ALL), new Block[0]);
        modifier = new NumberSetting("Modifier", (double)1.0F, (double)0.0F, (double)10.0F, 0.1, new SettingGroup("kiofsdjfffsd", () -> mode.isSelected(FastBreakMode.VANILLA)));
        hasteAmplifier = new NumberSetting("Haste Amplifier", (double)2.0F, (double)1.0F, (double)5.0F, (double)1.0F, new SettingGroup("kiofsdjfsd", () -> mode.isSelected(FastBreakMode.HASTE)));
        instantMine = new BooleanSetting("Instant Mine", true, new SettingGroup("kiofsdjfsd", () -> mode.isSelected(FastBreakMode.DAMAGE)));
    }

    public FastBreakModule(ModuleDescriptor moduleData) {
        super(moduleData);
    }

    enum FastBreakBlocks {
        ALL,
        INCLUDE,
        EXCLUDE;
    }

    public static enum FastBreakMode {
        HASTE,
        DAMAGE,
        VANILLA;
    }
}
