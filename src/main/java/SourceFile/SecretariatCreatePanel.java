package SourceFile;

/**
 * Page on which a new secretariat of the current subject is created.
 */
public final class SecretariatCreatePanel extends AbstractEntryView {

	private SecretariatPanel form;

	@Override
	protected final String getTitle() {
		return "Sekretariate anlegen";
	}

	@Override
	final String getButtonLabel() {
		return "Sekretariat hinzuf\u00fcgen";
	}

	@Override
	final AbstractModelEditor getEntryEditor() {
		if (form == null) {
			form = new SecretariatPanel();
		}
		return form;
	}

	/**
	 * Creates the secretariat when a location is given that the subject does not have yet.
	 *
	 * @return null once the secretariat was created, otherwise an error message
	 */
	@Override
	protected final String getValidationMessage() {
		SecretariatData data = form.createPartData();
		String location = data.getLocation() == null ? "" : data.getLocation().trim();
		if (location.length() == 0) {
			return "Das Sekretariat braucht eine Bezeichnung.";
		}
		if (Secretariat.find(location, AppContext.getCurrentSubject()) != null) {
			return "Es gibt bereits ein Sekretariat mit dieser Bezeichnung.";
		}
		Secretariat created = Secretariat.create(location, AppContext.getCurrentSubject());
		if (created == null) {
			return "Konnte das Sekretariat nicht anlegen.";
		}
		MessageBus.reportInfo("Neues Sekretariat " + location + " wurde hinzugef\u00fcgt.");
		helpTopic = location;
		return null;
	}

	@Override
	public final String getCategoryTitle() {
		return "Sekretariate";
	}

	@Override
	public final String getId() {
		return "Sekretariate";
	}
}
