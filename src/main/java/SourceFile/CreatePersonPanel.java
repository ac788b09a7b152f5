/*
 * Form view that creates a person from the data entered in a lazily created PersonForm.
 * getValidationMessage both checks and creates: it returns a message and creates nothing, or
 * creates the Person and returns null. The form's publish choice is stored as a preference on each
 * validation, and on refresh once the form exists.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JOptionPane;

public final class CreatePersonPanel extends AbstractEntryView {

	@Override
	protected final String getTitle() {
		return "Personen anlegen";
	}

	@Override
	protected final String getButtonLabel() {
		return "Person hinzuf\u00fcgen";
	}

	@Override
	final AbstractModelEditor getEntryEditor() {
		if (null == this.personForm) {
			this.personForm = new PersonForm();
		}
		return this.personForm;
	}

	@Override
	public final void refresh() {
		if (null != this.personForm) {
			this.logPublish();
		}
		super.refresh();
	}

	@Override
	protected final String getValidationMessage() {
		// personForm must already exist through getEntryEditor, because this call and getData
		// below both dereference it.
		this.logPublish();
		ParticipantInfo result = this.personForm.getData();
		if (Stuff.isBlank(result.lastName, true)) {
			return "Die Person muss mindestens einen Nachnamen haben.";
		}
		if (result.getSecretariat() == null) {
			return "Die Person muss ein Sekretariat haben.";
		}
		if (Person.existsEmail(result.key, AppContext.getCurrentSubject())) {
			int valid;
			// Only an explicit No stops here; Yes, or closing the dialog, goes on to create the
			// person despite the shared address.
			if ((valid = JOptionPane.showConfirmDialog(this, "Es existiert bereits eine Person mit dieser E-Mail-Adresse.\nDiese Person wirklich anlegen?", "Doppelte Emailadresse", JOptionPane.YES_NO_OPTION)) == JOptionPane.NO_OPTION) {
				// Any non-null return means the person is not created.
				return "fasel";
			}
		}
		Person personObj = Person.create(result);
		// Stores the new person's formatted name in the inherited helpTopic field.
		this.helpTopic = personObj.getFormattedName();
		return null;
	}


	/**
	 * Stores the publish setting of the form.
	 */
	private void logPublish() {
		// The preference is written only when resource publishing is available; otherwise the
		// form's choice is not stored.
		if (AppContext.isResourcePublishingAvailable()) {
			AppPreferences.setBoolean(
					"pers.res.pub",
					this.personForm.isPublishSelected(),
					true
					);
		}
	}

	@Override
	public final String getId() {
		return "Personen";
	}

	@Override
	public final String getFullTitle() {
		return "Personen anlegen";
	}

	private PersonForm personForm;
}
