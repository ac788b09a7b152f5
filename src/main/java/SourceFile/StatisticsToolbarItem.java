package SourceFile;

/**
 * Toolbar entry of the project window: the return statistics of the project.
 */
public final class StatisticsToolbarItem extends StatusPerspective {
}
