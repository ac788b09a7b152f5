package SourceFile;

/**
 * Toolbar entry of the project window: the reports of the project.
 */
public final class ReportToolbarItem extends AnalysisTab {
}
