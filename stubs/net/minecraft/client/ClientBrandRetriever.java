// Stand-in for Minecraft's ClientBrandRetriever (not served by any registry): plain state only, no game logic.
package net.minecraft.client;

/** The brand the client names itself by to the server. */
public class ClientBrandRetriever {
    public static String getClientModName() {
        return "vanilla";
    }
}
