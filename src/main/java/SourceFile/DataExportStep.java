package SourceFile;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * Step that runs the data export of the owning wizard.
 */
final class DataExportStep extends WizardPage {

  /**
   * Owning wizard.
   */
  private DestilleExportWizard exportOwner;

  /**
   * Create new data export step and store the owning wizard.
   *
   * @param owner owning wizard.
   */
  DataExportStep(DestilleExportWizard owner) {
    this.exportOwner = owner;
  }

  /**
   * @return Page title
   */
  @Override
  public final String getTitle() {
    return "Daten-Destille-Export";
  }

  /**
   * Show the export name.
   * @return Component
   */
  @Override
  public final Component getComponent() {
    // The label text is read from the owner when the component is built, so later changes to
    // exportName do not update it.
    return new JLabel(exportOwner.exportName);
  }

  /**
   * Error message.
   *
   * @return null since no data is input on this step
   */
  @Override
  public final String getErrorMessage() {
    return null;
  }

  /**
   * Create task that creates the data.
   *
   * @return export task
   */
  @Override
  public final BackgroundTask createTask() {
    // The task is built by the owning wizard, so this step only decides when the ZIP task is
    // requested.
    return exportOwner.createZipTask();
  }

}
