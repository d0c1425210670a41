// Stand-in for NeoForge's loader: the game directory the host runs in.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of("run");

    public Path get() {
        return path;
    }

    public void set(Path path) {
        this.path = path;
    }
}
