/*
 * Keeps the owner's inputs consistent with the chosen export mode. Selecting 'Einzelne
 * Unterverzeichnisse' enables the folder name template and disables the questionnaire list, and
 * any other mode does the reverse.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ExportModeListener implements ItemListener
{
  private RawDataExportDialog owner;

  ExportModeListener(RawDataExportDialog rawDataExportDialog)
  {
    this.owner = rawDataExportDialog;
  }

  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    String selectedItem = String.valueOf(owner.exportModeCombo
        .getSelectedItem());
    boolean isNameStrategy = Messages.equalsCollated(
        "Einzelne Unterverzeichnisse", selectedItem);

    owner.questionnaireList.setEnabled(!isNameStrategy);
    owner.nameTemplateField.setEnabled(isNameStrategy);
  }
}
