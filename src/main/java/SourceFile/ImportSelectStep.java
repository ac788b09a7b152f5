/*
 * Shows the wizard page where professional users choose which loaded parameters to import. Each
 * time the component is requested, the selection is reset so that every row is selected.
 * createTask does no background work; it only copies the keys of the selected entries into the
 * shared ImportParams. ExamParamsImportPage.createTask then uses those keys to filter the entries.
 */
package SourceFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The pane for selecting the parameters to import.
 */
final class ImportSelectStep
  extends WizardPage {

  private ExamParamsImportPage page;
  private ImportSelectToolbar toolbar;
  ImportSelectTableModel model;

  ImportSelectStep(ExamParamsImportPage owner) {
    super();
    this.page = owner;
  }

  @Override
  public String getTitle() {
    return Messages.getDefaultMessage("examparams.import.select", new Object[0]);
  }

  @Override
  public Component getComponent() {
    // The toolbar is built once and reused on later visits.
    if (toolbar == null) {
      toolbar = new ImportSelectToolbar(this);
    }
    // select all rows:
    model.selectedRows.clear();
    toolbar.selectAll();
    return toolbar;
  }

  @Override
  public String getErrorMessage() {
    return null;
  }

  @Override
  public BackgroundTask createTask() {
    ImportParams params = (ImportParams) this.data;
    ArrayList list = new ArrayList();
    // update param names to import:
    for (Iterator i = model.selectedRows.iterator(); i.hasNext();) {
      ExportEntry entry = (ExportEntry) i.next();
      list.add(entry.key);
    }
    params.selectedNames = list;
    // Null means no background task for this step.
    return null;
  }

} // end class ImportSelectStep
