/*
 * Completion callback that re-packs the paper export dialog after its directory chooser finishes.
 */
package SourceFile;

final class PackAction implements Refreshable2
{
  private PaperDescriptionExportDialog dialog;

  PackAction(PaperDescriptionExportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void refresh() {
    dialog.pack();
  }
}
