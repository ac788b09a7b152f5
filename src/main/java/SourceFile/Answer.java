/*
 * Holds one answer's display text, trimmed on construction; equality and hash depend on the text
 * alone, so list lookups like contains match answers with equal trimmed text.
 */
package SourceFile;

import java.util.Objects;

public final class Answer {

    /** The displayed text */
	String text;

	public Answer(String displayText) {
		if (displayText != null) {
			// Only non-null text is trimmed; null stays null, and "  Yes " is stored as "Yes".
			displayText = displayText.trim();
		}
		this.text = displayText;
	}

	public Answer() {
		this(null);
	}

	@Override
	public final int hashCode() {
        if (text != null) {
            return text.hashCode();
        }
        return 0;
	}

    @Override
    public final boolean equals(Object o) {
		if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
		Answer answer = (Answer) o;
        if (!Objects.equals(text, answer.text)) {
            return false;
        }
		return true;
	}


}
