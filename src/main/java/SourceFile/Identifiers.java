/*
 * Final subclass with no members; initializing it runs the base class's static initializer first.
 */
package SourceFile;

public final class Identifiers extends IdentifierBase {
}
