package SourceFile;

import java.util.Collection;

/**
 * Implementations choose the separator and the order; the interface fixes neither.
 */
public interface StringJoiner {
    /**
     * Gibt alle Objekte als String summiert zurück, z.B. kommaseparierte Liste.
     *
     * @param objects Objekte
     * @return Zusammengesetzter String
     */
    String join(Collection objects);
}
