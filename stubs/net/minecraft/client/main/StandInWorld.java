// Stand-in for a server session (the game's connect and login): a flat level with a few players and
// entities, and a connection that logs what the client sends. Plain state only, no game rules.
package net.minecraft.client.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.ClientBrandRetriever;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundPingPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.BrandPayload;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

/** Joins and leaves the stand-in world, and delivers what the stand-in server says. */
final class StandInWorld {
    private static final int RADIUS = 24;
    private final Minecraft minecraft;
    private ClientPacketListener listener;
    private int containerId;

    StandInWorld(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Ground of bedrock, stone and grass under y=64, the local player at 0,64,0, two other players, a zombie, an item, a diamond ore under the grass, a chest ahead to the right, and a cobweb and a shulker box behind the player, a tuft of short grass in a far corner; the address only names the server. */
    void join(String address) {
        if (this.minecraft.level != null) {
            ClientHost.log("already in a world");
            return;
        }
        Connection connection = new Connection() {
            @Override
            public void send(Packet<?> packet, PacketSendListener sendListener) {
                ClientHost.log("sent " + describe(packet));
                super.send(packet, sendListener);
                StandInWorld.this.answer(packet);
            }
        };
        this.listener = new ClientPacketListener(this.minecraft, connection, new ServerData("Stand-in server", address, ServerData.Type.OTHER));
        connection.send(new ServerboundCustomPayloadPacket(new BrandPayload(ClientBrandRetriever.getClientModName())));
        ClientLevel level = new ClientLevel(this.listener);
        BlockState[] layers = {Blocks.BEDROCK.defaultBlockState(), Blocks.STONE.defaultBlockState(), Blocks.STONE.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState()};
        for (int x = -RADIUS; x < RADIUS; x++) {
            for (int z = -RADIUS; z < RADIUS; z++) {
                for (int y = 0; y < layers.length; y++) {
                    level.setBlock(new BlockPos(x, 60 + y, z), layers[y], 3);
                }
            }
        }
        level.setBlock(new BlockPos(0, 64, -1), Blocks.COBWEB.defaultBlockState(), 3);
        level.setBlock(new BlockPos(22, 64, 22), Blocks.SHORT_GRASS.defaultBlockState(), 3);
        level.setBlock(new BlockPos(2, 62, 2), Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(-3, 64, -3), Blocks.SHULKER_BOX.defaultBlockState(), 3);
        level.setBlockEntity(new ShulkerBoxBlockEntity(new BlockPos(-3, 64, -3), Blocks.SHULKER_BOX.defaultBlockState()));
        level.setBlock(new BlockPos(-1, 64, 3), Blocks.CHEST.defaultBlockState(), 3);
        level.setBlockEntity(new BlockEntity(new BlockPos(-1, 64, 3), Blocks.CHEST.defaultBlockState()));

        LocalPlayer player = new LocalPlayer(this.minecraft, level, this.listener);
        player.input = new KeyboardInput(this.minecraft.options);
        player.setPos(0.5, 64.0, 0.5);
        player.setOnGround(true);
        Inventory inventory = player.getInventory();
        ItemStack[] hotbar = {new ItemStack(Items.DIAMOND_SWORD), new ItemStack(Items.STONE, 64), new ItemStack(Items.GOLDEN_APPLE, 16),
            new ItemStack(Items.ENDER_PEARL, 16), new ItemStack(Items.TOTEM_OF_UNDYING), new ItemStack(Items.OBSIDIAN, 64),
            new ItemStack(Items.END_CRYSTAL, 64), new ItemStack(Items.FIREWORK_ROCKET, 64), new ItemStack(Items.WATER_BUCKET)};
        for (int slot = 0; slot < hotbar.length; slot++) {
            inventory.setItem(slot, hotbar[slot]);
        }
        inventory.setItem(9, new ItemStack(Items.TOTEM_OF_UNDYING));
        inventory.setItem(10, new ItemStack(Items.DIAMOND_PICKAXE));
        inventory.setItem(11, new ItemStack(Items.MACE));
        inventory.setItem(Inventory.SLOT_OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        level.addEntity(player);
        this.listener.addPlayerInfo(new PlayerInfo(player.getGameProfile()), true);

        String[] others = {"Steve", "Alex"};
        for (int i = 0; i < others.length; i++) {
            RemotePlayer other = new RemotePlayer(level, new GameProfile(offlineId(others[i]), others[i]));
            other.setPos(3.5 + 3 * i, 64.0, 4.5);
            other.setOnGround(true);
            level.addEntity(other);
            this.listener.addPlayerInfo(new PlayerInfo(other.getGameProfile()), true);
        }
        Monster zombie = new Monster(EntityTypes.ZOMBIE, level);
        zombie.setPos(-3.5, 64.0, 5.5);
        zombie.setOnGround(true);
        level.addEntity(zombie);
        ItemEntity item = new ItemEntity(EntityTypes.ITEM, level);
        item.setItem(new ItemStack(Items.ENDER_PEARL, 4));
        item.setPos(1.5, 64.0, 3.5);
        level.addEntity(item);

        this.minecraft.level = level;
        this.minecraft.player = player;
        this.minecraft.gameMode = new MultiPlayerGameMode(this.minecraft, this.listener);
        this.minecraft.gui.setScreen(null);
        List<String> names = new ArrayList<>();
        level.entitiesForRendering().forEach(entity -> names.add(entity.getType() + " " + entity.getName().getString()));
        ClientHost.log("joined the stand-in world: " + String.join(", ", names));
    }

    void leave() {
        if (this.minecraft.level == null) {
            ClientHost.log("not in a world");
            return;
        }
        this.minecraft.disconnect(new TitleScreen(), false);
        this.listener = null;
        ClientHost.log("left the world");
    }

    /** The server sends a chat line: it reaches the client as a system chat packet. */
    void receiveChat(String text) {
        if (this.listener == null) {
            ClientHost.log("not in a world: nothing received");
            return;
        }
        this.receive(new ClientboundSystemChatPacket(Component.literal(text), false));
    }

    /**
     * The server opens a chest screen: {"title": "...", "rows": 6, "slots": {"11": {"id": "minecraft:diamond",
     * "count": 2, "name": "...", "lore": ["..."]}}}.
     */
    void openChest(String json) {
        if (this.listener == null) {
            ClientHost.log("not in a world: no chest");
            return;
        }
        JsonObject spec = JsonParser.parseString(json).getAsJsonObject();
        int rows = spec.has("rows") ? spec.get("rows").getAsInt() : 6;
        SimpleContainer container = new SimpleContainer(rows * 9);
        for (Map.Entry<String, JsonElement> slot : spec.getAsJsonObject("slots").entrySet()) {
            container.setItem(Integer.parseInt(slot.getKey()), stack(slot.getValue().getAsJsonObject()));
        }
        LocalPlayer player = this.minecraft.player;
        ChestMenu menu = new ChestMenu(++this.containerId, player.getInventory(), container, rows);
        player.containerMenu = menu;
        this.minecraft.gui.setScreen(new ContainerScreen(menu, player.getInventory(), Component.literal(spec.get("title").getAsString())));
    }

    /** The server shows a title on the screen. */
    void showTitle(String text) {
        if (this.listener == null) {
            ClientHost.log("not in a world: no title");
            return;
        }
        this.receive(new ClientboundSetTitleTextPacket(Component.literal(text)));
    }

    /** The server shows one line in the sidebar scoreboard. */
    void showSidebar(String line) {
        if (this.minecraft.level == null) {
            ClientHost.log("not in a world: no sidebar");
            return;
        }
        Scoreboard scoreboard = this.minecraft.level.getScoreboard();
        Objective objective = scoreboard.addObjective("sidebar", Component.literal("Stand-in server"));
        scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, objective);
        scoreboard.setScore(line, objective, 0, null);
        ClientHost.log("sidebar: " + line);
    }

    /** An item from its description: {"id": "minecraft:diamond", "count": 2, "name": "...", "lore": ["..."], "effects": ["minecraft:instant_health"], "contents": [{item}],
     * "enchantments": {"minecraft:efficiency": 3}}. */
    private static ItemStack stack(JsonObject item) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(item.get("id").getAsString())), item.has("count") ? item.get("count").getAsInt() : 1);
        if (item.has("name")) {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(item.get("name").getAsString()));
        }
        if (item.has("lore")) {
            List<Component> lines = new ArrayList<>();
            item.getAsJsonArray("lore").forEach(line -> lines.add(Component.literal(line.getAsString())));
            stack.set(DataComponents.LORE, new ItemLore(lines));
        }
        if (item.has("effects")) {
            List<MobEffectInstance> effects = new ArrayList<>();
            item.getAsJsonArray("effects").forEach(effect -> effects.add(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(effect.getAsString())).orElseThrow(), 1)));
            stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(), effects));
        }
        if (item.has("contents")) {
            List<ItemStack> contents = new ArrayList<>();
            item.getAsJsonArray("contents").forEach(content -> contents.add(stack(content.getAsJsonObject())));
            stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));
        }
        if (item.has("enchantments")) {
            Object2IntMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();
            item.getAsJsonObject("enchantments").entrySet().forEach(entry -> levels.put(BuiltInRegistries.access().lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(entry.getKey()))), entry.getValue().getAsInt()));
            stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(levels));
        }
        return stack;
    }

    /** "x y z [yaw pitch]": moves the local player there, off any vehicle and at rest. */
    void teleport(String args) {
        LocalPlayer player = this.minecraft.player;
        if (player == null) {
            ClientHost.log("not in a world: not moved");
            return;
        }
        String[] values = args.strip().split("\\s+");
        player.setVehicle(null);
        player.setPos(Double.parseDouble(values[0]), Double.parseDouble(values[1]), Double.parseDouble(values[2]));
        player.setDeltaMovement(Vec3.ZERO);
        if (values.length >= 5) {
            player.setYRot(Float.parseFloat(values[3]));
            player.setXRot(Float.parseFloat(values[4]));
        }
        ClientHost.log("player at " + player.position() + " yaw " + player.getYRot() + " pitch " + player.getXRot());
    }

    /**
     * Adds an entity: {"type": "minecraft:player", "name": "Bob", "pos": [x, y, z], "id": 7, "mainhand": {item},
     * "offhand": {item} (or any equipment slot: "head", "chest", "legs", "feet"), "using": "OFF_HAND", "pose": "SWIMMING", "invisible": true, "listed": false,
     * "ridden": true}; a player joins the tab list unless "listed" is false; if "ridden", the local player rides it.
     */
    @SuppressWarnings("unchecked")
    void spawn(String json) {
        ClientLevel level = this.minecraft.level;
        if (level == null) {
            ClientHost.log("not in a world: nothing spawned");
            return;
        }
        JsonObject spec = JsonParser.parseString(json).getAsJsonObject();
        String type = spec.get("type").getAsString();
        String name = spec.has("name") ? spec.get("name").getAsString() : "Bob";
        Entity entity = switch (type) {
            case "minecraft:player" -> new RemotePlayer(level, new GameProfile(offlineId(name), name));
            case "minecraft:end_crystal" -> new EndCrystal(EntityTypes.END_CRYSTAL, level);
            case "minecraft:villager" -> new AgeableMob(EntityTypes.VILLAGER, level);
            default -> new Monster((EntityType<? extends Monster>) BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(type)), level);
        };
        JsonArray pos = spec.getAsJsonArray("pos");
        entity.setPos(pos.get(0).getAsDouble(), pos.get(1).getAsDouble(), pos.get(2).getAsDouble());
        entity.setOnGround(true);
        if (spec.has("id")) {
            entity.setId(spec.get("id").getAsInt());
        }
        if (entity instanceof LivingEntity living) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (spec.has(slot.getName())) {
                    living.setItemSlot(slot, stack(spec.getAsJsonObject(slot.getName())));
                }
            }
            if (spec.has("using")) {
                living.startUsingItem(InteractionHand.valueOf(spec.get("using").getAsString()));
            }
            if (spec.has("pose")) {
                living.setPose(Pose.valueOf(spec.get("pose").getAsString()));
            }
        }
        entity.setInvisible(spec.has("invisible") && spec.get("invisible").getAsBoolean());
        if (spec.has("ridden")) {
            this.minecraft.player.setVehicle(entity);
        }
        level.addEntity(entity);
        if (entity instanceof Player player && (!spec.has("listed") || spec.get("listed").getAsBoolean())) {
            this.listener.addPlayerInfo(new PlayerInfo(player.getGameProfile()), true);
        }
        ClientHost.log("spawned " + entity.getType() + " " + entity.getName().getString() + " id " + entity.getId() + " at " + entity.position());
    }

    /** Puts an item into a slot of the local player's inventory (0-8 the hotbar, 40 the offhand): "slot {item}", or "slot" to empty it. */
    void give(String args) {
        if (this.minecraft.player == null) {
            ClientHost.log("not in a world: nothing given");
            return;
        }
        String[] parts = args.strip().split("\\s+", 2);
        int slot = Integer.parseInt(parts[0]);
        ItemStack stack = parts.length > 1 ? stack(JsonParser.parseString(parts[1]).getAsJsonObject()) : ItemStack.EMPTY;
        this.minecraft.player.getInventory().setItem(slot, stack);
        ClientHost.log("slot " + slot + ": " + stack);
    }

    /** The local player holds the item of this hotbar slot, and the server is told. */
    void select(int slot) {
        if (this.minecraft.player == null) {
            ClientHost.log("not in a world: nothing selected");
            return;
        }
        this.minecraft.player.getInventory().setSelectedSlot(slot);
        this.minecraft.gameMode.ensureHasSentCarriedItem();
        ClientHost.log("selected slot " + slot);
    }

    /** Sets a block: "x y z id [charges]" (the charges of a respawn anchor). */
    void setBlock(String args) {
        if (this.minecraft.level == null) {
            ClientHost.log("not in a world: no block set");
            return;
        }
        String[] values = args.strip().split("\\s+");
        BlockPos pos = new BlockPos(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
        BlockState state = BuiltInRegistries.BLOCK.getValue(Identifier.parse(values[3])).defaultBlockState();
        if (values.length > 4) {
            state = state.setValue(RespawnAnchorBlock.CHARGE, Integer.parseInt(values[4]));
        }
        this.minecraft.level.setBlock(pos, state, 3);
        ClientHost.log("block at " + pos + ": " + state);
    }

    /** The server sets the local player's health, or its motion: through the receive path. */
    void receivePlayerState(String command, String args) {
        if (this.minecraft.player == null) {
            ClientHost.log("not in a world: nothing received");
            return;
        }
        String[] values = args.strip().split("\\s+");
        if (command.equals("health")) {
            this.receive(new ClientboundSetHealthPacket(Float.parseFloat(values[0]), 20, 5.0F));
        } else {
            this.receive(new ClientboundSetEntityMotionPacket(this.minecraft.player.getId(),
                    new Vec3(Double.parseDouble(values[0]), Double.parseDouble(values[1]), Double.parseDouble(values[2]))));
        }
    }

    /** "ping <id>": the server pings; "effect <id>": the local player gets that effect for a minute; "player": logs its state, its vehicle's motion and the entities. */
    void receiveOrShow(String command) {
        LocalPlayer player = this.minecraft.player;
        if (player == null) {
            ClientHost.log("not in a world");
            return;
        }
        String arg = command.substring(command.indexOf(' ') + 1);
        if (command.startsWith("ping ")) {
            this.receive(new ClientboundPingPacket(Integer.parseInt(arg)));
        } else if (command.startsWith("effect ")) {
            player.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(arg)).orElseThrow(), 1200));
            ClientHost.log("effect " + arg + " given");
        } else {
            List<String> entities = new ArrayList<>();
            this.minecraft.level.entitiesForRendering().forEach(entity -> entities.add(entity.getType() + " " + entity.getName().getString() + " " + entity.getId()));
            ClientHost.log("player at " + player.position() + " yaw " + player.getYRot() + " pitch " + player.getXRot() + ", effects " + player.getActiveEffects() + ", entities " + entities
                    + ", camera at " + this.minecraft.gameRenderer.mainCamera().position() + ", main hand at " + this.minecraft.gameRenderer.itemInHandRenderer().handOffset(InteractionHand.MAIN_HAND)
                    + ", swing " + player.attackAnim + ", vehicle motion " + (player.isPassenger() ? player.getVehicle().getDeltaMovement() : "none"));
        }
    }

    /** The server shows a boss bar with this name. */
    void showBossBar(String name) {
        if (this.listener == null) {
            ClientHost.log("not in a world: no boss bar");
            return;
        }
        this.minecraft.gui.getBossOverlay().add(Component.literal(name));
        ClientHost.log("boss bar: " + name);
    }

    /** Places a spruce sign with one line of text: "x y z text". */
    void placeSign(String args) {
        if (this.minecraft.level == null) {
            ClientHost.log("not in a world: no sign");
            return;
        }
        String[] values = args.strip().split("\\s+", 4);
        BlockPos pos = new BlockPos(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
        SignBlockEntity sign = new SignBlockEntity(pos, Blocks.SPRUCE_SIGN.defaultBlockState());
        sign.setText(Component.literal(values[3]));
        this.minecraft.level.setBlock(pos, sign.getBlockState(), 3);
        this.minecraft.level.setBlockEntity(sign);
        ClientHost.log("sign at " + pos + ": " + values[3]);
    }

    /** Sets the local player on fire for this many ticks. */
    void setOnFire(int ticks) {
        if (this.minecraft.player == null) {
            ClientHost.log("not in a world: nothing burns");
            return;
        }
        this.minecraft.player.setRemainingFireTicks(ticks);
        ClientHost.log("player burns for " + ticks + " ticks");
    }

    /** The server plays a sound at the local player, e.g. "minecraft:entity.fishing_bobber.splash" when a fish bites. */
    void playSound(String id) {
        if (this.listener == null) {
            ClientHost.log("not in a world: no sound");
            return;
        }
        Identifier location = Identifier.parse(id);
        Holder<SoundEvent> sound = new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, location), SoundEvent.createVariableRangeEvent(location));
        LocalPlayer player = this.minecraft.player;
        this.receive(new ClientboundSoundPacket(sound, player.getX(), player.getY(), player.getZ(), 1.0F, 1.0F));
    }

    /** The server takes the named player off the tab list (the player stays in the world). */
    void removeFromTabList(String name) {
        PlayerInfo info = this.listener == null ? null : this.listener.getPlayerInfo(name);
        if (info == null) {
            ClientHost.log("no player " + name + " in the tab list");
            return;
        }
        this.receive(new ClientboundPlayerInfoRemovePacket(List.of(info.getProfile().id())));
    }

    /** The server's answer to a packet: a firework used in elytra flight becomes a rocket that boosts the player; a used pearl cools down for a second. */
    private void answer(Packet<?> packet) {
        LocalPlayer player = this.minecraft.player;
        if (packet instanceof ServerboundUseItemPacket use && player != null && player.getItemInHand(use.getHand()).is(Items.ENDER_PEARL)) {
            player.getCooldowns().addCooldown(player.getItemInHand(use.getHand()), 20);
        }
        if (packet instanceof ServerboundUseItemPacket use && player != null && player.isFallFlying()
                && player.getItemInHand(use.getHand()).is(Items.FIREWORK_ROCKET)) {
            FireworkRocketEntity rocket = new FireworkRocketEntity(EntityTypes.FIREWORK_ROCKET, player.level());
            rocket.setPos(player.position());
            rocket.setAttachedToEntity(player);
            this.receive(new ClientboundAddEntityPacket(rocket.getId(), rocket.getUUID(), rocket.getX(), rocket.getY(), rocket.getZ(),
                    0.0F, 0.0F, EntityTypes.FIREWORK_ROCKET, Vec3.ZERO));
            player.level().addEntity(rocket);
        }
    }

    void receive(Packet<?> packet) {
        ClientHost.log("received " + describe(packet));
        this.listener.getConnection().channelRead0(packet);
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The packet's class and its fields, on one line. */
    static String describe(Packet<?> packet) {
        Class<?> type = packet.getClass();
        String name = type.getName().substring(type.getName().lastIndexOf('.') + 1).replace('$', '.');
        if (type.isRecord()) {
            return name + " " + packet.toString().substring(type.getSimpleName().length());
        }
        StringBuilder fields = new StringBuilder();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    fields.append(fields.isEmpty() ? "" : ", ").append(field.getName()).append('=').append(field.get(packet));
                } catch (ReflectiveOperationException | RuntimeException e) {
                    fields.append(fields.isEmpty() ? "" : ", ").append(field.getName()).append("=?");
                }
            }
        }
        return name + " [" + fields + "]";
    }
}
