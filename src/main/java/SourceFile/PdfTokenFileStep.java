/*
 * Token wizard step that asks where to save the PDF of tokens; TokenWizard follows it with the PDF
 * options step.
 */
package SourceFile;

/**
 * Step to choose an PDF file to write created TANs in.
 */
public final class PdfTokenFileStep extends AbstractChooseFileStep {

  protected PdfTokenFileStep() {
    super(null);
  }


  /**
   * Keeps the chosen file in the settings for getPanel, which passes its absolute path to the
   * action; no task runs here.
   */
  @Override
  public final BackgroundTask createTask() {
    ((TokenWizardSettings) data).outputFile = getSelectedFile();
    return null;
  }


  @Override
  public final FileChooserMode getDialogType() {
    return FileChooserMode.SAVE_FILE;
  }


  @Override
  public final String getFileFilter() {
    return "tokens.pdf.filename";
  }


  @Override
  public final String getDefaultFileName() {
    return Messages.getDefaultMessage("tokenwizard.file.defaultlocator", new Object[0]);
  }


  @Override
  public final String getDialogTitle() {
    return "pdf";
  }
}
