package SourceFile;

import java.util.List;

import org.jetbrains.annotations.NonNls;

/**
 * Import participant names (forename and last name) from a file.
 */
public final class ParticipantNameImporter extends AbstractImportWizard {

  /**
   * Task that imports the participants.
   */
  private ParticipantNameImportTask importTask;

  /**
   * @return {@link #importTask}.
   */
  @Override
  public final ImportTask createHeader() {
    // The task is created once and then reused. Every call returns the same instance, which keeps
    // the lists it collected.
    if (importTask == null) {
      importTask = new ParticipantNameImportTask();
    }
    return importTask;
  }

  /**
   * @return settings key of this import
   */
  @Override
  @NonNls
  public final String showPage() {
    return "import.participantnames";
  }

  /**
   * @return null
   */
  @Override
  public final String currentPage() {
    return null;
  }

  /**
   * Create advanced help panel.
   *
   * @return Help panel
   */
  @Override
  public final Describable getHelpPanel() {
    // The help text depends on whether the application has two option sets.
    return new ParticipantNameFormat(this);
  }

  /**
   * Join the stored values to a table for preview.
   * @param rowData stored values of import
   * @return preview text
   */
  @Override
  public final String joinValues(List rowData) {
    // The rows must be Participant instances, because the preview builder casts each one.
    return ParticipantNameImportTask.buildPreviewTable(rowData);
  }

  /**
   * @return title of the import wizard
   */
  @Override
  public final String getDialogTitle() {
    return Messages.getDefaultMessage("importpartnames.ti");
  }
}
