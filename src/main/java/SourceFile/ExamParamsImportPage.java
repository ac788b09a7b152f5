/*
 * Runs a wizard that imports exam parameters from a file. The file step loads the entries into an
 * ImportParams holder. Under a professional licence a selection step follows, and it records the
 * chosen entry keys in selectedNames; otherwise selectedNames stays null and every entry is
 * imported. createTask turns the chosen entries into an ExamParamsExporter and sets
 * ImportDoneListener2 to run when it finishes.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wizard steps for importing exam params from a file.
 */
public final class ExamParamsImportPage
  extends AbstractNamedStep {

  /**
   * The file chooser step.
   */
  ImportFileHandler fileHandler = new ImportFileHandler(this);

  /**
   * The parameter select step - only used in the professional edition.
   */
  private ImportSelectStep selectStep = new ImportSelectStep(this);

  /**
   * Default constructor.
   */
  public ExamParamsImportPage() {
    super(Messages.getDefaultMessage("examparams.import.ti", new Object[0]));
    buildLayout();
  }

  /**
   * @see SourceFile.AbstractNamedStep#createTask()
   */
  @Override
  public BackgroundTask createTask() {
    // Collect desired param entries and import them:
    ExamParamsExporter task = new ExamParamsExporter();
    // select exported rows:
    List rows = ((ImportParams) data).selectedNames == null ? ((ImportParams) data).entries
        : new ArrayList();
    // The result follows the order of selectedNames, and every entry with a matching key is added,
    // duplicates included. For example, names [b, a] and entries [a, b, c] give rows [b, a]; a
    // name with no matching entry adds nothing.
    if (((ImportParams) data).selectedNames != null) {
      for (Iterator i = ((ImportParams) data).selectedNames.iterator(); i.hasNext();) {
        String name = (String) i.next();
        for (Iterator j = ((ImportParams) data).entries.iterator(); j.hasNext();) {
          ExportEntry entry = (ExportEntry) j.next();
          if (entry.key.equals(name)) {
            rows.add(entry);
          }
        }
      }
    }
    task.entries = rows;
    task.title = ((ImportParams) data).sourceName;
    task.exportFile = ((ImportParams) data).sourceFile;

    task.setFinishedListener(new ImportDoneListener2(this));

    return task;
  }

  /**
   * @see SourceFile.AbstractNamedStep#getName()
   */
  @Override
  public String getName() {
    return Messages.getDefaultMessage("examparams.import.ti", new Object[0]);
  }

  /**
   * @see SourceFile.AbstractNamedStep#getNextPage()
   */
  @Override
  public WizardPage getNextPage() {
    // Without a professional licence the file step is the only page.
    return (KlausMain.isProfessionalLicence()) ? selectStep : null;
  }

  /**
   * @see SourceFile.AbstractNamedStep#getPreviousPage()
   */
  @Override
  public WizardPage getFirstPage() {
    return this.fileHandler;
  }

  /**
   * @see SourceFile.AbstractNamedStep#isFileStepActive()
   */
  @Override
  public boolean hasNextPage() {
    // A next page exists only for professional users who are still on the file step.
    return (KlausMain.isProfessionalLicence() && currentPage == this.fileHandler);
  }

  /**
   * @see SourceFile.AbstractNamedStep#isFinishAllowed()
   */
  @Override
  public boolean isFinishAllowed() {
    // Non-professional users can finish at any time; professional users only from the selection
    // step.
    return (!KlausMain.isProfessionalLicence() || currentPage == this.selectStep);
  }

  /**
   * @see SourceFile.AbstractNamedStep#createData()
   */
  @Override
  public final DataHolder createData() {
    return new ImportParams();
  }
}
