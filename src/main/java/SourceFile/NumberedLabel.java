/*
 * Maps the label strings "1" and "2" to constants; fromLabel scans every value in order and
 * returns null when none matches.
 */
package SourceFile;

public enum NumberedLabel {
	FIRST("1"), SECOND("2");

	String label;

	private NumberedLabel(String label) {
		this.label = label;
	}

	public static NumberedLabel fromLabel(String label) {
		NumberedLabel[] labels;
		int length;
		int i;
		NumberedLabel x;
		length = (labels = values()).length;
		i = 0;

		while (i < length) {
			x = labels[i];
			if (x.label.equals(label)) {
				return x;
			}
			++i;
		}

		return null;
	}
}
