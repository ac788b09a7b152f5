/*
 * Lets the user enter a course type in an edit panel and stores it for the current evaluation once
 * validation passes.
 */
package SourceFile;

/**
 * Page for adding a course type to the current evaluation.
 */
public final class CreateEventTypeView extends AbstractEntryView {

	private EventTypeEditPanel form;

	@Override
	final AbstractModelEditor getEntryEditor() {
		if (form == null)
			form = new EventTypeEditPanel();
		return form;
	}

	@Override
	final String getButtonLabel() {
		return "Veranstaltungstyp anlegen";
	}

	/**
	 * Validation also creates the type, so a null return means it is already stored.
	 */
	@Override
	protected final String getValidationMessage() {
		EventType type = form.createPartData();
		String name = type.name;
		// The checks run in order and the first failure is returned: an empty name, then a name
		// over 30 characters (31 fails, 30 passes), then a name already used in the current
		// evaluation.
		if (name.length() == 0)
			return "Der Veranstaltungstyp braucht einen Namen.";
		if (name.length() > 30)
			return "Der Name des Veranstaltungstyps darf höchstens 30 Zeichen lang sein.";

		Evaluation evaluation = AppContext.getCurrentEvaluation();
		if (CourseType.findByName(name, evaluation) != null)
			return "Es gibt bereits einen Veranstaltungstyp diesen Namens.";

		CourseType created = CourseType.create(type);
		// A null result from create means nothing was stored; on success the new name becomes the
		// help topic.
		if (created != null) {
			MessageBus.reportInfo("Neuer Veranstaltungstyp " + created.getName18() + " wurde hinzugefügt.");
			helpTopic = created.getName18();
			return null;
		} else {
			return "Konnte Veranstaltungstyp nicht anlegen";
		}
	}

	@Override
	protected final String getPageTitle() {
		return "Veranstaltungstypen hinzufügen";
	}

	@Override
	public final String getCategoryTitle() {
		return "Veranstaltungstypen";
	}

	@Override
	public final String getDescription() {
		return "Veranstaltungstypen anlegen";
	}
}
