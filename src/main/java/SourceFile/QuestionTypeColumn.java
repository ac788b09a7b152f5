/*
 * Read-only, non-selectable column, 60 wide by default, that shows the label of each row's
 * question from the question table model.
 */
package SourceFile;

/**
 * Fragetyp-Spalte
 */
public final class QuestionTypeColumn extends TableColumn2 {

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
	protected QuestionTypeColumn(QuestionTableModelBase model) {
		this.model = model;
	}

	@Override
	public final int getDefaultWidth() {
		return 60;
	}

	@Override
	public final String getTitle() {
		return "Fragetyp";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final Object getValue(int row) {
		Question2 question = model.getQuestion(row);
		// The label is returned as stored; getType reports it as String.
		return question.getLabel();
	}

}
