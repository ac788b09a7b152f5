/*
 * Action that deletes every Course2 in the list passed as its target, reporting progress for each
 * one. format2 checks a selection beforehand: it returns a message if any item reports canDelete
 * as false, or if the list is as long as the list Course2.findAll returns for the current
 * evaluation, and null otherwise.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Aktion, mit der Wellen gel&ouml;scht werden k&ouml;nnen.
 * 
 */
public class DeleteWavesAction extends ActionBase {
	static {
		Logger.getLogger(DeleteWavesAction.class);
	}

	@Override
	public final String getCommandName() {
		return "Wellen löschen";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void execute() {
		List<Course2> waves = (List<Course2>) target;
		int max = waves.size();
		int i = 0;
		for (Course2 wave : waves) {
			// Progress is reported before each deletion with a zero-based index, so the first of
			// three waves is reported as 0 of 3.
			fireProgress(i++, max, "Wellen löschen", "Lösche Welle "
					+ wave.getName());
			wave.delete();
		}
	}

	@Override
	public String getName() {
		return "Wellen löschen";
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Pr&uuml;ft, ob die Wellen gel&ouml;scht werden d&uuml;rfen.
	 * 
	 * @return Fehlermeldung oder <code>null</code>
	 */
	@Override
	public final String format2(Object selected) {
		List<Course2> waves = (List<Course2>) selected;
		Iterator<Course2> it = waves.iterator();
		while (it.hasNext()) {
			if (!it.next().canDelete()) {
				return "Für mindestens eine Welle liegen bereits Bewertungen vor.";
			}
		}
		// Only sizes are compared: selecting three of three waves yields the message, selecting
		// two of three does not.
		if (waves.size() == Course2.findAll(
				AppContext.getCurrentEvaluation()).size()) {
			return "Mindestens eine Welle muss bestehen bleiben.";
		}
		return null;
	}
}
