/*
 * Import wizard for raw data. setup stores the format, the dialog, the selected courses and the
 * question columns. createHeader builds a single RawDataImporter on first use, attaches
 * ImportFinishedListener to it and pushes the current settings into it on every call. joinValues
 * renders the parsed records as an HTML preview table with one row per person of each record.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;

public final class RawDataImport extends AbstractImportWizard
{
	public ImportFormat format;
	RawDataImporter importPanel;

	public ActionDialog dialog;

	public List selectedEvents;
	public List rowData;

	/**
	 * Sets what the next import reads: the file format, the dialog that started it, the courses
	 * the rows belong to and the questions (columns) of the rows.
	 */
	public final void setup (final ImportFormat format, final ActionDialog dialog, final List selectedEvents, final List rowData)
	{
		this.format = format;
		this.dialog = dialog;
		this.selectedEvents = selectedEvents;
		this.rowData = rowData;
	}

	@Override
	public final String getDialogTitle ()
	{
		return "Rohdaten importieren";
	}

	@Override
	public final AbstractCsvImporter createHeader ()
	{
		if (this.importPanel == null) {
			this.importPanel = new RawDataImporter ();
			this.importPanel.setFinishedListener (new ImportFinishedListener (this));
		}
		final RawDataImporter importer;
		(importer = this.importPanel).mode = this.format;
		importer.courses = this.selectedEvents;
		importer.questions = this.rowData;
		return this.importPanel;
	}

	@Override
	public final char getSeparator ()
	{
		return ',';
	}

	@Override
	@NonNls
	public final String showPage ()
	{
		return "import.rawdata";
	}

	@Override
	public final String currentPage ()
	{
		return "";
	}

	@Override
	public final boolean hasHeaderRow ()
	{
		return false;
	}

	@Override
	public final String joinValues (final List list)
	{
		StringBuilder builder;
		(builder = new StringBuilder ()).append ("<table border=\"1\">");
		builder.append ("<TR style=\"background-color:#EEEEEE;\">");
		builder.append (FormatHelper.wrapTableHeader ("Veranstaltung"));
		builder.append (FormatHelper.wrapTableHeader ("Person"));
		final List rowData = this.rowData;
		// Duplicates are removed from rowData itself, and that list is the one the importer holds,
		// so the removal persists beyond the preview.
		if (this.format == ImportFormat.CAMPUS_NET) {
			// keep only the first column for each question text
			final Set hashSet = new HashSet ();
			final Iterator iterator = rowData.iterator ();
			while (iterator.hasNext ()) {
				final Question column = (Question) iterator.next ();
				final String text = column.getQuestion ().getText ();
				if (hashSet.contains (text)) {
					iterator.remove ();
				} else {
					hashSet.add (text);
				}
			}
		}
		for (final Question column : (List<Question>) rowData) {
			final SurveyElement element;
			// Columns without a survey element get no header here and no cell below, which keeps
			// headers and cells aligned.
			if ((element = column.getQuestion ()) == null) {
				continue;
			}
			String s;
			if (this.format == ImportFormat.DOGFOOD) {
				s = column.getLabel ();
			} else {
				// The text is wrapped at 45 characters, and lecturer-block questions are marked as
				// repeating.
				s = Stuff.wrap (column.getQuestion ().getText (), 45, " ");
				if (column.getQuestion ().getQuestion ().isInDozentBlock ()) {
					s = s + " (wiederholend)";
				}
			}
			builder.append (FormatHelper.wrapTableHeader (s));
		}
		builder.append ("</tr>");
		boolean shaded = true;
		for (final ImportRecord record : (List<ImportRecord>) list) {
			// The toggle runs once per record, so all person rows of one record share a
			// background; because shaded starts true, the first record is unshaded.
			shaded = !shaded;
			final List persons = new LinkedList ();
			final Person lecturer = record.course.getLecturer ();
			// A parallel course gets one row per person; any other course gets a single row for
			// its lecturer.
			if (ParallelCourseConfig.isParallelCourse (record.course)) {
				persons.addAll (record.course.getAllPersons ());
			} else {
				persons.add (lecturer);
			}
			for (final Person person : (List<Person>) persons) {
				if (shaded) {
					builder.append ("<TR style=\"background-color:#EEEEEE;\">");
				} else {
					builder.append ("<tr>");
				}
				builder.append (FormatHelper.wrapTableCell (record.course.getKvvId ()));
				builder.append (FormatHelper.wrapTableCell (person.getFormattedName ()));
				for (final Question column : (List<Question>) rowData) {
					final SurveyElement element;
					if ((element = column.getQuestion ()) == null) {
						continue;
					}
					final String personKey;
					// Lecturer-block answers are keyed by the person's id, except with one
					// selected course and one person, where the element's iteration index is the
					// key. Other questions have answers only in the lecturer's row or the sole
					// row, keyed by the lecturer's id, and other persons' cells stay blank.
					if (element.getQuestion ().isInDozentBlock ()) {
						if (this.selectedEvents.size () > 1) {
							personKey = person.getId ().toString ();
						} else if (persons.size () == 1) {
							personKey = element.iterationIndex;
						} else {
							personKey = person.getId ().toString ();
						}
					} else if (persons.size () != 1 && !person.equals (lecturer)) {
						personKey = null;
					} else {
						personKey = lecturer.getId ().toString ();
					}
					String answer = null;
					if (personKey != null) {
						answer = record.findAnswer (String.valueOf (element.questionId), personKey);
					}
					// A missing answer shows as a single space, and every answer is abbreviated to
					// 50 characters.
					if (answer == null) {
						answer = " ";
					}
					builder.append (FormatHelper.wrapTableCell (Stuff.abbreviate (answer, 50)));
				}
				builder.append ("</tr>");
			}
		}
		builder.append ("</table>");
		return builder.toString ();
	}
}
