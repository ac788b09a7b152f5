package SourceFile;

/**
 * Diese Klasse beschreibt einen Entwurf einer e-mail an Befragte:
 * ihren Inhalt und an welchen Teilnehmerkreis die e-mail gehen soll.
 */
public final class MailDraft implements ImportData5 {

	/** Die Umfrage, für die hier eine Mail verfasst wird*/
	Course2 survey;

	/**
	 * Callback des Assistenten
	 */
	private Executable callback;

	/**
	 * An wen soll der Mailversand ausgerichtet werden
	 */
	FilterType recipientFilter;


	/** Der Betreff der Mail; Platzhalter werden beim Versenden für jeden Empfänger individuell ersetzt */
	String subject;

	/** Der Text der Mail; Platzhalter werden beim Versenden für jeden Empfänger individuell ersetzt */
	String body;

	/** Der Header-Text für die Mails */
	String header;

	/**
	 * Die Attachments, die an die zu versendenden Mails angehängt werden sollen
	 */
	Attachment attachments;

	/**
	 * gibt die potenziellen Empfänger der e-mail zurück
	 */
	RecipientSourceImpl recipients;

	/**
	 * Erzeugt ein neue, leere e-mail, welche später bearbeitet werden kann
	 */
	public MailDraft(Course2 survey, Executable callback) {
		// Only survey and callback are set here. recipientFilter, subject, body, header,
		// attachments and recipients stay null until the wizard pages save into the draft.
		this.survey = survey;
		this.callback = callback;
	}


}
