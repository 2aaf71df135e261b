// Stand-in for Minecraft's ServerData (not served by any registry): plain state only, no game logic.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;
    private final Type type;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public Type type() {
        return this.type;
    }

    public enum Type {
        LAN,
        REALM,
        OTHER
    }
}
