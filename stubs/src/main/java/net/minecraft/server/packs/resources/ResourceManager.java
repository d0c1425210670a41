// Stand-in for Minecraft: the server's data, read from the data/ folders on the classpath and then
// from <game dir>/world/datapacks/*/data, a later file replacing an earlier one with the same id.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private final List<Path> dataRoots = new ArrayList<>();

    public ResourceManager(Path gameDir) {
        dataRoots.addAll(classpathFolders("data"));
        Path datapacks = gameDir.resolve("world/datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> packs = Files.list(datapacks)) {
                // Only folder packs are read here and they apply in name order; Minecraft also
                // loads zip packs and follows the world's enabled pack list.
                packs.sorted().map(pack -> pack.resolve("data")).filter(Files::isDirectory).forEach(dataRoots::add);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }

    /** Every file under data/<namespace>/<folder>/ whose id passes the filter. */
    public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, Resource> resources = new LinkedHashMap<>();
        for (Path root : dataRoots) {
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path namespace : namespaces.sorted().toList()) {
                    Path base = namespace.resolve(folder);
                    if (!Files.isDirectory(base)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                            String path = folder + "/" + base.relativize(file).toString().replace('\\', '/');
                            // An invalid id is silently dropped here.
                            Identifier id = Identifier.tryParse(namespace.getFileName() + ":" + path);
                            if (id != null && filter.test(id)) {
                                resources.put(id, () -> Files.newInputStream(file));
                            }
                        }
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return resources;
    }

    /** The folders of this name at the root of each classpath directory. */
    public static List<Path> classpathFolders(String name) {
        List<Path> folders = new ArrayList<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(name))) {
                // Only directories on the classpath count, so data inside a jar is not found,
                // unlike Minecraft with NeoForge, which read mod jars.
                if ("file".equals(url.getProtocol())) {
                    folders.add(Path.of(url.toURI()));
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        return folders;
    }
}
