/*
 * Handles the file step of the exam parameter import. createTask builds an ExamParamsImporter for
 * the chosen file and gives it an empty map for each of the first four names in
 * ExamParamsImporter.SECTIONS. After that task finishes, onFinish reads the "dbparams",
 * "evalprops" and "custom" sections back and builds the shared ImportParams entries from them.
 * createTask must therefore run before onFinish, since onFinish reads loadedSettings.
 */
package SourceFile;

import java.util.HashMap;

final class ImportFileHandler
    extends AbstractChooseFileStep {

  /**
   * Set by createTask and read back by onFinish.
   */
  private ExamParamsImporter loadedSettings;
  private ExamParamsImportPage page;

  ImportFileHandler(ExamParamsImportPage owner) {
    super();
    this.page = owner;
  }

  /**
   * Overwritten to claim that we're opening a file.
   * @return {@link FileChooserMode#OPEN_FILE} for obvious reasons.
   */
  @Override
  public final FileChooserMode getDialogType() {
    return FileChooserMode.OPEN_FILE;
  }

  @Override
  public final String getFileFilter() {
    return "import.examsettings";
  }

  @Override
  public final String getDefaultFileName() {
    // No file name is suggested in the chooser.
    return null;
  }

  @Override
  public final String getDialogTitle() {
    return Messages.getDefaultMessage("klaus.xx.filesuffix", new Object[0]);
  }

  @Override
  public final BackgroundTask createTask() {
    loadedSettings = new ExamParamsImporter();
    loadedSettings.importDir = getSelectedFile();
    loadedSettings.settings = new HashMap();
    String[] SECTIONS = ExamParamsImporter.SECTIONS;
    // Only SECTIONS[0] to SECTIONS[3] get an empty map; the importer is expected to fill these
    // maps.
    for (int i = 0; i < 4; i++) {
      String section = SECTIONS[i];
      loadedSettings.settings.put(section, new HashMap());
    }
    return loadedSettings;
  }

  @Override
  public final void onFinish() {
    // build import list
    ((ImportParams) data).entries = ExportEntry.buildEntries(
        (HashMap) loadedSettings.settings.get("dbparams"),
        (HashMap) loadedSettings.settings.get("evalprops"),
        (HashMap) loadedSettings.settings.get("custom"));
    ((ImportParams) data).sourceName = loadedSettings.paperLogoMime;
    ((ImportParams) data).sourceFile = loadedSettings.logoFile;
  }

}
