// Stand-in for Fabric's EnvType (not served by any registry): plain state only, no loader logic.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
