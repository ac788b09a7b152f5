/*
 * Maps the two stamp-field targets to the integer codes stored in the target column.
 */
package SourceFile;

public enum StampFieldTarget {
	QUESTIONNAIRE(1), COVER_LETTER(2);

	public int code;

	private StampFieldTarget(int code) {
		this.code = code;
	}

	public static StampFieldTarget fromCode(int code) {
		// A linear search over values; any code other than 1 or 2 throws.
		for (StampFieldTarget target : values()) {
			if (target.code == code) {
				return target;
			}
		}
		throw new IllegalArgumentException("Unknown stamp field target");
	}
}
