// Stand-in for Minecraft's ServerAddress (not served by any registry): plain state only, no game logic.
package net.minecraft.client.multiplayer.resolver;

/** A host name and port, as typed: "host" or "host:port" (port 25565 when left out). */
public record ServerAddress(String host, int port) {
    public static final int DEFAULT_PORT = 25565;

    public static ServerAddress parseString(String input) {
        int colon = input.lastIndexOf(':');
        if (colon > 0 && input.indexOf(':') == colon) {
            try {
                return new ServerAddress(input.substring(0, colon), Integer.parseInt(input.substring(colon + 1)));
            } catch (NumberFormatException ignored) {
                // not a port: the whole input is the host
            }
        }
        return new ServerAddress(input, DEFAULT_PORT);
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }
}
