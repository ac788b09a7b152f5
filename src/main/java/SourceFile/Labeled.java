/*
 * Gives a type a single method that returns its display label.
 */
package SourceFile;

public interface Labeled {
    String getLabel();
}
