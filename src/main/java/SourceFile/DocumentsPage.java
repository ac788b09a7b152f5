/*
 * Grouped page for documents with no main pages (an empty array); it supplies fixed German title,
 * description and tooltip texts.
 */
package SourceFile;

public abstract class DocumentsPage extends GroupedPage {
  @Override
  protected final AbstractView [][]mainPages() {
    return new AbstractView [0][];
  }

  @Override
  public final String getTitle() {
    return "Dokumente";
  }

  @Override
  public final String getDescription() {
    return "Dokumente (Bilder; Handbücher; Plakate; usw.) vom Zentralserver" +
      " herunterladen und verwalten";
  }

  @Override
  public final String getTooltip() {
    return "Dokumente verwalten";
  }
}
