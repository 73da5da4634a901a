// Stand-in for the game's loader: only what this library calls. The game folder is the working directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    /**
     * Recomputed from the working directory on every call; NeoForge sets it once from launch
     * arguments.
     */
    public Path get() {
        return Path.of("").toAbsolutePath();
    }
}
