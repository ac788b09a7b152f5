/*
 * Archives the not yet archived persons of the current subject whose evaluations are all archived.
 * One ArchivePersonAction instance is reused, and progress is reported for each person checked.
 */
package SourceFile;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public final class ArchiveObsoletePersonsAction extends ActionBase {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		Vector sourceList = Person.findByArchivedAndSubject(false, AppContext.getCurrentSubject());
		// The shared action is pointed at each person through apply immediately before execute, so
		// the two calls must stay paired.
		final ArchivePersonAction action = new ArchivePersonAction();
		for (Person person: (Vector<Person>) sourceList) {
			fireProgress(1.0, sourceList.size(), "Personen archivieren",
					new StringBuilder().append("archiviere ").append(person.getFormattedName()).toString());
			Collection evaluations = person.getEvaluations();
			// a person is obsolete only if all of its evaluations are archived
			boolean isObsolete = !evaluations.isEmpty();
			for (Iterator it = evaluations.iterator(); it.hasNext(); ) {
				Evaluation eval = (Evaluation) it.next();
				if (!eval.isArchived()) {
					isObsolete = false;
					break;
				}
			}
			if (isObsolete) {
				action.apply(person);
				action.execute();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return "Alle veralteten Personen archivieren";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getCommandName() {
			return "Alle Personen archivieren, die nur in archivierten Evaluationen verwendet werden; "
					+ "sie tauchen dann in der Liste nicht mehr auf, "
					+ "die Daten bleiben aber erhalten.";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String format2(Object object) {
		return null;
	}
}
