/*
 * Removes the user account linked to a Person target. format2 returns a message when the person
 * has no linked user, and execute deletes the account found for the person, doing nothing when
 * none is found.
 */
package SourceFile;

/**
 * Loescht das mit einer Personen-Entitaet verbundene Lecturer/Dozentenkonto.
 */
public final class DeleteLecturerAccountTask extends ActionBase {
	@Override
	public final String format2(Object targetObj) {
		final Person curPerson = (Person) targetObj;

		if (curPerson.userLink.isSet() == false)
			return "Diese Person hat kein Konto.";

		return null;
	}

	@Override
	public final String getCommandName() {
		return "Dieser Person einen Dozenten-Account einrichten";
	}

	@Override
	public final void execute() {
		final User lo = User.findByPerson((Person) target);
		if (lo != null)
			lo.delete();
	}

	public final String getName() {
		return "Dozenten-Konto löschen";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

}
