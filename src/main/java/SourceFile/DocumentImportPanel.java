/*
 * Entry view that imports the file named in its form into the database as a document. Validation
 * also submits: getValidationMessage checks the form hint, the MIME type derived from the file
 * extension, reserved names and name clashes, and when all pass it queues a DocumentImportTask and
 * returns null. On a name clash the user is asked whether to replace, and the task is then queued
 * with its replace flag set. A listener reports the outcome once the task finishes. Subclasses
 * change the accepted file kinds through getSupportedTypes and mimeTypeFor.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DocumentImportPanel extends AbstractEntryView {

    DocumentForm importForm;

    protected String getSupportedTypes() {
        return MimeTypes.getDocumentExtensionList();
    }

    /**
     * Returns null for an unknown extension, which getValidationMessage turns into an error
     * listing getSupportedTypes.
     */
    protected String mimeTypeFor(final String extension) {
        return MimeTypes.getDocumentMimeTypeByExtension(extension);
    }

    @Override
    final AbstractModelEditor getEntryEditor() {
        // The form is built once and reused. getValidationMessage reads importForm directly, so
        // this must have run before validation.
        if (importForm == null) {
            importForm = new DocumentForm(false, true);
            importForm.imagePreview.setPreferredSize(new Dimension(400, 300));
        }
        return importForm;
    }

    @Override
    final String getButtonLabel() {
        return "Importieren";
    }

    @Override
    protected final String getValidationMessage() {
        File documentFile;
        String mimeType;

        final String errorMessage = importForm.getHint();
        if (errorMessage != null) {
            return errorMessage;
        }

        documentFile = new File(importForm.pathLabel.getText());
        mimeType
               = mimeTypeFor(FileNames.getExtension(documentFile));

        if (mimeType == null) {
            return new StringBuilder().append(
                    "Unbekannter Dokumententyp. Unterstützte Typen sind:").append(
                    getSupportedTypes()).toString();
        }

        if (Document2.isLogoKey(
                importForm.nameField.getText())) {
            return new StringBuilder().append(
                    importForm.nameField.getText()).append(
                    " ist ein reservierter Name. Bitte verwenden Sie einen anderen Namen").
                   toString();
        }

        if (Document2.exists(importForm.nameField.getText(),
                             AppContext.getCurrentSubject())) {
            // If the user declines, nothing is queued and null is still returned, so no error is
            // shown.
            if ((JOptionPane.showConfirmDialog(this,
                                               "Ein Dokument mit diesem Namen besteht bereits. Soll es ersetzt werden?") ==
                 JOptionPane.OK_OPTION) ? true : false) {
                final DocumentImportTask action;

                action = new DocumentImportTask(
                        importForm.nameField.getText(),
                        importForm.descriptionField.getText(),
                        documentFile,
                        mimeType, true);
                action.setFinishedListener(new DocumentReplacedListener(this));
                ActionRunner.queueAction(action);
            }
        } else {
            final DocumentImportTask action;

            action = new DocumentImportTask(
                    importForm.nameField.getText(),
                    importForm.descriptionField.getText(),
                    documentFile,
                    mimeType, false);
            action.setFinishedListener(
                    new DocumentImportedListener(this, action));
            ActionRunner.queueAction(action);
        }
        // Null means no error; any import has been queued and runs later.
        return null;
    }

    @Override
    protected String getTitle() {
        return "Dokument in Datenbank importieren";
    }

    @Override
    public String getId() {
        return "Dokumente";
    }

    @Override
    public String getDescription() {
        return "Ein Dokument importieren";
    }

    @Override
    public final void reset() {
    }

    static {
        Logger.getLogger(DocumentImportPanel.class);
    }
}
