package SourceFile;

/**
 * A module a file edition is built from; the edition's main class creates it.
 */
public abstract class AppModule {
}
