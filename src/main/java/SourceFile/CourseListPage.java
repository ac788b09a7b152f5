/*
 * Renders the plan of an LSF import wizard as read-only plain text. prepare reads the
 * ImportSettings held in the inherited data field and lists the new courses, then the skipped and
 * duplicate courses when there are any. It also builds the scroll pane that getComponent returns,
 * so prepare must run first; until then getComponent returns null. Subclasses can add text after
 * the lists through appendExtraNotes. The page reports no error and offers no background task.
 */
package SourceFile;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the final list of courses to be imported by an LSF import wizard.
 */
public class CourseListPage extends WizardPage
{
	// ===============
	// == Variables ==
	// ===============

	private JScrollPane scrollPane;

	@Override
	public final void prepare()
	{
		// Header counts come straight from the list sizes, so an empty newCourses list still
		// prints a header with 0 and no entries.
		StringBuffer sb = new StringBuffer();

		if (((ImportSettings)data).deleteExisting)
			sb.append("* Lösche bereits in der Evaluation vorhandene Veranstaltungen\n\n");

		sb.append("* Folgende ");
		sb.append(((ImportSettings)data).newCourses.size());
		sb.append(" Veranstaltungen werden importiert:\n\n");
		appendCourses(sb, ((ImportSettings)data).newCourses);

		// The skipped and duplicate sections are written only when their lists hold entries.
		if (!((ImportSettings)data).skippedCourses.isEmpty())
		{
			sb.append("\n\n* Bereits vorhanden sind ");
			sb.append(((ImportSettings)data).skippedCourses.size());
			sb.append(" Veranstaltungen:\n\n");
			appendCourses(sb, ((ImportSettings)data).skippedCourses);
		}

		if (!((ImportSettings)data).duplicateCourses.isEmpty())
		{
			sb.append("\n\n* Doppelt im Export (nur die erste wird importiert) "
					+ "sind ");
			sb.append(((ImportSettings)data).duplicateCourses.size());
			sb.append(" Veranstaltungen:\n\n");
			appendCourses(sb, ((ImportSettings)data).duplicateCourses);
		}
		
		appendExtraNotes(sb);

		// A new text area and pane are built on every prepare call, replacing the pane from any
		// earlier call.
		JTextArea textArea = UiFactory.createTextEditor(null);
		textArea.setLineWrap(false);
		textArea.setEditable(false);
		scrollPane = UiFactory.createScrollPane(textArea, 20, 30);
		
		textArea.setText(sb.toString());
	}

	/**
	 * Writes a category header each time an entry's category differs from the previous entry's.
	 * Entries share a header only when they are adjacent, so categories A, B, A print three
	 * headers.
	 */
	protected final void appendCourses(StringBuffer sb, List courses)
	{
		String category = null;
		for (CourseEntry c : (List<CourseEntry>)courses)
		{
			// category starts as null, so the first entry always gets a header; c.category itself
			// must not be null, because equals is called on it.
			if(! c.category.equals(category))
			{
				sb.append("Kategorie: ");
				sb.append(c.category);
				sb.append("\n");
				category = c.category;
			}

			ImportSettings data = (ImportSettings)this.data;
			
			sb.append("  ");
			sb.append(c.title);
			Vector lecturerKeys = c.lecturerKeys;
			// Lecturer names are joined inside parentheses, so keys k1 and k2 give ' (Name1,
			// Name2)'. Every key must be present in lecturersById, or getFormalName is called on
			// null.
			if (!lecturerKeys.isEmpty())
			{
				sb.append(" (");
				sb.append(((ParticipantInfo) data.lecturersById
						.get(lecturerKeys.get(0))).getFormalName());
				for (int i = 1; i < lecturerKeys.size(); i++)
				{
					sb.append(", ");
					sb.append(((ParticipantInfo) data.lecturersById
							.get(lecturerKeys.get(i))).getFormalName());
				}
				sb.append(")");
			}
			
			sb.append("\n");
		}
	}

	/**
	 * Hook called after all course sections; it does nothing by default.
	 */
	protected void appendExtraNotes(StringBuffer sb) { }

	@Override
	public final String getTitle()
	{
		return "Diese Veranstaltungen werden importiert:";
	}

	@Override
	public final String getErrorMessage()
	{
		return null;
	}

	@Override
	public final Component getComponent()
	{
		return scrollPane;
	}
	
	@Override
	public final BackgroundTask createTask()
	{
		return null;
	}
}
