/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.domainmodel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The element types of a domain model, read from the resource domainmodel/<name>.txt: one class
 * name a line, each serialized under its simple name.
 */
public class DomainModelType {
    private static final Map<String, DomainModelType> TYPES = new ConcurrentHashMap<>();
    private final String name;
    private final Map<String, Class<?>> classes = new HashMap<>();

    private DomainModelType(String name) {
        this.name = name;
        String resource = "domainmodel/" + name + ".txt";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("no domain model " + name + " (" + resource + ")");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    Class<?> type = Class.forName(line.trim(), false, loader);
                    classes.put(type.getSimpleName(), type);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot read domain model " + name, e);
        }
    }

    public static DomainModelType getDomainModelType(String name) {
        return TYPES.computeIfAbsent(name, DomainModelType::new);
    }

    public static DomainModelType getDomainModelType(String name, boolean reload) {
        if (reload) {
            TYPES.remove(name);
        }
        return getDomainModelType(name);
    }

    public String getName() {
        return name;
    }

    Class<?> getType(String typeName) {
        Class<?> type = classes.get(typeName);
        if (type == null) {
            throw new IllegalArgumentException("type " + typeName + " is not in domain model " + name);
        }
        return type;
    }

    String getTypeName(Class<?> type) {
        if (classes.get(type.getSimpleName()) != type) {
            throw new IllegalArgumentException(type.getName() + " is not in domain model " + name);
        }
        return type.getSimpleName();
    }
}
