package SourceFile;

import java.util.HashMap;

/**
 * Map that carries a name.
 */
@SuppressWarnings({"unchecked"})
final class NamedMap extends HashMap {

    // Set once by the constructor and kept separate from the map entries.
    private String name;

    /**
     * Initializes empty HashMap
     * @param name name
     */
    NamedMap(String name) {
        this.name = name;
    }

}
