/*
 * Finishes a catalog import by applying the importer's mapping and loading the new catalog. If
 * another catalog already has the same name under collated comparison, the user can rename it. It
 * then shows any import note, announces a data change, selects the catalog in the panel when there
 * is one, and finally runs the optional follow-up listener.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

final class QuestionCatalogImportListener implements Executable {

    private Executable listener;
    private Collection existingCatalogs;
    private QuestionCatalogImportDialog dialog;

    public QuestionCatalogImportListener(QuestionCatalogImportDialog dialog, Executable listener, Collection existingCatalogs) {
        this.dialog = dialog;
        this.listener = listener;
        // A copy is kept, so later changes to the caller's collection do not affect the check;
        // null becomes an empty list, meaning no clash.
        this.existingCatalogs = existingCatalogs == null ? new ArrayList() : new ArrayList(existingCatalogs);
    }

    public final void execute() {
        dialog.importer.applyMapping((Evaluation) null, (Evaluation) null);
        // getResultCount serves as the id of the imported catalog here and again for the selection
        // below.
        QuestionCatalog2 catalog = QuestionCatalog2.loadById(dialog.importer.getResultCount());
        String name = catalog.getName10();

        boolean ex = false;
        for(Iterator iterator = existingCatalogs.iterator(); iterator.hasNext();) {
            // Each element must be a QuestionCatalog, or this cast throws ClassCastException.
            QuestionCatalog other = (QuestionCatalog) iterator.next();
            if (Messages.equalsCollated(other.getName(), name)) {
                ex = true;
                break;
            }
        }

        if (ex) {
            NameInputDialog nameDia = new NameInputDialog("Neuen Namen w\u00e4hlen",
                        "Es gibt bereits einen Katalog mit diesem Namen.", "Bitte w\u00e4hlen Sie einen neuen Namen.",
                        "Neuer Name:", 100);
            nameDia.setEnteredName(name);
            nameDia.setVisible(true);
            String newName = nameDia.getEnteredName();
            // A null name keeps the imported catalog under its clashing name instead of aborting.
            if (newName != null) {
                catalog.setName(newName);
                catalog.save();
            }
        }

        // resultName holds the note text and is shown only when it is set.
        if (dialog.importer.resultName != null) {
            UiFactory.showHtmlDialog("Hinweis zum Import", dialog.importer.resultName);
        }
        DataChangeDispatcher.dispatch(CloseHandler.getInstance());

        if (dialog.catalogPanel != null) {
            dialog.catalogPanel.selectCatalog(dialog.importer.getResultCount(), true);
        }
        if (listener != null) {
            listener.execute();
        }
    }
}
