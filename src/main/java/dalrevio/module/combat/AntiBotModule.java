package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketEvent;
import dalrevio.event.TickEvent;
import dalrevio.module.utility.FakePlayerModule;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Pair;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

@ModuleDescriptor(name = "Anti Bot", category = Category.COMBAT,  subcategory = "MISC")
public class AntiBotModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");

    private static final EnumSetting<AntiBotMode> mode = new EnumSetting<>("Mode", false, generic, new AntiBotMode[]{AntiBotMode.CUSTOM});

    private final Set<UUID> pendingUuids = new HashSet<>();
    private final Set<UUID> botUuids = new HashSet<>();
    private final Map<UUID, Pair<Integer, Long>> latencyProbes = new HashMap<>();
    private final List<UUID> confirmedBots = new ArrayList<>();

    private static final BooleanSetting NPC = new BooleanSetting("NPC", false, generic);


    private static final SettingGroup custom=new SettingGroup("Custom");

    private static final EnumSetting<AntiBotFactors>factors=new EnumSetting<>("Factors",true,custom, AntiBotFactors.values());

    public AntiBotModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        botUuids.clear();
        pendingUuids.clear();
        confirmedBots.clear();
        latencyProbes.clear();
    }

    private final EventListener<TickEvent> tickListener = event -> {
        switch (mode.getValue()) {
            case MATRIX -> {
                if (pendingUuids.isEmpty()) {
                    return;
                }
                for (var p : gameClient.level.players()) {
                    if (pendingUuids.contains(p.getUUID())) {
                        Iterable<ItemStack> previousArmor = null;

                        if (!hasEnchantedArmor(p)) {
                            previousArmor = List.of(
                                    p.getItemBySlot(EquipmentSlot.HEAD),
                                    p.getItemBySlot(EquipmentSlot.CHEST),
                                    p.getItemBySlot(EquipmentSlot.LEGS),
                                    p.getItemBySlot(EquipmentSlot.FEET));
                        }

                        if ((hasEnchantedArmor(p) || armorListChanged(p, previousArmor)) && p.getGameProfile().properties().isEmpty())
                            botUuids.add(p.getUUID());

                        pendingUuids.remove(p.getUUID());
                    }
                }
            }
        }
    };

    private final EventListener<PacketEvent> packetListener = event -> {
        switch (mode.getValue()) {
            case MATRIX -> {
                if (event.getPacket() instanceof ClientboundPlayerInfoUpdatePacket info) {
                    for (var entry : info.newEntries()) {
                        GameProfile profile = entry.profile();
                        if (profile != null && entry.latency() >= 2 && ((profile.properties() == null) || profile.properties().isEmpty()) && !isSameOnlineProfile(profile)) {
                            if (hasDuplicateName(profile))
                                botUuids.add(entry.profileId());
                            else
                                pendingUuids.add(entry.profileId());
                        }
                    }
                } else if (event.getPacket() instanceof ClientboundPlayerInfoRemovePacket info) {
                    for (var uuid : info.profileIds()) {
                        pendingUuids.remove(uuid);
                        botUuids.remove(uuid);
                    }
                }
            }

            case INTAVE -> {
                if (event.getPacket() instanceof ClientboundPlayerInfoUpdatePacket info) {
                    var action = (new ArrayList<>(info.actions())).getFirst();
                    switch (action) {
                        case ADD_PLAYER -> {
                            for (var entry : info.entries()) {
                                var profile = entry.profile();
                                if (profile != null && entry.latency() >= 2 && !isSameOnlineProfile(profile)) {
                                    latencyProbes.put(entry.profileId(), Pair.of(entry.latency(), System.currentTimeMillis()));
                                }
                            }
                        }

                        case UPDATE_LATENCY -> {
                            for (var entry : info.entries()) {
                                if (latencyProbes.containsKey(entry.profileId())) {
                                    var probe = latencyProbes.get(entry.profileId());
                                    var startLatency = probe.getFirst();
                                    var diff = startLatency - entry.latency();
                                    var elapsed = System.currentTimeMillis() - probe.getSecond();

                                    if (diff == startLatency && elapsed <= 15)
                                        confirmedBots.add(entry.profileId());

                                    latencyProbes.remove(entry.profileId());
                                }
                            }
                        }
                    }
                }
                else if (event.getPacket() instanceof ClientboundPlayerInfoRemovePacket info) {
                    for (var uuid : info.profileIds()) {
                        latencyProbes.remove(uuid);
                        confirmedBots.remove(uuid);
                    }
                }
            }
        }
    };

    private boolean hasEnchantedArmor(Player player) {
        for (int i = 0; i <= 3; i++) {
            // Armor slots of the player inventory
            ItemStack itemStack = player.getInventory().getItem(36 + i);

            if (itemStack.get(DataComponents.EQUIPPABLE) == null || !itemStack.isEnchanted()) return false;
        }

        return true;
    }

    private boolean armorListChanged(Player player, Iterable<ItemStack> previousArmor) {
        // Reference comparison against a freshly built list
        return previousArmor != List.of(player.getItemBySlot(EquipmentSlot.HEAD),
                player.getItemBySlot(EquipmentSlot.CHEST),
                player.getItemBySlot(EquipmentSlot.LEGS),
                player.getItemBySlot(EquipmentSlot.FEET));
    }

    private boolean hasDuplicateName(GameProfile profile) {
        if (gameClient.getConnection() == null)
            return false;

        return gameClient.getConnection().getOnlinePlayers()
                .stream().filter(entry -> {
                    var info = entry.getProfile();
                    return info.name().equals(profile.name()) && !info.id().equals(profile.id());
                })
                .count() == 1;
    }

    private boolean isSameOnlineProfile(GameProfile profile) {
        if (gameClient.getConnection() == null)
            return false;

        return gameClient.getConnection().getOnlinePlayers()
                .stream().filter(entry -> {
                    var info = entry.getProfile();
                    return info.name().equals(profile.name()) && info.id().equals(profile.id());
                })
                .count() == 1;
    }

    private boolean hasIllegalName(Player player) {
        String characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";

        String name = player.getScoreboardName();

        if (name.length() < 3 || name.length() > 16)
            return true;

        for (char c : name.toCharArray()) {
            if (characters.indexOf(c) == -1)
                return true;
        }

        return false;
    }

    public static boolean isBot(Entity entity) {
        AntiBotModule module = (AntiBotModule) getSelfInstance(AntiBotModule.class);

        if (module == null)
            return false;

        if (!module.isEnabled())
            return false;

        if (!(entity instanceof Player player))
            return false;

        if (entity == FakePlayerModule.getFakePlayer())
            return false;

        if (NPC.getValue() && (gameClient.getConnection() == null || !gameClient.getConnection().getOnlinePlayerIds().contains(player.getUUID()))) {
            return true;
        }

        switch (mode.getValue()) {
            case CUSTOM -> {
                boolean duplicateName = false,
                        missingGameMode = false,
                        invalidName = false,
                        invalidPitch = false,
                        invalidId = false;

                if (gameClient.getConnection().getPlayerInfo(player.getUUID()) != null) {
                    missingGameMode = factors.isSelected(AntiBotFactors.NULLABLE_GAME_MODE) && gameClient.getConnection().getPlayerInfo(player.getUUID()).getGameMode() == null;
                }

                if (factors.isSelected(AntiBotFactors.DUPLICATE)) {
                    duplicateName = module.hasDuplicateName(player.getGameProfile());
                }

                if (factors.isSelected(AntiBotFactors.ILLEGAL_ROTATION)) {
                    invalidPitch = Math.abs(player.getXRot()) > 90F;
                }

                if (factors.isSelected(AntiBotFactors.FAKE_ENTITY_ID)) {
                    // Negative entity IDs and IDs of one billion or more are treated as fake.
                    invalidId = player.getId() < 0 || player.getId() >= 1_000_000_000;
                }

                if (factors.isSelected(AntiBotFactors.ILLEGAL_NAME)) {
                    invalidName = module.hasIllegalName(player);
                }
                return duplicateName || missingGameMode || invalidPitch || invalidId || invalidName;
            }

            case MATRIX  -> {
                return module.botUuids.contains(player.getUUID());
            }

            case INTAVE -> {
                return module.confirmedBots.contains(player.getUUID());
            }

            case CUBECRAFT -> {
                return entity.getDisplayName().getString().contains("§") && player.tickCount > 20;
            }

            default -> {
                return false;
            }
        }
    }

    public enum AntiBotMode {
        CUSTOM,
        MATRIX,
        INTAVE,
        CUBECRAFT;
    }

    public enum AntiBotFactors {
        FAKE_ENTITY_ID,
        ILLEGAL_ROTATION,
        ILLEGAL_NAME,
        NULLABLE_GAME_MODE,
        DUPLICATE
    }
}
