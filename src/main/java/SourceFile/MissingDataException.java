package SourceFile;

/**
 * Thrown when data required for a calculation is missing.
 */
public final class MissingDataException extends Exception {
}
