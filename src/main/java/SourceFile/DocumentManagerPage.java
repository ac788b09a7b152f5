/*
 * Shows the documents of the root subject in a table, with an editor form and per-row actions.
 * getTableModel and getEditModel build their object on the first call and keep it, and reloadData,
 * commitValue and loadValue assume that has already happened. commitValue copies a document into
 * the form. loadValue copies the form's description and preview file back into the document. The
 * row actions are an export dialog and, only when sorting is off, a confirmed delete that
 * reselects the same row index afterwards.
 */
package SourceFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
* Panel for viewing and managing documents.
*/
public class DocumentManagerPage extends AbstractTableView {
	
	private DocumentTableModel documentList;
	/**
	 * Displays the editor for a document.
	 */
	protected DocumentForm documentEditor;
	
	private List items;

	
	@Override
	public AbstractModelEditor getEditModel() {
		if (documentEditor == null) {
			documentEditor = new DocumentForm(false, false);
		}
		return documentEditor;
	} // getEditModel()

	@Override
	public final List getViewList() {
		return null;
	}

	/**
	 * Tells whether documents can be created in this view.
	 * @return
	 * 		{@code false} here.
	 */
	public boolean allowsCreate() {
		return false;
	}
	
	@Override
	public BaseTableModel getTableModel() {
		if (documentList == null) {
			documentList = new DocumentTableModel(
				Subject.getRoot(), allowsCreate());
		}
		return documentList;
	}

	@Override
	List getSingleActions() {
		// The action list is built once and cached, so isSortingEnabled is checked only on this
		// first call. A later change of subject does not add or remove the delete action.
		if (items == null) {
			items = new ArrayList(2);
			DocumentExportTask ccbe = new DocumentExportTask();
			DocumentExportDialog ced = new DocumentExportDialog(ccbe);
			items.add(ced);
			// Sorting is off only while the current subject equals the root subject, so delete is
			// offered only there.
			if (!isSortingEnabled()) {
				DeleteConfirmCallback dcc = new DeleteConfirmCallback(this);
				DeleteDataTask dct = new DeleteDataTask("Dokument",
					"Dieses Dokument wird noch benutzt.", dcc);
				String mf = "Das Dokument $$ wirklich löschen?";
				ConfirmationDialog cd = new ConfirmationDialog(dct, mf,
					"Bestätigen");
				items.add(cd);
			}
		}
		return items;
	} // getSingleActions()

	@Override
	public void reloadData() {
		// documentList stays null until getTableModel has run, so that call must come first.
		documentList.reload();
	}

	@Override
	protected String getTitle() {
		return "Dokumente";
	}

	@Override
	public String getId() {
		return "Dokumente";
	}

	@Override
	public String getName6() {
		return "Dokumente anzeigen und verwalten";
	}

	@Override
	protected boolean isSortingEnabled() {
		if (!AppContext.getCurrentSubject().equals(Subject.getRoot())) {
			return true;
		}
		return false;
	}

	@Override
	public final void commitValue(final Object w) {
		Document2 doc = (Document2) w;
		// documentEditor is set only by getEditModel, which must have run before this.
		documentEditor.fillFields(doc);
	}

	@Override
	public final void loadValue(final Object w) {
		Document2 doc = (Document2) w;
		final String desc = documentEditor.descriptionField.getText();
		doc.setDescription(desc);
		final File f = documentEditor.imagePreview.file;
		// The chosen file is stored in pendingFile rather than applied to the document here.
		doc.pendingFile = f;
	}
	
} // class DocumentManagerPage
