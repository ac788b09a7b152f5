package SourceFile;

/**
 * Has no fields or methods and carries no state.
 */
public final class EmptyMarker {
}
