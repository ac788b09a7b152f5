/*
 * Export task that writes one CSV file of per-course question averages. buildRows fixes the column
 * order: seven course-describing columns come first, then one average column per question row that
 * ActiveFilter admits, so only scaled questions get an average column.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Ein Bericht, der die Mittelwerte der Fragen für alle Veranstaltungen 
 * in eine .csv-Datei schreibt.
 */
public final class AverageExport extends AbstractExportTask {

public final String getName() {
	return "Mittelwerte exportieren";
}
public final int progressDialogLevel() {
	return PROGRESS_DIALOG_LEVEL_SINGLE;
}

final List buildRows(List va) {
	List types = new ArrayList();
	Vector fragen = new FixedListSource(new ActiveFilter(), va, true, language).build();
	types.add(new ValidAverageColumn());
	types.add(new CourseNameColumn());
	types.add(new NumberedColumn(1));
	types.add(new NumberedColumn(3));
	types.add(new CourseNumberColumn());
	types.add(new CategoryColumn());
	types.add(new NumberedColumn(4));
	// A single AnswerStatistics is shared by every average column rather than built per question.
	AnswerStatistics avg = new AnswerStatistics();
	Iterator i = fragen.iterator();
	while (i.hasNext()) {
		QuestionnaireRow g = (QuestionnaireRow) i.next();
		types.add(new AverageColumn(g, avg));
	}
	return types;
}

final List getFileNames() {
	return Collections.singletonList("Gesamtmittelwerte.csv");
}

}
