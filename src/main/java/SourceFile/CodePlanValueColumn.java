package SourceFile;

import de.talvano.common.Stuff;

/**
 * Spalte der Codeplanwerte.
 * 
 */
final class CodePlanValueColumn extends TableColumn2
{

	/** Außenklasse. */
	private AnswerCodePlanDialog dialog;

	/**
	 * Konstruktor.
	 * 
	 * @param dialog Außenklasse.
	 */
	CodePlanValueColumn(final AnswerCodePlanDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isEditable()
	{
		return true;
	}

	/**
	 * Liefert den Codeplanwert für die Antwort.
	 * 
	 * @param rows Zeilenindex der Tabelle.
	 * @return Der Codeplanwert, nie <code>null</code>.
	 */
	public final String getCodePlanValue(final int rows)
	{
		// The text-column row is n+2 when a footer exists and n+1 without one, the same split
		// getAnswerLabel uses.
		String value;
		// Textspalte: eigener Codeplanwert, sonst aus der vorigen Zeile abgeleitet
		if (rows == dialog.evaluation.answers.size() + 2
				|| (rows == dialog.evaluation.answers.size() + 1 && !dialog.hasPrimaryLabels))
		{
			value = dialog.evaluation.otherAnswerCode;
			if (value == null || value.trim().isEmpty())
			{
				// Without its own code, the text column derives one from the row above plus
				// "_text".
				value = dialog.evaluation.getAnswerText(dialog.getAnswerLabel(rows - 1)) + "_text";
			}
		}
		else
		{
			value = dialog.evaluation.getAnswerText(dialog.getAnswerLabel(rows));
		}

		// Null becomes an empty string so the table and the duplicate check never see null.
		if (value == null)
		{
			return "";
		}
		return value;
	}

	/**
	 * Liefert die Überschrift.
	 * 
	 * @return Codeplanwert.
	 */
	@Override
	public final String getTitle()
	{
		return "Codeplan-Wert";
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

	/** {@inheritDoc} */
	@Override
	public final String formatCell(final int rows, final Object value)
	{
		final String newCodePlanValue = (String) value;
		// Returns an error message, or null when the value is accepted; the 32-character limit is
		// checked before anything else.
		if (newCodePlanValue.length() > 32)
		{
			return "Der Codeplan-Wert darf maximal 32 Zeichen haben.";
		}
		if (newCodePlanValue.isEmpty())
		{
			// An empty value is accepted without the name check.
			return null;
		}
		return Stuff.validateName(newCodePlanValue);
	}

	/**
	 * Codeplan-Wert speichern.
	 */
	@Override
	public final void setRawValue(final Object value, final int rows)
	{
		final String newCodePlanValue = (String) value;

		// Textspalte: eigenen Codeplanwert setzen, sonst den der Antwort
		if (rows == dialog.evaluation.answers.size() + 2
				|| (rows == dialog.evaluation.answers.size() + 1 && !dialog.hasPrimaryLabels))
		{
			// Only the shared text-column code is changed; no answer override is touched.
			dialog.evaluation.setOtherAnswerCode(newCodePlanValue);
		}
		else
		{
			dialog.evaluation.setAnswerOverride(dialog.getAnswerLabel(rows), newCodePlanValue);
		}
	}

	/**
	 * Liefert den Codeplanwert.
	 */
	@Override
	public final Object getValue(final int rows)
	{
		return getCodePlanValue(rows);
	}
}
