/*
 * Background task that checks every user for an empty password by testing the stored hash against
 * the empty string, reporting progress per user. It then shows an HTML dialog that lists each
 * match, or a one-line note when none match.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.List;

/**
 * Sucht Benutzer mit leerem Passwort
 */
final class FindEmptyPasswordTask
		extends BackgroundTask {

	FindEmptyPasswordTask() {
	}

	@Override
	public final void execute() {
		String fullname;
		List all = User.findAll();
		List undeleted = new ArrayList();
		int i = 0;
		int j = all.size();
		for (Object next : all) {
			int i2 = i + 1;
			// Progress is reported before each check with a zero-based index, so for 3 users it
			// reports 0, 1 and 2 of 3.
			fireProgress(i, j, "Finde Benutzer mit leerem Passwort", new StringBuilder("Pr\u00fcfe ").append(((User) next).getDisplayName()).toString());
			if (((User) next).matchesHash("", true)) {
				undeleted.add((User) next);
			}
			i = i2;
		}
		StringBuilder empty = new StringBuilder();

		if (undeleted.isEmpty()) {
			empty.append("Keine Benutzer mit leerem Passwort gefunden");
		} else {
			empty.append("<html>");
			empty.append("Folgende Benutzer haben ein leeres Passwort:");
			empty.append("<ul>");
			for (Object next : undeleted) {
				empty.append("<li>");
				// A user with a non-blank full name is listed as "full name (login)", any other
				// user by login name alone.
				if (!Stuff.isBlank(fullname = ((User) next).getFullname(), true)) {
					empty.append(fullname);
					empty.append(" (");
					empty.append(((User) next).getLoginName());
					empty.append(")");
				} else {
					empty.append(((User) next).getLoginName());
				}
				empty.append("</li>");
			}
			empty.append("</ul>");
			empty.append("</html>");
		}
		UiFactory.showHtmlDialog("Ergebnis", empty.toString());
	}

	@Override
	public final String getName() {
		return "Benutzer mit leerem Passwort fnden";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
	
}
