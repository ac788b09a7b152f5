/*
 * Reuses the many-courses reset with structure deletion only, so each selected course loses its
 * questionnaires while its ratings stay. format2 checks the selection through checkQuestionnaires
 * before the reset runs.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class ResetGenericQuestionnairesAction extends ResetManyCoursesAction {

	private static final Logger log = Logger.getLogger(ResetGenericQuestionnairesAction.class);
	
	public ResetGenericQuestionnairesAction() {
		super();
		deleteStructure = true;
		setDeleteOptions(false, false);
	}

	public String getName() {
		return "Generische Fragebögen zurücksetzen";
	}

	public final String getCommandName() {
		return "Generische Fragebögen zurücksetzen";
	}

	public final String checkQuestionnaires(List questionnaires) {
		// Unprinted entries are reported first. Only when every entry is printed does the check
		// for entries still used by a course run, and null means the reset may go ahead.
		List unprinted = Course2.unprintedFilter.filterAccepted((Collection) questionnaires);
		if (!unprinted.isEmpty()) {
			return Stuff.formatListMessage("Mindestens ein Fragebogen ist " +
			"noch nicht gedruckt.", null, unprinted, null, false);
		}
		List inUse = Course2.usedFilter.filterRejected((Collection) questionnaires);
		if (!inUse.isEmpty()) {
			return Stuff.formatListMessage("Mindestens ein " +
					"Fragebogen wird bereits von einer Veranstaltung benutzt.",
					"Entwerten Sie erst die Deckblätter der verwendenden " +
					"Veranstaltungen.", inUse, null, false);
		}
		return null;
	}

	public final String format2(Object target) {
		return checkQuestionnaires((List) target);
	}

}
