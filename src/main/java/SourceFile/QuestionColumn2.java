/*
 * Read-only, non-selectable column, 200 wide by default, that shows each row's question from the
 * model as text through its toString.
 */
package SourceFile;

/**
 * Frage-Spalte
 */
public final class QuestionColumn2 extends TableColumn2 {

	/**
	 * Model
	 */
	private QuestionTableModelBase model;

	/**
	 * Konstruktor
	 * 
	 * @param model
	 *            Model
	 */
	protected QuestionColumn2(QuestionTableModelBase model) {
		this.model = model;
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final int getDefaultWidth() {
		return 200;
	}

	@Override
	public final String getTitle() {
		return "Frage";
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final Object getValue(int row) {
		// The question comes from the model's item list by row index, and a null entry here would
		// throw.
		return model.getQuestion(row).toString();
	}
}
