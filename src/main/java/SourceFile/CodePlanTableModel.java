/*
 * Supplies the two-column table model for AnswerCodePlanDialog, with a row count derived from the
 * dialog's question and label flags.
 */
package SourceFile;

/**
 * Tabellendatenmodell des {@link AnswerCodePlanDialog}.
 * 
 */
final class CodePlanTableModel extends BaseTableModel
{

	/** Außendialog. */
	private AnswerCodePlanDialog dialog;

	/**
	 * Sole Konstruktor.
	 * 
	 * @param dialog Außendialog.
	 */
	CodePlanTableModel(final AnswerCodePlanDialog dialog)
	{
		super(false);
		this.dialog = dialog;
		applyColumnSettings();
	}

	/**
	 * Spalten zusammenstellen.
	 * 
	 * @return Antworten und Codeplanwerte.
	 */
	@Override
	public final TableColumn2[] getColumnDefinitions()
	{
		// The value column is stored on the dialog because the dialog's duplicate check reads code
		// plan values through dialog.valueColumn.
		dialog.valueColumn = new CodePlanValueColumn(dialog);
		final TableColumn2[] result =
		{ new CodePlanAnswerColumn(dialog), dialog.valueColumn };
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public final void refresh(final String notification)
	{
		// nichts zu tun
	}

	/** {@inheritDoc} */
	@Override
	public final String getModelName()
	{
		return "AnswersCodePlanTableModel";
	}

	/** {@inheritDoc} */
	@Override
	public final String getDescription()
	{
		return "AnswersCodePlanTableModel";
	}

	/** {@inheritDoc} */
	@Override
	public final int getRowCount()
	{
		// Rows are the answers, plus one for a footer, plus two for a header. For example, 3
		// answers with footer and header give 6 rows, which getAnswerLabel maps as rows 3 to 5:
		// footer, header, and the header's text column.
		int customRows = 0;
		customRows = dialog.evaluation.answers.size();

		if (dialog.hasPrimaryLabels)
		{
			customRows++;
		}

		if (dialog.hasSecondaryLabels)
		{
			customRows += 2;
		}
		return customRows;
	}

	/** {@inheritDoc} */
	@Override
	public final Object getRowValue(final int index)
	{
		// Every row yields null. The value column computes its cells from the row index instead.
		return null;
	}
}
