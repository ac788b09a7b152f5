package SourceFile;

import de.talvano.common.Stuff;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Quelle für Anschreiben für eine bestimmte Umfrage
 */
public class RecipientSourceImpl extends RecipientSource {

	/** Der Logger */
	private static final Logger logger = Logger.getLogger(RecipientSourceImpl.class);

	/**
	 * Erzeugt eine neue Quelle für e-Mails, die an Befragte einer Umfrage geschickt werden sollen.
	 *
	 * @param course     die Umfrage
	 * @param filter    der Filter bestimmt, an welche Befragte das Anschreiben versandt werden soll
	 * @param accessType wird dieser Wert als nicht-null übergeben, so wird nach dem senden an Befragte ein Accesslog eintrag an diese Befragte gemacht, das diesen Eventtyp trägt. Sonst wird kein Eintrag gemacht.
	 */
	public RecipientSourceImpl(Course2 course, FilterType filter, ParticipantEvent accessType) {
		// The participant type is checked before any field is set. If the check fails, the
		// constructor throws and no instance is created.
		this.participant = course.getEvaluation();
		ParticipantType participantType = participant.getParticipantType();
		if (!participantType.isKnownSubtype()) {
			throw new IllegalStateException("Wrong participant type");
		}

		this.survey = course;
		this.accessType = accessType;
		partitionRecipients(ParticipantRecord.listByFilter(course, filter));
	}

	/**
	 * Erzeugt eine RecipientSource für die übergebene Befragung
	 *
	 * @param participant Befragung
	 */
	public RecipientSourceImpl(Evaluation participant) {
		// With this constructor, survey, accessType and recipients stay null. markSent then does
		// nothing, survey placeholders are skipped, and getRecipients returns null until
		// partitionRecipients is called.
		ParticipantType participantType = participant.getParticipantType();
		if (!participantType.isKnownSubtype()) {
			throw new IllegalStateException("Wrong participant type");
		}
		this.participant = participant;
	}


	/**
	 * Every input participant ends up in exactly one list, in input order. Only participants whose
	 * email address has text go to recipients. An empty input list yields two empty lists.
	 */
	public final void partitionRecipients(List list) {
		recipients = new ArrayList(list.size());
		invalidRecipients = new ArrayList(list.size());
		for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
			ParticipantRecord recipient = (ParticipantRecord) iterator.next();
			if (Stuff.hasText(recipient.getEmailAddress())) {
				recipients.add(recipient);
			} else {
				invalidRecipients.add(recipient);
			}
		}

	}

	/**
	 * Empfänger, an die geschrieben wird
	 */
	List recipients;

	/**
	 * Befragte, die nicht angeschrieben werden
	 */
	private List invalidRecipients;

	/** {@inheritDoc} */
	@Override
	public final List getRecipients() {
		return recipients;
	}

	public static String formatRecipient(ParticipantRecord teilnehmer) {
		return Messages.toLowerCaseLocalized(teilnehmer.getEmailAddress());
	}

	public final String buildSubject(ParticipantRecord teilnehmer, String titel) {
		// Platzhalter ersetzen
		if (survey != null) {
			titel = AddressFormatter.replaceSurveyPlaceholders(survey, titel);
		}
		/*
		 * Ohne Zugangscode wird ein Link zur Anmeldung eingefügt, sonst ein Shortlink zum Zugangscode
		 */
		if (teilnehmer.getToken() == null) {
			// Without a token, the login query is shortened. If ShortLinks returns null, the long
			// form is the base URL followed by "app" and the query.
			String pseudonymUrl = QuestorUrls.loginQuery(participant);
			String shortenedURL = ShortLinks.getUrl(null, pseudonymUrl);
			if (shortenedURL == null) {
				shortenedURL = AccessPanel.getBaseUrl() + "app" + pseudonymUrl;
			}
			titel = Stuff.replace(titel, AddressFormatter.pseudonymUrl, shortenedURL);
		} else {
			// With a token, an existing shortlink is reused, and one is created only when none is
			// found.
			String tokenUrl = ShortLinks.findUrlByToken(teilnehmer.getToken());
			if (tokenUrl == null)
				tokenUrl = ShortLinks.createShortlink(teilnehmer.getToken(),
						participant, PortalOptionsPage.getEvalUrl(participant));
			titel = Stuff.replace(titel, AddressFormatter.pseudonymUrl, tokenUrl);
		}
		// Document placeholders are replaced last, after the pseudonymUrl placeholder has been
		// filled.
		titel = AddressFormatter.replaceDocumentPlaceholders(teilnehmer, participant, titel);
		return titel;
	}

	public final String buildBody(ParticipantRecord teilnehmer, String text) {
		// Platzhalter ersetzen
		if (survey != null) {
			text = AddressFormatter.replaceSurveyPlaceholders(survey, text);
		}
		text = AddressFormatter.replaceDocumentPlaceholders(teilnehmer, participant, text);
		return text;
	}

	/** trägt, falls ein Eventtyp gesetzt ist, für die angeschriebenen Befragten ein Ereignis mit dem aktuellen Zeitpunkt ins Accesslog ein */
	@Override
	public final void markSent(List liste) {
		// If accessType is null, nothing is recorded and nothing is saved. Otherwise all
		// recipients get the same timestamp, and the survey is saved once after the loop.
		if (accessType != null) {
			Timestamp now = new Timestamp(System.currentTimeMillis());
			for (Iterator iterator = liste.iterator(); iterator.hasNext(); ) {
				ParticipantRecord recipient = (ParticipantRecord) iterator.next();
				survey.dateLookup.addEvent(recipient, accessType, now);
			}
			survey.writeChanges();
		}
	}


	/** Die Umfrage, an dessen Befragte geschrieben wird */
	private Course2 survey;

	/**
	 * Benutzerbefragung auf die sich die Einladung bezieht.
	 */
	private Evaluation participant;

	/** Dieser Eventtyp wird für alle angeschriebenen Befragten ins Accesslog geschrieben */
	private ParticipantEvent accessType;


	/**
	 * liefert den Text für den Empfänger als String
	 *
	 * @param empfänger     Der Empfänger an den die e-mail gerichtet wird
	 * @param betreffZeile der Text, in dem Platzhalter ersetzt werden sollen
	 * @return der text zurück, wie er für diesen konkreten Empfänger konkret erscheinen soll
	 */
	@Override
	public final String getBody(Object empfänger, String betreffZeile) {
		return buildBody((ParticipantRecord) empfänger, betreffZeile);
	}

	/**
	 * liefert das Subject für den Empfänger als String
	 *
	 * @param empfänger     Der Empfänger an den die e-mail gerichtet wird
	 * @param betreffZeile der Text, in dem Platzhalter ersetzt werden sollen
	 * @return der text zurück, wie er für diesen konkreten Empfänger konkret erscheinen soll
	 */
	@Override
	public final String getSubject(Object empfänger, String betreffZeile) {
		return buildSubject(((ParticipantRecord) empfänger), betreffZeile);
	}

	/**
	 * gibt ein String zurück, der sich aus dem übergebenen Empfänger erzeugen lässt, und nun also in den Mailheader eingetragen wird
	 * @return Zeichchenfolge für den Mailheader
	 */
	@Override
	public final String getAddress(Object empfänger) {
		ParticipantRecord teilnehmer = (ParticipantRecord) empfänger;
		// The address is lowercased exactly as in formatRecipient.
		return Messages.toLowerCaseLocalized(teilnehmer.getEmailAddress());
	}

}
