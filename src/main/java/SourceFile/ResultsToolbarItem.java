package SourceFile;

/**
 * Toolbar entry of the project window: the results of the project.
 */
public final class ResultsToolbarItem extends ResultsPerspective {
}
