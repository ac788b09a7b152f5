package SourceFile;

/**
 * Eine Exception, welche außer der im übergebenen String enthaltenen
 * Nachricht zusätzlich eine ausführlichere Beschreibung speichert.
 * 
 *
 */
public class DetailedException2 extends CatalogException {

	/**
	 * Das Detail
	 */
	private String detail;

	/**
	 * Erzeugt eine neue Ausnahme mit der übergebenen Nachricht.
	 * 
	 * @param message
	 *            die Fehlermeldung
	 */
	public DetailedException2(final String message) {
		super(message);
	}

	/**
	 * detail is stored as given; when it is null, getFullMessage returns only the message.
	 */
	public DetailedException2(String message, String detail) {
		super(message);
		this.detail = detail;
	}

	/**
	 * Erzeugt eine neue Ausnahme, welche außer der im übergebenen String
	 * enthaltenen Nachricht zusätzlich eine ausführliche Ursache speichert.
	 * @param message
	 *            die Fehlermeldung
	 * @param cause
	 *            Ursache
	 */
	public DetailedException2(final String message, final Throwable cause) {
		super(message, cause);
		if (cause != null) {
			// Names the cause class, e.g. "Grund: class java.io.IOException", then adds its
			// message on a new line when there is one.
			detail = "Grund: " + cause.getClass();
			if (cause.getMessage() != null) {
				detail += "\n" + cause.getMessage();
			}
		}
	}

	/**
	 * @return die Nachricht und zusätzlich das detail falls vorhanden.
	 */
	public final String getFullMessage() {
		// A null message becomes the empty string, so the result never contains "null"; any detail
		// follows after a blank line.
		String res = getMessage() != null ? getMessage() : "";
		if (detail != null) {
			res += "\n\n" + detail;
		}
		return res;
	}
}
