package SourceFile;

import java.util.List;

/**
 * Quelle für das Anschreiben von Kursteilnehmern per e-mail
 */
public abstract class RecipientSource {

	/**
	 * Gibt die Liste der Empfänger der e-mail zurück
	 *
	 * @return Liste der Empfänger
	 */
	public abstract List getRecipients();

	/**
	 * Erzeugt aus dem Empfänger das, was als Adressfeld in der Mail stehen soll
	 *
	 * @param recipient der Empfänger
	 * @return der String, der als Adressfeld erscheinen soll
	 */
	public abstract String getAddress(Object recipient);

	/**
	 * Baut den Titel für die Mail
	 *
	 * @param recipient der Empfänger
	 * @param titel    der Titel des Briefes
	 * @return der Titel der für diesen konkreten Empfänger in der mail stehen soll
	 */
	public abstract String getSubject(Object recipient, String titel);


	/**
	 * Baut aus dem vorgegebenen Text einen für den spezifischen Empfänger angepassten Text
	 *
	 * @param recipient Empfänger der mail
	 * @param text     Text für die Anschreiben
	 * @return der Text so wie er für diesen konkreten Empfänger aussehen soll
	 */
	public abstract String getBody(Object recipient, String text);

	/**
	 * Wird nach dem Versenden der Briefe aufgerufen. Hier können Empfänger als "Angeschrieben" markiert werden.
	 *
	 * @param liste Liste von Recipient, diesen soll gespeichert werden, dass sie soeben angeschrieben wurden
	 */
	public abstract void markSent(List liste);

}
