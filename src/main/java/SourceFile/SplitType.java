/*
 * Lists where a split is available: on the answer sheet, the question sheet or both. toString
 * returns the localized message for each value, with the enum name as fallback.
 */
package SourceFile;

/**
 * split types; toString returns the localized label
 */
public enum SplitType {
	AVAILABLE_ON_ANSWER_SHEET,
	AVAILABLE_ON_QUESTION_SHEET,
	AVAILABLE_ON_BOTH;

	@Override
	public final String toString() {
		switch (this) {
			case AVAILABLE_ON_BOTH :
				return Messages.getDefaultMessage("createsplit.type.questanswer");
			case AVAILABLE_ON_ANSWER_SHEET :
				return Messages.getDefaultMessage("createsplit.type.answer");
			case AVAILABLE_ON_QUESTION_SHEET :
				return Messages.getDefaultMessage("createsplit.type.quest");
		}
		return super.toString();
	}
}
