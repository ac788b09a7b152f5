package SourceFile;

import java.util.List;

/**
 * Ein Auflöser von benötigten Objekten.
 */
public interface DependencyResolver {

    /**
     * Sucht Objekte, die für das übergebene Objekt sinnvoll oder notwendig sind, und liefert eine Liste mit allen
     * nötigen Objekten zurück.
     *
     * @param o Das Objekt, welches verschoben werden soll
     * @return Eine Liste von Objekten
     */
    List resolve(Object o);

}
