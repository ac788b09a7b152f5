/*
 * Adds a validity check, reported by isValid, to what Reloadable requires.
 */
package SourceFile;

public interface Checkable extends Reloadable {

    public boolean isValid();

}
