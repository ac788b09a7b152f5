package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Seite des Assistenten zur E-Mail Erstellung, auf der die Empfänger der E-Mail gewählt werden
 */
public class RecipientSelectionStep extends ChoicePage {

	/** Der Logger */
	private static final Logger logger = Logger.getLogger(RecipientSelectionStep.class);

	/**
	 * Erzeugt eine neue Seite
	 */
	protected RecipientSelectionStep() {
		super("Wen wollen Sie anschreiben?", FilterType.getAvailable(), false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final BackgroundTask createTask() {
		MailDraft model = (MailDraft) data;
		model.recipientFilter = (FilterType) this.getSelectedValue();
		// ACCESS_DATA_EMAIL_SENT is passed so that markSent records an event for each participant
		// who was actually mailed.
		model.recipients = new RecipientSourceImpl(model.survey, model.recipientFilter,
		 ParticipantEvent.ACCESS_DATA_EMAIL_SENT);
		return null;
	}

	/**
	 * Die Auswahl des Filters ist nur zulässig, wenn es Befragte gibt, die momentan diesem Filter entsprechen
	 * @see SourceFile.WizardPage#validate()
	 */
	@Override
	public final String getErrorMessage() {
		FilterType filter = (FilterType) this.getSelectedValue();
		// The query runs on every validation, so an empty result blocks moving on to the next
		// page.
		List liste = ParticipantRecord.listByFilter(((MailDraft) data).survey, filter);
		if (liste.isEmpty()) {
			return "Es existieren keine Befragten, die diesem Kriterium entsprechen.";
		} else {
			return null;
		}
	}
}
