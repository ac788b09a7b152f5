/*
 * Abstract base type with no fields or methods of its own.
 */
package SourceFile;

public abstract class Statistic {

}
