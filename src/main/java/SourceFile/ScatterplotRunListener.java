/*
 * Finished listener of the scatterplot export: it runs a ScatterplotAction through ActionRunner on
 * the export's scatter and vote data.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ScatterplotRunListener implements Executable
{
  private ScatterplotDialog dialog;

  ScatterplotRunListener(ScatterplotDialog d)
  {
    this.dialog = d;
  }

  @Override
  public final void execute()
  {
    ActionRunner.execute(new ScatterplotAction(this.dialog, this.dialog.export.scatterData, this.dialog.export.voteData));
  }
}
