/*
 * Background task that stores the file chosen in the owner's DocumentPanel as a RESULT_PDF
 * EvalImage of the current evaluation, under the entered name and description. When editing, the
 * old document is deleted first.
 */
package SourceFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import lombok.SneakyThrows;

final class ResultDocumentUploadTask extends BackgroundTask {

  private ResultDocumentUploadJob owner;

  ResultDocumentUploadTask(ResultDocumentUploadJob pOwner) {
    owner = pOwner;
  }

  @SneakyThrows
  @Override
  public final void execute() {
    File pdfFile = owner.form.createPartData();
    if (owner.editing) {
      // Without a new file the old document's file is picked up before its record is deleted.
      if (pdfFile == null) {
        pdfFile = ((EvalImage) owner.target).getFile();
      }
      ((EvalImage) owner.target).delete();
    }
    try {
      EvalImage.create(owner.form.nameField.getText(),
        AppContext.getCurrentEvaluation(),
        "application/pdf",
        ImageType.RESULT_PDF,
        owner.form.descriptionField.getText(),
        new FileInputStream(pdfFile),
        pdfFile.length()
          );
    }
    catch (FileNotFoundException e) {
      ResultDocumentUploadJob.LOG.error(e);
      // An unreadable file is logged and turned into a DetailedException2 with a user-facing
      // message.
      throw new DetailedException2("Konnte Datei nicht lesen");
    }
  }

  @Override
  public final String getName() {
    return "Ergebnisdokument einfügen";
  }

  @Override
  public final int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_DELAYED;
  }
}
