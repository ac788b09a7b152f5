/*
 * Export task that writes one CSV row per rating. For each course, the raw rating ids are read,
 * and each rating's answers for the course lecturer become a line of course id, seminar number,
 * free fields 4 and 1, and one joined-answers column per question that QuestionFilter admits. The
 * header row comes from each column's base name.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class StructureDataExport extends AbstractExportTask {

	final List buildRows(List va) {
		List types = new ArrayList();
		Vector fragen = new FixedListSource(new QuestionFilter(), va, true, language).build();
		types.add(new ValidColumn());
		types.add(new SeminarNumberColumn());
		types.add(new BroadcasterColumn());
		types.add(new DeliveryModeColumn());
		Iterator i = fragen.iterator();
		while (i.hasNext()) {
			QuestionnaireRow g = (QuestionnaireRow) i.next();
			types.add(new ValueListColumn(g));
		} return types;
	}

	public final void execute() {
		// Columns are built from resultList while the rows below iterate groups; both fields are
		// inherited from AbstractExportTask.
		List types = buildRows(resultList);
		Iterator i2 = getFileNames().iterator();
		while (i2.hasNext()) {
			String dateiname = (String)i2.next();
			try {
				// The writer is closed in the finally block even when writing a row fails; an
				// IOException from opening the file becomes an AppException naming the file.
				PrintWriter out = new PrintWriter(new File(outputDir, dateiname), "UTF-8");
				try {
				// Tabellenheader
				for (int col = 0; col < types.size(); col++) {
					DocumentNamer type = (DocumentNamer)types.get(col);
					out.print(getPdfText(type.getBaseName()));
					// Separators go only between columns, never after the last one.
					if (col < types.size()-1) {
						out.print(csvFormat.getSeparator());
					}
				}
				out.println();
				for (int i = 0 ; i < groups.size(); i++) {
					final Course2 va = (Course2) groups.get(i);
					fireProgress(i, groups.size(), getName(), va.getName());
					Vector fbs = Rating.findRawIdsByCourse(va);
					Iterator i3 = fbs.iterator();
					while (i3.hasNext()) {
						// Zeile nur schreiben, wenn ab der dritten Spalte ein Wert vorhanden ist
						int hasData = 0;
						String line = "";
						int fb = ((Integer)i3.next()).intValue();
						// tabellenzeile erstellen
						HashMap map = Rating.findAnswersByPerson(fb, va.getLecturer());
						for (int col = 0; col < types.size(); col++) {
							DocumentNamer type = (DocumentNamer)types.get(col);
							String item = type.buildName(va, map);

							// Columns 0 and 1, the course id and the seminar number, are filled
							// for every rating, so they are skipped here; a rating whose free
							// fields and answers are all blank yields no line.
							if (col > 1 && !Stuff.isEmpty(item, true)) {
								hasData = 1;
							}
							line += item;
							if (col < types.size()-1) {
								line += csvFormat.getSeparator();
							}
						}
						if (hasData == 1) {
							out.println(line);
						}
					}
				}
				} finally {
					out.close();
				}
			} catch (IOException e) {
				throw new AppException("Konnte Datei nicht schreiben: "+dateiname, e);
			}
		}
	}

	final List getFileNames() {
		return Collections.singletonList("Strukturdaten.csv");
	}

	public final String getName() {
		return "Strukturdaten exportieren";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
