package SourceFile;

/**
 * Gibt an, unter welcher Bedingung ein Block abhängig von den Antworten einer Filterfrage angezeigt wird.
 */
public enum FilterCondition {
	/**
	 * Mindestens eine der Antworten ist markiert.
	 */
	ANY(1, "Mindestens eine Antwort markiert.", "Damit dieser Block angezeigt wird, muss bei der Filterfrage mindestens eine der unten gewählten Antworten markiert werden."),

	/**
	 * Alle Antworten sind markiert.
	 */
	ALL(0, "Alle Antworten markiert.", "Damit dieser Block angezeigt wird, müssen bei der Filterfrage alle unten gewählten Antworten markiert werden.");

	public int value;
	private String label;
	private String hint;

	private FilterCondition(int value, String label, String hint) {
		this.value = value;
		this.label = label;
		this.hint = hint;
	}

	/**
	 * Matches on the stored code (ANY is 1, ALL is 0). An unknown code returns null, and a null
	 * argument throws NullPointerException when it is unboxed for the comparison.
	 */
	public static FilterCondition fromValue(Integer value) {
		for (FilterCondition filterCondition : values()) {
			if (filterCondition.value == value) {
				return filterCondition;
			}
		}

		return null;
	}

	@Override
	public final String toString() {
		return this.label;
	}
}
