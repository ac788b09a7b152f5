/*
 * Supplies CSV rows for the courses in events: one row per course, in list order, with eight
 * columns in the order of getHeaders. events must be set before any rows are requested.
 */
package SourceFile;

import java.util.List;

/** 
 * Liefert die Zeilen für den Export von Veranstaltungen mit Dozentendaten
 */
public final class EventTableModel extends CsvExportAction
{
	public List events;

	@Override
	public final String getName()
	{
		return "Veranstaltungen exportieren";
	}

	@Override
	public final String[] getHeaders()
	{
		return new String[] { "Nummer", "Name", "Kategorie", "Typ", 
			"Dozent-Titel", "Dozent-Vorname", "Dozent-Name", "Dozent-EMail" };
	}

	@Override
	public final int getRowCount()
	{
		return events.size();
	}

	@Override
	public final String[] getRow(int row)
	{
		Course2 course = (Course2) events.get(row);
		// Category, course type and lecturer are dereferenced directly, so each course needs all
		// three set.
		return new String[] { course.getKvvId(), course.getName(),
				course.getCategory().getTypeName(), course.getCourseType().getTypeName(),
				course.getLecturer().getTitle(), course.getLecturer().getFirstName(),
				course.getLecturer().getName14(), course.getLecturer().getEmail() };
	}
}
