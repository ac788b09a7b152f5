package SourceFile;

/**
 * Fehler bei der Gruppenauswahl.
 */
final class GroupException extends Exception {
	public GroupException(String message) {
		super(message);
	}
}
