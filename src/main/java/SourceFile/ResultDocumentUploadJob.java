/*
 * Dialog that uploads a new result PDF for the current evaluation or replaces an existing
 * EvalImage. The editing flag, fixed at construction, chooses the DocumentPanel variant, the
 * title, and whether execute loads the target document or resets the editor. getActionCommand
 * returns a message when no file is chosen for a new document or the entered name already exists;
 * ResultDocumentUploadTask does the upload.
 */
package SourceFile;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Wizard, um ein Ergebnisdokument hochzuladen oder ein vorhandenes zu ändern
 */
public class ResultDocumentUploadJob extends BaseActionDialog2 {

  public static final Logger LOG = Logger.getLogger(ResultDocumentUploadJob.class);

  public ResultDocumentUploadJob(boolean pEditing) {
    super("Ergebnisdokument hochladen");
    editing = pEditing;
    buildLayout();
  }

  /**
   * true, wenn ein bestehendes ersetzt werden soll, false, wenn ein neues hinzugefügt werden soll
   */
  boolean editing;

  DocumentPanel form;

  @Override
  public final String getActionCommand() {
    // When editing, a file is optional because the task can reuse the stored one; the name lookup
    // is skipped only when editing and the name equals the loaded one under collation, so keeping
    // the current name is allowed.
    if (editing || form.createPartData() != null) {
      if (!editing || !Messages.equalsCollated(form.nameField.getText(), originalFileName)) {
        if (EvalImage.exists(form.nameField.getText(), AppContext.getCurrentEvaluation().getId(), ImageType.RESULT_PDF)) {
          return "Dieser Name ist bereits vergeben";
        }
        else {
          return form.getHint();
        }
      }
      else {
        return form.getHint();
      }
    }
    else {
      return "Keine Datei gewählt";
    }
  }

  @Override
  public final BackgroundTask getPanel() {
    return new ResultDocumentUploadTask(this);
  }

  @Override
  public String getName() {
    return editing? "Dokument ändern" : "Ergebnisdokument hochladen";
  }

  @Override
  public final String getErrorTitle() {
    return null;
  }

  @Override
  public final JComponent createContent() {
    if (editing) {
      form = new DocumentPanel(true, true);
    }
    else {
      form = new DocumentPanel(true, false);
    }
    return form.getComponent();
  }

  /**
   * Name des Dokuments beim Laden, zum Vergleich mit dem eingegebenen Namen
   */
  private String originalFileName;

  @Override
  public final void execute() {
    if (editing) {
      form.loadDocument((EvalImage) target);
      originalFileName = ((EvalImage) target).getExtension();
    }
    else {
      form.resetEditor();
    }
  }

  @Override
  public final String format2(Object data) {
    return null;
  }
}
