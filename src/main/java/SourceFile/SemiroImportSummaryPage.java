/*
 * Builds the read-only summary shown before the import runs, from the shared import data. prepare
 * sorts the three event lists and writes the counts. It then lists unchanged, updated and new
 * events under category headings and puts the text in a scrollable panel. getComponent returns
 * that panel, which stays null until prepare has run. The page never reports an error and creates
 * no background task.
 */
package SourceFile;

import java.awt.Component;
import java.util.Collections;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class SemiroImportSummaryPage extends WizardPage
{
	private ScrollableMigPanel panel;

	@Override
	public final void prepare()
	{
		// Sorting in place uses CourseInfo.compareTo, so events of one category sit next to each
		// other and each section prints each category heading once.
		Collections.sort(((ImportData3)data).newEvents);
		Collections.sort(((ImportData3)data).updatedEvents);
		Collections.sort(((ImportData3)data).unchangedEvents);

		StringBuilder text = new StringBuilder();
		text.append("Zusammenfassung: ");
		// "Already in the system" counts unchanged plus updated events; for example, 3 unchanged
		// and 2 updated give 5, of which 2 are updated.
		text.append(((ImportData3)data).unchangedEvents.size()
		            + ((ImportData3)data).updatedEvents.size());

		text.append(" bereits im System, davon werden ");
		text.append(((ImportData3)data).updatedEvents.size());

		text.append(" aktualisiert; ");
		text.append(((ImportData3)data).newEvents.size());

		text.append(" werden neu importiert.");

		if (!((ImportData3)data).unchangedEvents.isEmpty())
		{
			text.append("\n\n* Unverändert bleiben folgende ");
			text.append(((ImportData3)data).unchangedEvents.size());
			text.append(" Veranstaltungen:\n\n");

			// Reset for each section, so every section opens with a category heading.
			String lastCat = null;
			for (int i = 0; i < ((ImportData3)data).unchangedEvents.size(); i++)
			{
				CourseInfo course = (CourseInfo)((ImportData3)data).unchangedEvents.get(i);
				lastCat = appendCategory(course, lastCat, text);
				appendEvent(text, course);
			}
		}

		if (!((ImportData3)data).updatedEvents.isEmpty())
		{
			text.append("\n\n* Aktualisiert werden folgende ");
			text.append(((ImportData3)data).updatedEvents.size());
			text.append(" Veranstaltungen:\n\n");

			String lastCat = null;
			for (int i = 0; i < ((ImportData3)data).updatedEvents.size(); i++)
			{
				CourseInfo course = (CourseInfo)((ImportData3)data).updatedEvents.get(i);
				lastCat = appendCategory(course, lastCat, text);
				appendEvent(text, course);
			}
		}

		if (!((ImportData3)data).newEvents.isEmpty())
		{
			text.append("\n\n* Folgende ");
			text.append(((ImportData3)data).newEvents.size());
			text.append(" Veranstaltungen werden neu importiert:\n\n");

			String lastCat = null;
			for (int i = 0; i < ((ImportData3)data).newEvents.size(); i++)
			{
				CourseInfo course = (CourseInfo)((ImportData3)data).newEvents.get(i);
				lastCat = appendCategory(course, lastCat, text);
				appendEvent(text, course);
			}
		}
		else
		{
			// Only the new-events section reports its empty case; an empty unchanged or updated
			// section is left out entirely.
			text.append("\n\n* Es werden keine Veranstaltungen neu importiert.");
		}

		JTextArea summaryText = UiFactory.createTextEditor(null);
		summaryText.setLineWrap(false);
		summaryText.setEditable(false);

		JScrollPane summaryTextScroller = UiFactory.createScrollPane(summaryText,
		                                                                                             ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		                                                                                             ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		summaryText.setText(text.toString());

		// MigLayout sizes the panel at 600 to 800 wide and 400 to 600 high, and the scroller grows
		// to fill it.
		panel = new ScrollableMigPanel(new LC().width("600:800").height("400:600"));
		panel.add(summaryTextScroller, new CC().grow().push());
	}

	private static String appendCategory(CourseInfo course, String lastcat, StringBuilder into)
	{
		// Prints a heading only when the category differs from the previous event's category. It
		// returns the category now in effect, which the caller passes in for the next event.
		if (!Messages.equalsCollated(course.category, lastcat))
		{
			into.append("Kategorie: ");
			into.append(course.category);
			into.append("\n");
			lastcat = course.category;
		}
		return lastcat;
	}

	private static void appendEvent(StringBuilder text, CourseInfo course)
	{
		// lecturer: title (tutor) - short title - participants
		text.append("  ");
		text.append(course.lecturer);
		text.append(": ");
		text.append(course.title);
		text.append(" (");
		// Every listed event must have a tutor; a null tutor throws NullPointerException here.
		text.append(course.tutor.lastName);
		text.append(")");

		text.append(" - ");
		text.append(course.shortTitle);

		text.append(" - ");
		text.append(course.participants);
		text.append(" TeilnehmerInnen");
		text.append("\n");
	}

	@Override
	public final String getTitle()
	{
		return "Zusammenfassung";
	}

	@Override
	public final Component getComponent()
	{
		return panel;
	}

	@Override
	public final String getErrorMessage()
	{
		return null;
	}

	@Override
	public final BackgroundTask createTask()
	{
		return null;
	}
}
