/*
 * Configures the wizard that assigns degree programmes to courses from a CSV file. It supplies a
 * cached CourseDegreeImportTask bound to the current evaluation, the German warning and
 * file-format help texts, and the preview table. The options step and the preview step both get
 * the task through createHeader, so settings written for the quick read stay on the same instance
 * for the full import.
 */
package SourceFile;

import java.util.List;

public final class CourseDegreeImportStep extends AbstractImportWizard
{
	private CourseDegreeImportTask importTask;

	@Override
	protected final ImportTask createHeader()
	{
		// Created once and then reused, while the degree store is refreshed from AppContext on
		// every call.
		if(this.importTask == null)
			this.importTask = new CourseDegreeImportTask();
		CourseDegreeImportTask ctt = this.importTask;
		Evaluation sts = AppContext.getEvaluation();
		ctt.degreeStore = sts;
		return this.importTask;
	}

	@Override
	protected final String showPage()
	{
		return "import.assign.degrees";
	}

	@Override
	protected final String currentTitle()
	{
		// Shown as a label in the options step; it warns that the import replaces degrees already
		// assigned to the listed courses.
		return "<html><b>Warnung</b><br>Dieser Import ersetzt bei den in der Datei aufgeführten Veranstaltungen<br>eventuell bereits zugeordnete Studiengänge.<br></html>";
	}

	@Override
	protected final String currentPage()
	{
		StringBuilder sb;
		(sb =
				new StringBuilder()).append("<html>");
		sb.append("<h2>Dateiformat für den Import</h2>");
		sb.append("Unterstützt wird eine Textdatei, in der die Werte mit einem Trennzeichen (Standard: Semikolon ';') getrennt sind, das Standardtrennsymbol für Zeichenketten ist '\"'.<p>");
		sb.append("Jede Zeile muss wie folgt formatiert sein:<br>");
		sb.append("<b>KVV-Nummer;Studiengänge</b>" + 
				"Wenn zu einer Veranstaltung mehrere Studiengänge zugeorndet werden sollen, dann können diese mit Schrägstrich (/) getrennt werden. <br>" + 
				"In der 2. Spalte können entweder die Namen oder die Kurznamen der angelegten Studiengänge verwendet werden." + 
				"Die KVV-Nummern müssen eindeutig sein, damit zuzuordnen ist, um welche Veranstaltung es geht.<br>" + 
				"<br>Beispiele für gültige Zeilen:<ul><li>19200;Energiewissenschaft</li>" + 
				"<li>193a;EW / LI dual / MA</li>" + 
				"<li>193b;EW</li></ul>");


		sb.append(getInstruction());

		sb.append("</html>");
		return sb.toString();
	}

	@Override
	protected final String joinValues(List records)
	{
		return CourseDegreeImportTask.buildResultTable(records);
	}

	@Override
	public final String getDialogTitle()
	{
		return "Studiengänge zu Veranstaltungen zuordnen";
	}
}
