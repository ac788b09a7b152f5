/*
 * Collects the lecturer and tutor email addresses of evaluation, without duplicates and in sorted
 * order, into lecturerEmails. Each person whose address is new is appended to lecturers.
 * evaluation and lecturers must be set before execute, and lecturers is not cleared first.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Liest alle Dozenten-Mails for {@link Evaluation} aus
 */
public final class LecturerEmailLoadTask extends BackgroundTask
{
	public Evaluation evaluation;
	public String[] lecturerEmails;
	public ArrayList lecturers;

	@Override
	public final void execute()
	{
		// The empty array is the typed template for toArray. It also leaves an empty result if
		// loading fails before the end.
		lecturerEmails = new String[0];
		TreeSet<String> mails = new TreeSet<String>();

		fireProgress(10, getName(), "Hole Dozenten aus Datenbank");
		addLecturerEmails(evaluation.getLecturers(), mails, 15, 55);
		fireProgress(60, getName(), "Hole Dozenten aus Datenbank");
		addLecturerEmails(evaluation.getTutors(), mails, 65, 95);
		lecturerEmails = mails.toArray(lecturerEmails);
	}

	/** Mail extrahieren und in Set sammeln */
	private void addLecturerEmails(List dozenten, TreeSet<String> dst, int percentStart,
			int percentEnd)
	{
		for (int i = 0; i < dozenten.size(); i++)
		{
			Person d = (Person) dozenten.get(i);
			fireProgress(i, dozenten.size(), percentStart, percentEnd, getName(),
					"Lade E-Mail-Adressen");

			String email = d.getEmail();

			// Blank addresses are skipped, and so are those whose first "@" is not after at least
			// one character: "x@y" passes, "@y" does not.
			if (Stuff.isEmpty(email, true))
				continue;
			if (email.indexOf("@") <= 0)
				continue;
			// Only the first person seen with an address goes into lecturers, in encounter order.
			// lecturerEmails is sorted, so the two do not line up by index.
			if (!dst.contains(email))
			{
				dst.add(email);
				lecturers.add(d);
			}
		}
	}

	@Override
	public final String getName()
	{
		return "Dozentenadressen laden";
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
