package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellEditor;

/**
 * Dialog für die Codeplanwerte der Antwortmöglichkeiten einer Frage.
 * 
 */
public final class AnswerCodePlanDialog extends ZensusDialog
{

	/** Von außen übergebene Frage, deren Antworten bearbeitet werden sollen. */
	MultipleChoiceQuestion evaluation;

	/** Kopie der ursprünglichen Codeplanwerte der Antworten. */
	private HashMap codePlanValues;

	/** Ursprünglicher Codeplanwert der Textspalte. */
	private String codePlanName;

	/** Tabelle der Antworten. */
	private JTable table;

	/** Hat die Frage einen Fußtext? */
	boolean hasPrimaryLabels;

	/** Hat die Frage einen Kopftext? */
	boolean hasSecondaryLabels;

	/** Tabellendatenmodell. */
	private CodePlanTableModel tableModel;

	/** Spalte der Antwort-Codeplanwerte. */
	CodePlanValueColumn valueColumn;

	/**
	 * Konstruktor.
	 * 
	 * @param evaluation Von außen übergebene Frage, deren Antworten bearbeitet werden sollen.
	 */
	public AnswerCodePlanDialog(final MultipleChoiceQuestion evaluation)
	{
		super("Antworten-Codeplan");

		this.evaluation = evaluation;

		// Copied before any edit because the table writes changes straight into the question;
		// closeDialog restores from this copy.
		codePlanValues = new HashMap(evaluation.answerOverrides);

		// Kept apart from the answer map because the text-column row stores its code in
		// otherAnswerCode, not among the answer overrides.
		codePlanName = evaluation.otherAnswerCode;
		// Read once here: the row count and row labels depend on these flags, so header or footer
		// text changed later does not reach an open dialog.
		hasPrimaryLabels = !evaluation.getFooter().isEmpty();
		hasSecondaryLabels = !evaluation.getHeader().isEmpty();

		buildLayout();
	}

	/**
	 * Liefert den Dialognamen.
	 * 
	 * @return "Codeplan für Antworten".
	 */
	@Override
	public final String getName()
	{
		return "Codeplan für Antworten";
	}

	/**
	 * Liefert den Dialogtitel.
	 * 
	 * @return "Codeplan für Antworten".
	 */
	@Override
	public final String getDialogTitle()
	{
		return getName();
	}

	/** {@inheritDoc} */
	@Override
	public final boolean validate3()
	{

		// Ends an open cell edit first so the value still being typed is committed and included in
		// the duplicate check.
		stopTableEditing();
		// Überprüfen, ob gleiche Codeplan-Werte für verschiedene Antworten vergeben worden sind.
		String checkCodePlanValue = null;
		// Values are compared exactly: the first repeat aborts, and values that differ only in
		// case or spacing do not count as duplicates.
		final HashSet codePlanList = new HashSet();
		for (int i = 0; i < tableModel.getRowCount(); i++)
		{
			checkCodePlanValue = valueColumn.getCodePlanValue(i);
			if (codePlanList.contains(checkCodePlanValue))
			{
				DialogUtils.showError("Gleicher Codeplanwert",
						"<html>Der Codeplanwert <b>" + checkCodePlanValue + "</b> ist doppelt vergeben, bitte "
								+ "beheben.");
				return false;
			}
			codePlanList.add(checkCodePlanValue);
		}

		return true;
	}

	/** Beendet eine laufende Zellbearbeitung der Tabelle. */
	private void stopTableEditing()
	{
		if (table != null && table.isEditing())
		{
			final TableCellEditor editor = table.getCellEditor();
			if (editor != null)
			{
				editor.stopCellEditing();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void closeDialog()
	{
		// Commits a pending edit before the restore below, so that edit cannot overwrite a
		// restored value afterwards.
		stopTableEditing();
		// Ursprüngliche Codeplanwerte zurückschreiben
		for (final String currentChoice : (List<String>) evaluation.getChoices())
		{
			// Choices with no entry in the copy get null written back.
			final String codePlanValue = (String) codePlanValues.get(currentChoice);
			evaluation.setAnswerOverride(currentChoice, codePlanValue);
		}
		evaluation.setOtherAnswerCode(codePlanName);

		super.closeDialog();
	}

	/** {@inheritDoc} */
	@Override
	public final void beforeShow()
	{
		// nach dem Öffnen tut sich nichts
	}

	/** {@inheritDoc} */
	@Override
	public final JComponent createContent()
	{
		// alle Daten werden nur über die Tabelle dargestellt
		tableModel = new CodePlanTableModel(this);
		table = new JTable(tableModel);

		// Spaltenbreiten herstellen
		ColumnPrefs.install(table, tableModel);

		// Tabelle in Scroll-Leiste verpacken
		final JScrollPane scroll = UiFactory.createScrollPane(table);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		scroll.setMaximumSize(UiConstants.TINY_DIALOG_SIZE);

		table.setMaximumSize(UiConstants.TINY_DIALOG_SIZE);
		return scroll;
	}

	/**
	 * Liefert den Antworttext zu einem Index.
	 * 
	 * @param index Zeilenindex der Tabelle.
	 * @return Angezeigte Antwort der Frage.
	 */
	String getAnswerLabel(final int index)
	{
		// Rows 0 to n-1 are the answers, and the rows after them are the footer, header and
		// text-column rows. Example with 4 answers and both texts: 4 is the footer, 5 the header,
		// 6 the header plus " (Spalte)".
		final double numAnswers = evaluation.answers.size();

		// Zusatzzeilen hinter den eigentlichen Antworten: Fuß-/Kopftext und deren Textspalte
		if (index == numAnswers)
		{
			if (hasPrimaryLabels)
			{
				return evaluation.getFooter();
			}
			return evaluation.getHeader();
		}
		else if (index == numAnswers + 1)
		{
			if (hasPrimaryLabels)
			{
				return evaluation.getHeader();
			}
			// The text-column row is named after the label of the row above it.
			return getAnswerLabel(index - 1) + " (Spalte)";
		}
		else if (index == numAnswers + 2)
		{
			return getAnswerLabel(index - 1) + " (Spalte)";
		}

		return evaluation.getAnswer(index);
	}
}
