/*
 * Entry view for adding a prize. Validation reads the form, blocks on any hint the form gives, and
 * otherwise creates the prize itself.
 */
package SourceFile;

/**
 * create a new Prize.
 */
public final class PrizeCreatePage extends AbstractEntryView {

	private PrizeForm prizeEditor;

	@Override
	protected String getTitle() {
		return "Gewinne anlegen";
	}

	@Override
	protected String getButtonLabel() {
		return "Gewinn hinzuf\u00fcgen";
	}

	@Override
	final AbstractModelEditor getEntryEditor() {
		if (prizeEditor == null) {
			prizeEditor = new PrizeForm(true);
		}
		return prizeEditor;
	}

	@Override
	protected final String getValidationMessage() {
		PrizeData data = prizeEditor.createPartData();

		// A non-null hint is returned as the message and stops the entry before anything is
		// created.
		String message = prizeEditor.getHint();

		if (message != null) {
			return message;
		}

		// The prize is created during validation, and its display name is stored in helpTopic;
		// returning null accepts the entry.
		Prize prize = Prize.create(data);
		helpTopic = prize.getDisplayName();

		return null;
	}

    public String getId() {
        return "Gewinne";
    }

    @Override
    public String getDescription() {
        return "Gewinne anlegen";
    }

}
