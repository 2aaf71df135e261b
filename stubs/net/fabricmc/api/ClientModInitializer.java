// Stand-in for Fabric's ClientModInitializer (not served by any registry): plain state only, no loader logic.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
