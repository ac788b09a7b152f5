/*
 * Resolves tokens to question ids, and questions to their position in the list.
 */
package SourceFile;

public interface IdLookup {
    public Integer resolveId(String idOrToken);
    public int indexOfPage(Question3 q);
}
