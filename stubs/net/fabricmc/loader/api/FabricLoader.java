// Stand-in for Fabric's FabricLoader (not served by any registry): plain state only, no loader logic.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Holder.INSTANCE;
    }

    Path getGameDir();

    Path getConfigDir();

    /** The game directory is the working directory unless the system property fabric.gameDir names another. */
    final class Holder {
        private static final FabricLoader INSTANCE = new FabricLoader() {
            private final Path gameDir = Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().normalize();

            @Override
            public Path getGameDir() {
                return this.gameDir;
            }

            @Override
            public Path getConfigDir() {
                return this.gameDir.resolve("config");
            }
        };

        private Holder() {
        }
    }
}
