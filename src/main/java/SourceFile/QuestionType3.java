/*
 * Enumerates the question kinds, each with a display label and a numeric code used for lookup.
 */
package SourceFile;

public enum QuestionType3 {
  MCHOICE("Multiple Choice", 0), FREETEXT("Freitext", 1), NUMBER("Zahlenwert", 2), SCALED("Skaliert", 3),
  SUB_HEADING("Zwischenüberschrift", 4), EXPLANATION("Erläuterung", 5), IMAGE("Bild",6);

	public static final QuestionType3[] defaultTypes  = new QuestionType3[]{MCHOICE, SCALED};

	public int code;
	public String label;

  private QuestionType3( String s, int i ) {
    label = s;
    code = i;
  }

  /**
   * Returns the label, so displaying a constant shows its label rather than its name.
   */
  @Override
  public final String toString() {
		return label;
	}

	/**
	 * Matches the code field, not the ordinal, and throws IllegalArgumentException for any code
	 * outside 0 to 6.
	 */
	public static QuestionType3 fromCode(int code) {
		for (QuestionType3 e : values())
			if (e.code == code) return e;
		throw new IllegalArgumentException("No such FrageTyp:" + code);
	}

  /**
   * True for MCHOICE, SCALED and NUMBER.
   */
  public final boolean isChoiceBased() {
    return this == MCHOICE ||
           this == SCALED ||
           this == NUMBER;
  }
}
