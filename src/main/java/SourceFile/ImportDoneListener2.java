package SourceFile;

/**
 * Callback run when the exam params import has finished.
 */
final class ImportDoneListener2
  implements Executable {

  private ExamParamsImportPage page;

  /**
   * Default constructor.
   * @param owner the import page.
   */
  ImportDoneListener2(ExamParamsImportPage owner) {
    page = owner;
  }

  /**
   * Opens the info dialog.
   */
  @Override
  public final void execute() {
    // This needs a selected file, because its name is read without a null check.
    DialogUtils.openChildDialog(page.getName(),
        Messages.getDefaultMessage("examparams.import.it",
        // param: file name:
        new Object[] {page.fileHandler.getSelectedFile().getName()}), true,
        page);
  }

} // end class ImportDoneListener2
