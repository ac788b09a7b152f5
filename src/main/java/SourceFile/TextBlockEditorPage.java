/*
 * Base for pages that list text boxes by key and edit their translations. Subclasses supply the
 * scope, the keys and whether the boxes belong to web pages. getTableModel builds the model on its
 * first call, and the model type chosen then is kept. commitValue loads a box into the edit panel,
 * and loadValue writes the panel's translations back and saves them.
 */
package SourceFile;

import java.util.List;

/**
 * Editor page for texts in WebBoxes.
 */
public abstract class TextBlockEditorPage extends AbstractTableView {

	private WebBoxPanel boxStore;

	private PageBoxTableModel boxModel;

	protected abstract Evaluation getScope();
	
	protected abstract String[] getBoxKeys();
	
	abstract boolean isWebPage();

	@Override
	public final AbstractModelEditor getEditModel() {
		if (boxStore == null) {
			boxStore = new WebBoxPanel();
		}
		return boxStore;
	} // getEditModel()

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		return null;
	}

	@Override
	public final void reloadData() {
		// boxModel exists only after getTableModel has run. This call passes the current keys and
		// scope as they are.
		boxModel.setPageBoxes(getBoxKeys(), getScope());
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (boxModel == null) {
			final Evaluation scope = getScope();
			String[] keys;
			// Without a scope the key array is empty, so the table starts with no rows.
			if (scope != null) {
				keys = getBoxKeys();
			} else {
				keys = new String[0];
			}
			if (isWebPage()) {
				boxModel = new PageBoxTableModel(keys, scope);
			} else {
				boxModel = new ScopelessPageBoxTableModel(keys, scope);
			}
		}
		return boxModel;
	}

	@Override
	public final void commitValue(final Object value) {
		BoxFactory box = (BoxFactory) value;
		boxStore.loadData(box);
	}

	@Override
	public final void loadValue(final Object value) {
		BoxFactory box = (BoxFactory) value;
		box.setTexts(boxStore.getTranslations());
		// The box is persisted as soon as its texts are set.
		box.save();
	}

} // class TextBlockEditorPage
