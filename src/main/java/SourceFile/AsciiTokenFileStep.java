/*
 * Token wizard step that asks where to save plain-text tokens and records the chosen file.
 */
package SourceFile;

/**
 * Step to choose an ASCII file to write created TANs in.
 */
public final class AsciiTokenFileStep extends AbstractChooseFileStep {

  protected AsciiTokenFileStep() {
    super(null);
  }


  /**
   * Stores the choice where TokenWizard.getPanel reads it as the action's file path; returning
   * null means this step starts no background work.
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
    return "tokens.ascii.filename";
  }


  @Override
  public final String getDefaultFileName() {
    return Messages.getDefaultMessage("tokenwizard.file.defaultlocator", new Object[0]);
  }


  @Override
  public final String getDialogTitle() {
    return "txt";
  }
}
