package dalrevio.setting;

import dalrevio.ClientPacketType;
import dalrevio.network.PacketDirection;
import dalrevio.network.PacketType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.Setter;

/**
 * Packet classes saved by constant name, looked up in PacketType first, then ClientPacketType.
 */
public class PacketClassSetting extends Setting<Class<?>> {
    @Getter private final boolean multiChoice;
    @Getter private final PacketDirection type;
    @Getter @Setter private List<Class<?>> values;
    @Getter private Predicate<Class<?>> filter;

    public PacketClassSetting(final String name, final PacketDirection type, final boolean multiChoice,
                              final Class<?>... default_values) {
        super(name);
        this.type = type;
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));

        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @SafeVarargs
    public PacketClassSetting(final String name, final PacketDirection type, final boolean multiChoice,
                              final SettingGroup group, final Class<?>... default_values) {
        super(name, group);
        this.type = type;
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));

        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @Override
    public Class<?> getValue() {
        // no default is restored here; an empty selection yields null
        return this.values.isEmpty() ? null : this.values.get(0);
    }

    @Override
    public String serialize() {
        // Classes found in neither enum are written by simple name and usually can't be resolved
        // on reload.
        return String.join(",", this.values.stream().map(this::serializePacketClass).toList());
    }

    @Override
    public void deserialize(final String string) {
        if (string == null || string.isEmpty())
            return;

        final String[] parts = string.split(",");
        this.values.clear();

        for (String part : parts) {
            Class<?> value = this.deserializePacketClass(part);

            // Unresolvable names are skipped, so the list may end up empty after load.
            if (value != null) {
                if (!this.multiChoice && !this.values.isEmpty())
                    break;

                this.values.add(value);
            }
        }
    }

    private String serializePacketClass(final Class<?> packetClass) {
        // 1: get the PacketType enum from the Class
        String packetTypeString = null;
        // PacketType wins when both enums list a class, matching the lookup order in
        // deserializePacketClass.
        for (PacketType packetType : PacketType.values()) {
            if (packetType.getPacketClass().equals(packetClass)) {
                packetTypeString = packetType.name();
                break;
            }
        }

        // 2: otherwise look it up in ClientPacketType
        if (packetTypeString == null) {
            for (ClientPacketType clientPacketType : ClientPacketType.values()) {
                if (clientPacketType.getPacketClass().equals(packetClass)) {
                    packetTypeString = clientPacketType.name();
                    break;
                }
            }

            // unknown packet: fall back to the simple class name
            if (packetTypeString == null) {
                return packetClass.getSimpleName();
            }
        }

        // 3: return it
        return packetTypeString;
    }

    private Class<?> deserializePacketClass(final String string) {
        try {
            // valueOf throws IllegalArgumentException for unknown names, which drives the
            // fallback.
            return PacketType.valueOf(string).getPacketClass();
        } catch (IllegalArgumentException ignored) {
            try {
                return ClientPacketType.valueOf(string).getPacketClass();
            } catch (IllegalArgumentException ignored2) {}
        }

        return null;
    }

    /**
     * Single choice replaces the value; multi choice ignores a class already listed.
     */
    public void addValue(final Class<?> value) {
        if (!multiChoice) {
            this.values.clear();
            this.values.add(value);
        } else {
            if (!this.values.contains(value)) {
                this.values.add(value);
            }
        }
    }
}
