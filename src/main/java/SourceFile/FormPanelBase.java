/*
 * Table view for question catalogs. The table model is built on first request from the subclass's
 * catalog type and rule mode and is loaded straight away. The editor panel is also created on
 * first request.
 */
package SourceFile;

public abstract class FormPanelBase extends AbstractTableView {

	private CatalogEditorPanel	  editorPanel;
	protected QuestionCatalogTableModel	formModel;

	@Override
	public AbstractModelEditor getEditModel() {
		if (editorPanel == null)
			editorPanel = new CatalogEditorPanel();
		return editorPanel;
	}

	@Override
	public final QuestionCatalogTableModel getTableModel() {
		if (formModel == null) {
			formModel = new QuestionCatalogTableModel(getEvalKind(), getEvalMode());
			reloadData();
		}
		return formModel;
	}

	protected RuleMode getEvalMode() {
		return RuleMode.BY_EVAL;
	}

	protected abstract CatalogType getEvalKind();

	@Override
	public final void loadValue(Object parent) {
	}

	@Override
	public final void commitValue(Object target) {
		QuestionCatalog2 form = (QuestionCatalog2) target;
		// editorPanel is set only in getEditModel, so that method must have run before a commit.
		editorPanel.fillFromCatalog(form);
	}

}
