/*
 * Document manager page for the images of the current subject, with a lazily created table model
 * and document editor and with sorting turned off.
 */
package SourceFile;

/**
 * list of all picture documents for management.
 */
public class PicturesPage extends DocumentManagerPage {

	private ImagesTableModel pictureManager;

	public BaseTableModel getTableModel() {
		if (pictureManager == null) {
			// The subject is captured when the model is first built; later reloads go through the
			// same model.
			pictureManager = new ImagesTableModel(
						AppContext.getCurrentSubject(),
						allowsCreate());
		}
		return pictureManager;
	}

	public AbstractModelEditor getEditModel() {
		if (documentEditor == null) {
			documentEditor = new DocumentForm(true, false);
		}
		return documentEditor;
	}

    @Override
    protected String getTitle() {
        return "Bilder";
    }

    public String getId() {
        return "Bilder";
    }

    @Override
    public String getDescription() {
        return "Bilder verwalten";
    }

	@Override
	protected boolean isSortingEnabled() {
		return false;
	}

	public void reloadData() {
		// Requires getTableModel to have created the model first.
		pictureManager.reload();
	}

}
