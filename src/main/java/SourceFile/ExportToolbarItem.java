package SourceFile;

/**
 * Toolbar entry of the project window: exports the project's data.
 */
public final class ExportToolbarItem extends ExportTab {
}
