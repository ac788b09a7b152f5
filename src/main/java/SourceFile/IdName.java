/*
 * Serializable pair of an id and a name; the translation store reads the id of its owning
 * BoxFactory from such a pair.
 */
package SourceFile;

import java.io.Serializable;

public final class IdName implements Serializable {
    Integer id;
    String name;
}
