package SourceFile;

/**
 * Definiert, wie die Fragen zu mehreren Dozenten einer Veranstaltung
 * gestellt und ausgewertet werden.
 */
public enum ResultMode {
	/**
	 * Eine Frage zur Auswahl des Dozenten.
	 */
	DOZ_SELECT("t", "Dozentenwahlfrage"),
	/**
	 * Alle Dozenten werden gemeinsam bewertet.
	 */
	ALL_DOZ_TOGETHER("f", "Alle Dozenten gemeinsam"),
	/**
	 * Die Dozentenblöcke werden für jeden Dozenten wiederholt.
	 */
	ITERATE_DOZ("i", "Wiederholende Dozentenblöcke");

	/**
	 * Kurzbezeichnung für die Datenbank.
	 */
	public String code;
	/**
	 * Name, wie er angezeigt werden soll.
	 */
	private String label;

	/**
	 * Erzeugt eine neue Konstante mit diesem Wert.
	 *
	 * @param code Kurzbezeichnung für die Datenbank
	 * @param label Name, wie er angezeigt werden soll
	 */
	ResultMode(String code, String label) {
		this.code = code;
		this.label = label;
	}

	/**
	 * Wandelt einen Wert aus der Datenbank in den zugehörigen enum-Wert um.
	 *
	 * @param code der Wert aus der Datenbank
	 * @return der zugehörige enum-Wert oder <code>null</code>
	 */
	static ResultMode fromCode(String code) {
		// A null or unknown code matches no constant, so the method returns null and callers must
		// handle that.
		for (int i = 0; i < values().length; i++) {
			if (values()[i].code.equals(code))
				return values()[i];
		}
		return null;
	}

	/**
	 * Liefert die Beschreibung, die beim Anzeigen der Wahl verwendet werden soll.
	 *
	 * @see Object#toString()
	 */
	@Override
	public final String toString() {
		// Lookup by fromCode uses only code, so changing a label does not affect how stored values
		// are read back.
		return label;
	}
}
