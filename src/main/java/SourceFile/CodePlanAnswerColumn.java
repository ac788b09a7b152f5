package SourceFile;

/**
 * Spalte mit dem Antworttext.
 * 
 */
final class CodePlanAnswerColumn extends TableColumn2
{

	/** Außenklasse. */
	private AnswerCodePlanDialog dialog;

	/**
	 * Konstruktor.
	 * 
	 * @param dialog Außenklasse.
	 */
	CodePlanAnswerColumn(final AnswerCodePlanDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	/**
	 * Liefert die Überschrift.
	 * 
	 * @return Antwort.
	 */
	@Override
	public final String getTitle()
	{
		return "Antwort";
	}

	/**
	 * Liefert stets String.class.
	 * 
	 * @return String.class
	 */
	@Override
	public final Class getType()
	{
		return String.class;
	}

	/**
	 * Liefert den Antworttext.
	 */
	@Override
	public final Object getValue(final int index)
	{
		// Delegates to the dialog so both columns use the same row order, including the extra rows
		// after the answers.
		return dialog.getAnswerLabel(index);
	}
}
